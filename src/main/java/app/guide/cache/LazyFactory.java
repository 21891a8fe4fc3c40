/*
 * Zero-argument lambda with two behaviours chosen by rcRow: 0 treats factory as an array of y2.e_2
 * and returns a new c2.h_2 array of the same length; any other value invokes factory as a lambda
 * and returns unit.
 */
package app.guide.cache;

public final class LazyFactory implements o2.a_2 {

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
                c2.h_2[] pairs = new c2.h_2[((y2.e_2[]) this.factory).length];
                // Every slot of the new array starts as null.
                return pairs;
            default:
                ((o2.a_2) this.factory).invoke();
                return c2.q_2.a;
        }
    }
}
