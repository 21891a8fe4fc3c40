/*
 * Calls setIntValue() with the captured $value on the held MutableIntState.
 */
package app.player;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableIntState;

public final class IntSetter implements Function0 {
    public final MutableIntState $revision$delegate;
    public final int $value;

    public IntSetter(int i, MutableIntState dataSource) {
        this.$value = i;
        this.$revision$delegate = dataSource;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        this.$revision$delegate.setIntValue(this.$value);
        return Unit.INSTANCE;
    }
}
