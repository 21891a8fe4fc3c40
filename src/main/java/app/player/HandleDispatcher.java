/*
 * Forwards a ComposableLambda handle, the Composer first argument and a low-bit-set flag word to one of three
 * rendering calls, picked by kind. Kind 0 goes to ComposeHelpers, kind 1 to ChannelHistory, and
 * anything else to CursorColumns.
 */
package app.player;

import app.common.CursorColumns;
import app.melito.ui.ChannelHistory;
import app.melito.ui.ComposeHelpers;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;

public final class HandleDispatcher implements Function2 {
    public final int kind;
    public final ComposableLambda handle;
    public final int flags;

    /**
     * Arguments arrive as (handle, flags, kind).
     */
    public HandleDispatcher(ComposableLambda surfaceHandle, int i, int i2) {
        this.kind = i2;
        this.handle = surfaceHandle;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        switch (this.kind) {
            case 0:
                int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ComposeHelpers.ThemedSurface(this.handle, composer, iUpdateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                int iUpdateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ChannelHistory.show(this.handle, composer, iUpdateChangedFlags2);
                return Unit.INSTANCE;
            // Any kind other than 0 or 1 falls through to CursorColumns.bind.
            default:
                int iUpdateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                CursorColumns.bind(this.handle, composer, iUpdateChangedFlags3);
                return Unit.INSTANCE;
        }
    }
}
