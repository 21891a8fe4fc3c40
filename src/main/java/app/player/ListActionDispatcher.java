/*
 * Stores a list and two callbacks and renders them through ComposeHelpers.MessageList when invoked
 * with a K.m_2 and an Integer. Both kind branches pass the same arguments, with the flags' low bit
 * forced on through K.d_2.Y.
 */
package app.player;

import app.melito.ui.ComposeHelpers;
import java.util.List;

public final class ListActionDispatcher implements o2.e_2 {
    public final int kind;
    public final List items;
    public final o2.c_2 onFirst;
    public final o2.c_2 onSecond;
    public final int flags;

    /**
     * Constructor order is (items, first, second, flags, kind).
     */
    public ListActionDispatcher(List list, o2.c_2 callback1, o2.c_2 callback12, int i, int i2) {
        this.kind = i2;
        this.items = list;
        this.onFirst = callback1;
        this.onSecond = callback12;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The casts run before the switch, so a wrong first argument fails whatever the kind.
        K.m_2 composer = (K.m_2) obj;
        ((Integer) obj2).intValue();
        switch (this.kind) {
            case 0:
                // For example, flags 0 is passed to Y as 1.
                int iUpdateChangedFlags = K.d_2.Y(this.flags | 1);
                ComposeHelpers.MessageList(this.items, this.onFirst, this.onSecond, composer, iUpdateChangedFlags);
                return c2.q_2.a;
            default:
                int iUpdateChangedFlags2 = K.d_2.Y(this.flags | 1);
                ComposeHelpers.MessageList(this.items, this.onFirst, this.onSecond, composer, iUpdateChangedFlags2);
                return c2.q_2.a;
        }
    }
}
