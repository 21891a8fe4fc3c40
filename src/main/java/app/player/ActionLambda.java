/*
 * Captures an AppRepository, a label, two o2.a_2 callbacks and a flags base, and on invocation
 * hands them with the composer to CursorColumns.ActionRow. kind 0 and every other kind run the
 * same code, so the value passed for kind has no effect on the call. The first argument must be a
 * K.m_2 and the second a Number.
 */
package app.player;

import app.components.CursorColumns;
import com.qualario.tv.data.AppRepository;

public final class ActionLambda implements o2.e_2 {
    public final AppRepository repository;
    public final String label;
    public final o2.a_2 scope;
    public final o2.a_2 contentStreamOpcodes;
    public final int result;
    public final int kind;

    public ActionLambda(AppRepository repository, String label, o2.a_2 scope, o2.a_2 contentStreamOpcodes, int result, int kind) {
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


                K.m_2 composer = (K.m_2) arg;
                ((Number) flags).intValue();
                // result is used as the flags base, not as a returned value. Bit 0 is set, so 2
                // becomes 3, before K.d_2.Y is applied.
                int updatedFlags = K.d_2.Y(this.result | 1);
                CursorColumns.ActionRow(this.repository, this.label, this.scope, this.contentStreamOpcodes, composer, updatedFlags);
                return c2.q_2.a;
            }
            default: {


                K.m_2 composer = (K.m_2) arg;
                ((Number) flags).intValue();
                int updatedFlags = K.d_2.Y(this.result | 1);
                CursorColumns.ActionRow(this.repository, this.label, this.scope, this.contentStreamOpcodes, composer, updatedFlags);
                return c2.q_2.a;
            }
        }
    }
}
