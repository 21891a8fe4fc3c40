/*
 * Holds a tag and a flag word and runs one of four two-argument calls, picked by kind. Every
 * branch sends the tag, the first argument cast to Composer, and RecomposeScopeImplKt.updateChangedFlags of the flags with the low
 * bit forced on, then returns Unit.INSTANCE.
 */
package app.player;

import app.common.CursorColumns;
import app.logging.Logger2;
import app.melito.ui.ChannelHistory;
import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ActionDispatcher implements Function2 {
    public final int kind;
    public final String tag;
    public final int flags;

    /**
     * The constructor takes (tag, flags, kind), so kind arrives last even though it is the first
     * field.
     */
    public ActionDispatcher(String str, int i, int i2) {
        this.kind = i2;
        this.tag = str;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Integer num = (Integer) obj2;
                Composer composer = (Composer) obj;
                // Only this branch checks the second argument. If it is null, getClass throws
                // NullPointerException, and if it is not an Integer the cast fails first.
                num.getClass();
                // OR-ing 1 sets the lowest bit before Y sees it, for example flags 6 becomes 7 and
                // flags 7 stays 7.
                int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                Logger2.log(this.tag, (Composer) composer, iUpdateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                int iUpdateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ChannelHistory.record(this.tag, (Composer) obj, iUpdateChangedFlags2);
                return Unit.INSTANCE;
            case 2:
                int iUpdateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ChannelHistory.clear(this.tag, (Composer) obj, iUpdateChangedFlags3);
                return Unit.INSTANCE;
            // Any kind other than 0, 1 or 2 ends up here.
            default:
                int iUpdateChangedFlags4 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                CursorColumns.apply(this.tag, (Composer) obj, iUpdateChangedFlags4);
                return Unit.INSTANCE;
        }
    }
}
