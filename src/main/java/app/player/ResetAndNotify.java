/*
 * Clears a K.f0_2 value holder and then calls increment on the PlayerState, as a no-argument
 * action. All four kind branches do exactly the same thing, so kind does not affect behaviour.
 */
package app.player;

public final class ResetAndNotify implements o2.a_2 {
    public final int kind;
    public final PlayerState owner;
    public final K.f0_2 holder;

    /**
     * Arguments arrive as (owner, holder, kind).
     */
    public ResetAndNotify(PlayerState playerState, K.f0_2 state, int i) {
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
                return c2.q_2.a;
            case 1:
                this.holder.setValue(null);
                this.owner.increment();
                return c2.q_2.a;
            case 2:
                this.holder.setValue(null);
                this.owner.increment();
                return c2.q_2.a;
            default:
                this.holder.setValue(null);
                this.owner.increment();
                return c2.q_2.a;
        }
    }
}
