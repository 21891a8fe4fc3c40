/*
 * Zero-argument lambda with two behaviours chosen by rcRow: 0 treats factory as an array of kotlinx.coroutines.flow.Flow
 * and returns a new kotlin.Pair array of the same length; any other value invokes factory as a lambda
 * and returns unit.
 */
package app.guide.cache;

public final class LazyFactory implements kotlin.jvm.functions.Function0 {

    public final int rcRow;
    public final Object factory;

    public LazyFactory(int rcRow, Object factory) {
        this.rcRow = rcRow;
        this.factory = factory;
    }

    @Override
    public final Object invoke() {
        switch (this.rcRow) {
            case 0:
                kotlin.Pair[] pairs = new kotlin.Pair[((kotlinx.coroutines.flow.Flow[]) this.factory).length];
                // Every slot of the new array starts as null.
                return pairs;
            default:
                ((kotlin.jvm.functions.Function0) this.factory).invoke();
                return kotlin.Unit.INSTANCE;
        }
    }
}
