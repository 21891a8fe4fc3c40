/*
 * Holds a tag and a flag word and runs one of four two-argument calls, picked by kind. Every
 * branch sends the tag, the first argument cast to K.m_2, and K.d_2.Y of the flags with the low
 * bit forced on, then returns c2.q_2.a.
 */
package app.player;

import app.common.CursorColumns;
import app.logging.Logger2;
import app.melito.ui.ChannelHistory;

public final class ActionDispatcher implements o2.e_2 {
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
                K.m_2 composer = (K.m_2) obj;
                // Only this branch checks the second argument. If it is null, getClass throws
                // NullPointerException, and if it is not an Integer the cast fails first.
                num.getClass();
                // OR-ing 1 sets the lowest bit before Y sees it, for example flags 6 becomes 7 and
                // flags 7 stays 7.
                int iUpdateChangedFlags = K.d_2.Y(this.flags | 1);
                Logger2.log(this.tag, (K.m_2) composer, iUpdateChangedFlags);
                return c2.q_2.a;
            case 1:
                int iUpdateChangedFlags2 = K.d_2.Y(this.flags | 1);
                ChannelHistory.record(this.tag, (K.m_2) obj, iUpdateChangedFlags2);
                return c2.q_2.a;
            case 2:
                int iUpdateChangedFlags3 = K.d_2.Y(this.flags | 1);
                ChannelHistory.clear(this.tag, (K.m_2) obj, iUpdateChangedFlags3);
                return c2.q_2.a;
            // Any kind other than 0, 1 or 2 ends up here.
            default:
                int iUpdateChangedFlags4 = K.d_2.Y(this.flags | 1);
                CursorColumns.apply(this.tag, (K.m_2) obj, iUpdateChangedFlags4);
                return c2.q_2.a;
        }
    }
}
