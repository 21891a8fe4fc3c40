/*
 * Forwards an S.b_2 handle, the K.m_2 first argument and a low-bit-set flag word to one of three
 * rendering calls, picked by kind. Kind 0 goes to ComposeHelpers, kind 1 to ChannelHistory, and
 * anything else to CursorColumns.
 */
package app.player;

import app.common.CursorColumns;
import app.melito.ui.ChannelHistory;
import app.melito.ui.ComposeHelpers;

public final class HandleDispatcher implements o2.e_2 {
    public final int kind;
    public final S.b_2 handle;
    public final int flags;

    /**
     * Arguments arrive as (handle, flags, kind).
     */
    public HandleDispatcher(S.b_2 surfaceHandle, int i, int i2) {
        this.kind = i2;
        this.handle = surfaceHandle;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        K.m_2 composer = (K.m_2) obj;
        ((Integer) obj2).getClass();
        switch (this.kind) {
            case 0:
                int iUpdateChangedFlags = K.d_2.Y(this.flags | 1);
                ComposeHelpers.ThemedSurface(this.handle, composer, iUpdateChangedFlags);
                return c2.q_2.a;
            case 1:
                int iUpdateChangedFlags2 = K.d_2.Y(this.flags | 1);
                ChannelHistory.show(this.handle, composer, iUpdateChangedFlags2);
                return c2.q_2.a;
            // Any kind other than 0 or 1 falls through to CursorColumns.bind.
            default:
                int iUpdateChangedFlags3 = K.d_2.Y(this.flags | 1);
                CursorColumns.bind(this.handle, composer, iUpdateChangedFlags3);
                return c2.q_2.a;
        }
    }
}
