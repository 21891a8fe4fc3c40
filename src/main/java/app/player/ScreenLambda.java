/*
 * Holds ten captured values and, when invoked with a composer and a flags number, forwards them to
 * ComposeHelpers.deviceCodeWithTitle. The first argument must be a K.m_2 and the second a Number,
 * or the casts throw. Every value of kind, whether 0 or any other, takes the same path with the
 * same arguments, so kind does not change the call.
 */
package app.player;

import app.melito.ui.ComposeHelpers;

public final class ScreenLambda implements o2.e_2 {
    public final String button;
    public final Integer count;
    public final boolean rating;
    public final String segment;
    public final o2.a_2 secondary;
    public final o2.a_2 primary;
    public final o2.a_2 telemetry;
    public final int options;
    public final int offset;
    public final int kind;

    public ScreenLambda(String button, Integer count, boolean rating, String segment, o2.a_2 secondary, o2.a_2 primary, o2.a_2 telemetry, int options, int offset, int kind) {
        this.kind = kind;
        this.button = button;
        this.count = count;
        this.rating = rating;
        this.segment = segment;
        this.secondary = secondary;
        this.primary = primary;
        this.telemetry = telemetry;
        this.options = options;
        this.offset = offset;
    }

    @Override
    public final Object invoke(Object arg, Object flags) {

        String title;
        int offsetValue;
        K.m_2 composer;
        switch (this.kind) {
            case 0: {


                composer = (K.m_2) arg;
                ((Number) flags).intValue();
                // The stored options are the base here, not the flags argument. Bit 0 is forced
                // on, so 6 becomes 7 and 7 stays 7, before K.d_2.Y is applied.
                int updatedFlags = K.d_2.Y(this.options | 1);
                title = this.segment;
                o2.a_2 secondary = this.secondary;
                o2.a_2 primary = this.primary;
                o2.a_2 telemetry = this.telemetry;
                offsetValue = this.offset;

                // The argument order follows the constructor, except that composer and the updated
                // flags take the place of options, with offset last.
                ComposeHelpers.deviceCodeWithTitle(button, count, rating, title, secondary, primary, telemetry, composer, updatedFlags, offsetValue);
                return c2.q_2.a;
            }
            default: {

                K.m_2 defaultComposer = (K.m_2) arg;
                ((Number) flags).intValue();
                int updatedFlags = K.d_2.Y(this.options | 1);
                title = this.segment;
                o2.a_2 secondaryAction = this.secondary;
                o2.a_2 primaryAction = this.primary;
                o2.a_2 telemetryAction = this.telemetry;
                offsetValue = this.offset;
                ComposeHelpers.deviceCodeWithTitle(button, count, rating, title, secondaryAction, primaryAction, telemetryAction, defaultComposer, updatedFlags, offsetValue);

                return c2.q_2.a;
            }
        }
    }
}
