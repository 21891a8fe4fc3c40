/*
 * Clears a MutableState value holder and then calls increment on the PlayerState, as a no-argument
 * action. All four kind branches do exactly the same thing, so kind does not affect behaviour.
 */
package app.player;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ResetAndNotify implements Function0 {
    public final int kind;
    public final PlayerState owner;
    public final MutableState holder;

    /**
     * Arguments arrive as (owner, holder, kind).
     */
    public ResetAndNotify(PlayerState playerState, MutableState state, int i) {
        this.kind = i;
        this.owner = playerState;
        this.holder = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The holder is set to null before increment runs, so anything reacting to
                // increment already sees the cleared value.
                this.holder.setValue(null);
                this.owner.increment();
                return Unit.INSTANCE;
            case 1:
                this.holder.setValue(null);
                this.owner.increment();
                return Unit.INSTANCE;
            case 2:
                this.holder.setValue(null);
                this.owner.increment();
                return Unit.INSTANCE;
            default:
                this.holder.setValue(null);
                this.owner.increment();
                return Unit.INSTANCE;
        }
    }
}
