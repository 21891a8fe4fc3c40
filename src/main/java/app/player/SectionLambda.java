/*
 * Captures two untyped objects, a boolean and a flags base. On invocation it calls
 * SqlUtils.renderSection for kinds 0 and 1, which run identical code, or Logger2.logEvent for any
 * other kind. The kind decides what secondary and tertiary must hold: Message and Modifier for
 * renderSection, ParentalControl and Function1 for logEvent.
 */
package app.player;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.background.ParentalControl;
import app.section.SqlUtils;
import app.util.Logger2;

public final class SectionLambda implements Function2 {
    public final int primary;
    public final Object secondary;
    public final Object tertiary;
    public final boolean surface;
    public final int kind;

    /**
     * Nothing is checked here. A secondary or tertiary of the wrong type for the chosen kind only
     * fails, with a ClassCastException, when invoke runs.
     */
    public SectionLambda(Object secondary, boolean surface, Object tertiary, int primary, int kind) {
        this.kind = kind;
        this.secondary = secondary;
        this.surface = surface;
        this.tertiary = tertiary;
        this.primary = primary;
    }

    @Override
    public final Object invoke(Object arg, Object flags) {
        Composer composer;
        int updatedFlags;
        switch (this.kind) {
            case 0: {
                composer = (Composer) arg;
                ((Number) flags).intValue();
                updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.primary | 1);
                SqlUtils.renderSection((Message) this.secondary, this.surface, (Modifier) this.tertiary, composer, updatedFlags);
                return Unit.INSTANCE;
            }
            case 1: {


                composer = (Composer) arg;
                ((Number) flags).intValue();
                updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.primary | 1);
                SqlUtils.renderSection((Message) this.secondary, this.surface, (Modifier) this.tertiary, composer, updatedFlags);

                return Unit.INSTANCE;
            }
            default: {


                composer = (Composer) arg;
                ((Number) flags).intValue();
                // As in the other branches, primary with bit 0 set is what reaches updateChangedFlags; for
                // example, 4 becomes 5.
                updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.primary | 1);
                boolean surface = this.surface;
                Function1 onChange = (Function1) this.tertiary;
                Logger2.logEvent((ParentalControl) this.secondary, surface, onChange, composer, updatedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
