/*
 * Stores a list and two callbacks and renders them through ComposeHelpers.MessageList when invoked
 * with a Composer and an Integer. Both kind branches pass the same arguments, with the flags' low bit
 * forced on through updateChangedFlags.
 */
package app.player;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.melito.ui.ComposeHelpers;
import java.util.List;

public final class ListActionDispatcher implements Function2 {
    public final int kind;
    public final List items;
    public final Function1 onFirst;
    public final Function1 onSecond;
    public final int flags;

    /**
     * Constructor order is (items, first, second, flags, kind).
     */
    public ListActionDispatcher(List list, Function1 callback1, Function1 callback12, int i, int i2) {
        this.kind = i2;
        this.items = list;
        this.onFirst = callback1;
        this.onSecond = callback12;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The casts run before the switch, so a wrong first argument fails whatever the kind.
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (this.kind) {
            case 0:
                // For example, flags 0 is passed to updateChangedFlags as 1.
                int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ComposeHelpers.MessageList(this.items, this.onFirst, this.onSecond, composer, iUpdateChangedFlags);
                return Unit.INSTANCE;
            default:
                int iUpdateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ComposeHelpers.MessageList(this.items, this.onFirst, this.onSecond, composer, iUpdateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
