/*
 * Renders one TvMessage with a callback through one of three ComposeHelpers functions, picked by
 * kind. The first argument is the Composer, the second must be a non-null Integer, and the flags are
 * passed through RecomposeScopeImplKt.updateChangedFlags with bit 0 set.
 */
package app.player;

import app.background.TvMessage;
import app.melito.ui.ComposeHelpers;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;

public final class FlagDispatcher implements Function2 {
    public final int kind;
    public final TvMessage source;
    public final Function1 action;
    public final int flags;

    /**
     * The constructor takes (message, callback, flags, kind).
     */
    public FlagDispatcher(TvMessage tvMessage, Function1 callback1, int i, int i2) {
        this.kind = i2;
        this.source = tvMessage;
        this.action = callback1;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (this.kind) {
            case 0:
                int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ComposeHelpers.MessageCard(this.source, this.action, composer, iUpdateChangedFlags);
                return Unit.INSTANCE;
            // Kind 1 uses MessageBanner with the same arguments as the other two branches.
            case 1:
                int iUpdateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ComposeHelpers.MessageBanner(this.source, this.action, composer, iUpdateChangedFlags2);
                return Unit.INSTANCE;
            // Every kind other than 0 and 1 renders MessageActionRow.
            default:
                int iUpdateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ComposeHelpers.MessageActionRow(this.source, this.action, composer, iUpdateChangedFlags3);
                return Unit.INSTANCE;
        }
    }
}
