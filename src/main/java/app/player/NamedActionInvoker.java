/*
 * A no-argument action that passes a TvMessage's id to a one-argument callback. Both kind branches
 * are the same.
 */
package app.player;

import app.background.TvMessage;

public final class NamedActionInvoker implements o2.a_2 {
    public final int kind;
    public final o2.c_2 action;
    public final TvMessage holder;

    public NamedActionInvoker(int i, TvMessage tvMessage, o2.c_2 callback1) {
        this.kind = i;
        this.action = callback1;
        this.holder = tvMessage;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // id is read at call time, so it reflects the message's current id rather than its
                // value at construction.
                this.action.invoke(this.holder.id);
                return c2.q_2.a;
            default:
                this.action.invoke(this.holder.id);
                return c2.q_2.a;
        }
    }
}
