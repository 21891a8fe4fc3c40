/*
 * When run, reports the captured ContinueItem to the onResult callback with Boolean.FALSE as the
 * second argument. The constructor's onSuccess parameter is what ends up in onResult. create
 * copies both captured values into a new instance for each run.
 */
package app.player;

import app.background.ContinueItem;

public final class NotifyCoroutine extends i2.i_2 implements o2.e_2 {
    public final ContinueItem item;

    public final o2.e_2 onResult;

    public NotifyCoroutine(ContinueItem item, o2.e_2 onSuccess, g2.c_2 completion) {
        super(2, completion);
        this.item = item;
        this.onResult = onSuccess;
    }

    @Override
    public final g2.c_2 create(Object value, g2.c_2 completion) {
        return (g2.c_2) (new NotifyCoroutine(this.item, this.onResult, completion));
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        return ((NotifyCoroutine) this.create((v2.t) receiver, (g2.c_2) completion)).invokeSuspend(c2.q_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        c2.l_2.H(result);

        // A null item means the callback is never invoked, and the run just returns c2.q_2.a.
        if (item != null) {
            this.onResult.invoke(item, Boolean.FALSE);
        }
        return c2.q_2.a;
    }
}
