/*
 * Collector that writes each emitted value into one state holder; rcRow picks the expected type: 0
 * a c2.h_2, 1 a Map, and any other value a List. A value of another type fails the cast with
 * ClassCastException. emit never suspends and always returns the unit value.
 */
package app.guide.cache;

import K.f0_2;

import java.util.List;
import java.util.Map;

public final class FlowSetter implements y2.f_2 {

    public final int rcRow;
    public final f0_2 target;

    public FlowSetter(f0_2 target, int rcRow) {
        this.rcRow = rcRow;
        this.target = target;
    }

    @Override
    public final Object emit(Object obj, g2.c_2 continuation) {
        switch (this.rcRow) {
            case 0:
                this.target.setValue((c2.h_2) obj);
                return c2.q_2.a;
            case 1:
                this.target.setValue((Map) obj);
                return c2.q_2.a;
            default:
                this.target.setValue((List) obj);
                return c2.q_2.a;
        }
    }
}
