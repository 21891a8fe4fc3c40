/*
 * Calls i() with the captured $value on the held K.d0_2 after casting it to K.j0_2; any other type
 * throws ClassCastException.
 */
package app.player;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class IntSetter implements Function0 {
    public final K.d0_2 $revision$delegate;
    public final int $value;

    public IntSetter(int i, K.d0_2 dataSource) {
        this.$value = i;
        this.$revision$delegate = dataSource;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        ((K.j0_2) this.$revision$delegate).i(this.$value);
        return Unit.INSTANCE;
    }
}
