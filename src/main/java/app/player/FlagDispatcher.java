/*
 * Renders one TvMessage with a callback through one of three ComposeHelpers functions, picked by
 * kind. The first argument is the K.m_2, the second must be a non-null Integer, and the flags are
 * passed through K.d_2.Y with bit 0 set.
 */
package app.player;

import app.background.TvMessage;
import app.melito.ui.ComposeHelpers;

public final class FlagDispatcher implements o2.e_2 {
    public final int kind;
    public final TvMessage source;
    public final o2.c_2 action;
    public final int flags;

    /**
     * The constructor takes (message, callback, flags, kind).
     */
    public FlagDispatcher(TvMessage tvMessage, o2.c_2 callback1, int i, int i2) {
        this.kind = i2;
        this.source = tvMessage;
        this.action = callback1;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        K.m_2 composer = (K.m_2) obj;
        ((Integer) obj2).intValue();
        switch (this.kind) {
            case 0:
                int iUpdateChangedFlags = K.d_2.Y(this.flags | 1);
                ComposeHelpers.MessageCard(this.source, this.action, composer, iUpdateChangedFlags);
                return c2.q_2.a;
            // Kind 1 uses MessageBanner with the same arguments as the other two branches.
            case 1:
                int iUpdateChangedFlags2 = K.d_2.Y(this.flags | 1);
                ComposeHelpers.MessageBanner(this.source, this.action, composer, iUpdateChangedFlags2);
                return c2.q_2.a;
            // Every kind other than 0 and 1 renders MessageActionRow.
            default:
                int iUpdateChangedFlags3 = K.d_2.Y(this.flags | 1);
                ComposeHelpers.MessageActionRow(this.source, this.action, composer, iUpdateChangedFlags3);
                return c2.q_2.a;
        }
    }
}
