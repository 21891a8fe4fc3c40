/*
 * Captures two untyped objects, a boolean and a flags base. On invocation it calls
 * SqlUtils.renderSection for kinds 0 and 1, which run identical code, or Logger2.logEvent for any
 * other kind. The kind decides what secondary and tertiary must hold: Message and W.o_2 for
 * renderSection, ParentalControl and o2.c_2 for logEvent.
 */
package app.player;

import app.background.ParentalControl;
import app.section.SqlUtils;
import app.util.Logger2;

public final class SectionLambda implements o2.e_2 {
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
        K.m_2 composer;
        int updatedFlags;
        switch (this.kind) {
            case 0: {
                composer = (K.m_2) arg;
                ((Number) flags).intValue();
                updatedFlags = K.d_2.Y(this.primary | 1);
                SqlUtils.renderSection((Message) this.secondary, this.surface, (W.o_2) this.tertiary, composer, updatedFlags);
                return c2.q_2.a;
            }
            case 1: {


                composer = (K.m_2) arg;
                ((Number) flags).intValue();
                updatedFlags = K.d_2.Y(this.primary | 1);
                SqlUtils.renderSection((Message) this.secondary, this.surface, (W.o_2) this.tertiary, composer, updatedFlags);

                return c2.q_2.a;
            }
            default: {


                composer = (K.m_2) arg;
                ((Number) flags).intValue();
                // As in the other branches, primary with bit 0 set is what reaches K.d_2.Y; for
                // example, 4 becomes 5.
                updatedFlags = K.d_2.Y(this.primary | 1);
                boolean surface = this.surface;
                o2.c_2 onChange = (o2.c_2) this.tertiary;
                Logger2.logEvent((ParentalControl) this.secondary, surface, onChange, composer, updatedFlags);
                return c2.q_2.a;
            }
        }
    }
}
