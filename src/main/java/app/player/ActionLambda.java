/*
 * Captures an AppRepository, a label, two Function0 callbacks and a flags base, and on invocation
 * hands them with the composer to CursorColumns.ActionRow. kind 0 and every other kind run the
 * same code, so the value passed for kind has no effect on the call. The first argument must be a
 * Composer and the second a Number.
 */
package app.player;

import app.components.CursorColumns;
import com.qualario.tv.data.AppRepository;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;

public final class ActionLambda implements Function2 {
    public final AppRepository repository;
    public final String label;
    public final Function0 scope;
    public final Function0 contentStreamOpcodes;
    public final int result;
    public final int kind;

    public ActionLambda(AppRepository repository, String label, Function0 scope, Function0 contentStreamOpcodes, int result, int kind) {
        this.kind = kind;

        this.repository = repository;
        this.label = label;
        this.scope = scope;
        this.contentStreamOpcodes = contentStreamOpcodes;
        this.result = result;

    }

    @Override
    public final Object invoke(Object arg, Object flags) {
        switch (this.kind) {
            case 0: {


                Composer composer = (Composer) arg;
                ((Number) flags).intValue();
                // result is used as the flags base, not as a returned value. Bit 0 is set, so 2
                // becomes 3, before RecomposeScopeImplKt.updateChangedFlags is applied.
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.result | 1);
                CursorColumns.ActionRow(this.repository, this.label, this.scope, this.contentStreamOpcodes, composer, updatedFlags);
                return Unit.INSTANCE;
            }
            default: {


                Composer composer = (Composer) arg;
                ((Number) flags).intValue();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.result | 1);
                CursorColumns.ActionRow(this.repository, this.label, this.scope, this.contentStreamOpcodes, composer, updatedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
