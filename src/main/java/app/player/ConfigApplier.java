/*
 * Applies a level and a string in a fixed order when invoked: first an i call on the target, then
 * storing the string into the value state.
 */
package app.player;

public final class ConfigApplier implements o2.a_2 {
    public final int level;
    public final String value;
    public final K.d0_2 target;
    public final K.f0_2 state;

    public ConfigApplier(int i, String str, K.d0_2 dataSource, K.f0_2 valueState) {
        this.level = i;
        this.value = str;
        this.target = dataSource;
        this.state = valueState;
    }

    @Override
    public final Object invoke() {
        ((K.j0_2) this.target).i(this.level);
        this.state.setValue(this.value);
        return c2.q_2.a;
    }
}
