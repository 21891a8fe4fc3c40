/*
 * Collector that writes each emitted value into one state holder; rcRow picks the expected type: 0
 * a kotlin.Pair, 1 a Map, and any other value a List. A value of another type fails the cast with
 * ClassCastException. emit never suspends and always returns the unit value.
 */
package app.guide.cache;

import androidx.compose.runtime.MutableState;

import java.util.List;
import java.util.Map;

public final class FlowSetter implements kotlinx.coroutines.flow.FlowCollector {

    public final int rcRow;
    public final MutableState target;

    public FlowSetter(MutableState target, int rcRow) {
        this.rcRow = rcRow;
        this.target = target;
    }

    @Override
    public final Object emit(Object obj, kotlin.coroutines.Continuation continuation) {
        switch (this.rcRow) {
            case 0:
                this.target.setValue((kotlin.Pair) obj);
                return kotlin.Unit.INSTANCE;
            case 1:
                this.target.setValue((Map) obj);
                return kotlin.Unit.INSTANCE;
            default:
                this.target.setValue((List) obj);
                return kotlin.Unit.INSTANCE;
        }
    }
}
