/*
 * When run, builds a StatusCoroutine over the captured AppRepository. It hands that, together with
 * the value androidx.lifecycle.Q_2.g derives from the same repository, to v2.v_2.t, and then calls
 * b() on the captured b0.p_2. The field named viewModel holds the constructor's repository
 * argument.
 */
package app.player;

import app.background.StatusCoroutine;
import com.qualario.tv.data.AppRepository;

public final class ViewModelLaunchCoroutine extends i2.i_2 implements o2.e_2 {
    public final AppRepository viewModel;
    public final b0.p_2 playerFocus;

    public ViewModelLaunchCoroutine(AppRepository repository, b0.p_2 playerFocus, g2.c_2 completion) {
        super(2, completion);
        this.viewModel = repository;
        this.playerFocus = playerFocus;
    }

    @Override
    public final g2.c_2 create(Object value, g2.c_2 completion) {
        return (g2.c_2) (new ViewModelLaunchCoroutine(this.viewModel, this.playerFocus, completion));
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        return ((ViewModelLaunchCoroutine) this.create((v2.t) receiver, (g2.c_2) completion)).invokeSuspend(c2.q_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        c2.l_2.H(result);

        v2.v_2.t(androidx.lifecycle.Q_2.g(viewModel), null, null, new StatusCoroutine(viewModel, null), 3);

        // Reached in the same invocation right after v2.v_2.t returns, so b() runs whenever that
        // call does not throw.
        playerFocus.b();
        return c2.q_2.a;
    }
}
