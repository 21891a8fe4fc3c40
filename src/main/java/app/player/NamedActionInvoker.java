/*
 * A no-argument action that passes a TvMessage's id to a one-argument callback. Both kind branches
 * are the same.
 */
package app.player;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.background.TvMessage;

public final class NamedActionInvoker implements Function0 {
    public final int kind;
    public final Function1 action;
    public final TvMessage holder;

    public NamedActionInvoker(int i, TvMessage tvMessage, Function1 callback1) {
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
                this.action.invoke(this.holder.getId());
                return Unit.INSTANCE;
            default:
                this.action.invoke(this.holder.getId());
                return Unit.INSTANCE;
        }
    }
}
