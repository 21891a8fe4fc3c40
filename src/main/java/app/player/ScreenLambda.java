/*
 * Holds ten captured values and, when invoked with a composer and a flags number, forwards them to
 * ComposeHelpers.deviceCodeWithTitle. The first argument must be a Composer and the second a Number,
 * or the casts throw. Every value of kind, whether 0 or any other, takes the same path with the
 * same arguments, so kind does not change the call.
 */
package app.player;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import app.melito.ui.ComposeHelpers;

public final class ScreenLambda implements Function2 {
    public final String button;
    public final Integer count;
    public final boolean rating;
    public final String segment;
    public final Function0 secondary;
    public final Function0 primary;
    public final Function0 telemetry;
    public final int options;
    public final int offset;
    public final int kind;

    public ScreenLambda(String button, Integer count, boolean rating, String segment, Function0 secondary, Function0 primary, Function0 telemetry, int options, int offset, int kind) {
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
        Composer composer;
        switch (this.kind) {
            case 0: {


                composer = (Composer) arg;
                ((Number) flags).intValue();
                // The stored options are the base here, not the flags argument. Bit 0 is forced
                // on, so 6 becomes 7 and 7 stays 7, before updateChangedFlags is applied.
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.options | 1);
                title = this.segment;
                Function0 secondary = this.secondary;
                Function0 primary = this.primary;
                Function0 telemetry = this.telemetry;
                offsetValue = this.offset;

                // The argument order follows the constructor, except that composer and the updated
                // flags take the place of options, with offset last.
                ComposeHelpers.deviceCodeWithTitle(button, count, rating, title, secondary, primary, telemetry, composer, updatedFlags, offsetValue);
                return Unit.INSTANCE;
            }
            default: {

                Composer defaultComposer = (Composer) arg;
                ((Number) flags).intValue();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.options | 1);
                title = this.segment;
                Function0 secondaryAction = this.secondary;
                Function0 primaryAction = this.primary;
                Function0 telemetryAction = this.telemetry;
                offsetValue = this.offset;
                ComposeHelpers.deviceCodeWithTitle(button, count, rating, title, secondaryAction, primaryAction, telemetryAction, defaultComposer, updatedFlags, offsetValue);

                return Unit.INSTANCE;
            }
        }
    }
}
