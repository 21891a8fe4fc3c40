/*
 * When run, sets the value of the captured K.f0_2 holder to null and returns c2.q_2.a. invoke goes
 * through create first, so each run is a new instance bound to the given completion, sharing the
 * same holder object.
 */
package app.player;

public final class ClearValueCoroutine extends i2.i_2 implements o2.e_2 {
    public final K.f0_2 stateHolder;

    public ClearValueCoroutine(K.f0_2 valueHolder, g2.c_2 continuation) {
        super(2, continuation);
        this.stateHolder = valueHolder;
    }

    @Override
    public final g2.c_2 create(Object value, g2.c_2 completion) {
        return (g2.c_2) (new ClearValueCoroutine(this.stateHolder, completion));
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        return ((ClearValueCoroutine) this.create((v2.t) receiver, (g2.c_2) completion)).invokeSuspend(c2.q_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        c2.l_2.H(result);
        this.stateHolder.setValue(null);
        return c2.q_2.a;
    }
}
