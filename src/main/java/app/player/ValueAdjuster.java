/*
 * Calls i() on the held K.k0_2 with h() shifted by 500: variant 0 subtracts 500 and every other
 * variant adds 500.
 */
package app.player;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ValueAdjuster implements Function0 {
    public final int variant;
    public final K.k0_2 state;

    public ValueAdjuster(K.k0_2 intState, int i) {
        this.variant = i;
        this.state = intState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                K.k0_2 intState = this.state;
                // No bound is applied, so an h() of 300 yields -200 here.
                intState.i(intState.h() - 500);
                return Unit.INSTANCE;
            default:
                K.k0_2 intState2 = this.state;
                intState2.i(intState2.h() + 500);
                return Unit.INSTANCE;
        }
    }
}
