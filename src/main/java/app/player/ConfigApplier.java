/*
 * Applies a level and a string in a fixed order when invoked: first a setIntValue call on the target, then
 * storing the string into the value state.
 */
package app.player;

import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;

public final class ConfigApplier implements Function0 {
    public final int level;
    public final String value;
    public final MutableIntState target;
    public final MutableState state;

    public ConfigApplier(int i, String str, MutableIntState dataSource, MutableState valueState) {
        this.level = i;
        this.value = str;
        this.target = dataSource;
        this.state = valueState;
    }

    @Override
    public final Object invoke() {
        this.target.setIntValue(this.level);
        this.state.setValue(this.value);
        return Unit.INSTANCE;
    }
}
