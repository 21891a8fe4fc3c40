/*
 * Sets the captured K.f0_2 holder's value to null when run and returns c2.q_2.a; its body matches
 * ClearValueCoroutine's line for line. Each invoke works on a new instance from create that shares
 * the same holder.
 */
package app.player;

public final class ResetValueCoroutine extends i2.i_2 implements o2.e_2 {
    public final K.f0_2 stateHolder;

    public ResetValueCoroutine(K.f0_2 valueHolder, g2.c_2 continuation) {
        super(2, continuation);
        this.stateHolder = valueHolder;
    }

    @Override
    public final g2.c_2 create(Object value, g2.c_2 completion) {
        return (g2.c_2) (new ResetValueCoroutine(this.stateHolder, completion));
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        return ((ResetValueCoroutine) this.create((v2.t) receiver, (g2.c_2) completion)).invokeSuspend(c2.q_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        c2.l_2.H(result);
        this.stateHolder.setValue(null);
        return c2.q_2.a;
    }
}
