/*
 * Calls i() on the held MutableLongState with h() shifted by 500: variant 0 subtracts 500 and every other
 * variant adds 500.
 */
package app.player;

import androidx.compose.runtime.MutableLongState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ValueAdjuster implements Function0 {
    public final int variant;
    public final MutableLongState state;

    public ValueAdjuster(MutableLongState intState, int i) {
        this.variant = i;
        this.state = intState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                MutableLongState intState = this.state;
                // No bound is applied, so an h() of 300 yields -200 here.
                intState.setLongValue(intState.getLongValue() - 500);
                return Unit.INSTANCE;
            default:
                MutableLongState intState2 = this.state;
                intState2.setLongValue(intState2.getLongValue() + 500);
                return Unit.INSTANCE;
        }
    }
}
