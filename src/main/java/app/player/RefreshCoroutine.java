/*
 * When run, calls b() on the captured b0.p_2 and returns c2.q_2.a. invoke first builds a fresh
 * copy through create, bound to the given completion, and runs invokeSuspend on that copy rather
 * than on this instance.
 */
package app.player;

public final class RefreshCoroutine extends i2.i_2 implements o2.e_2 {
    public final b0.p_2 viewModel;

    public RefreshCoroutine(b0.p_2 viewModel, g2.c_2 completion) {
        super(2, completion);
        this.viewModel = viewModel;
    }

    @Override
    public final g2.c_2 create(Object value, g2.c_2 completion) {
        return (g2.c_2) (new RefreshCoroutine(this.viewModel, completion));
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        return ((RefreshCoroutine) this.create((v2.t) receiver, (g2.c_2) completion)).invokeSuspend(c2.q_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        c2.l_2.H(result);
        viewModel.b();
        return c2.q_2.a;
    }
}
