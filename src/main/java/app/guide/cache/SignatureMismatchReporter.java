/*
 * Coroutine body that reports a signature_mismatch event through Logger2, attaching a
 * SecurityException whose message is built from the app signatures returned by SqlUtils. invoke
 * builds a fresh instance bound to the given continuation and runs invokeSuspend directly, and the
 * body never suspends.
 */
package app.guide.cache;

import android.content.Context;

import logging.Logger2;

import security.SqlUtils;

public final class SignatureMismatchReporter extends i2.i_2 implements o2.e_2 {

    public final Context context;

    public SignatureMismatchReporter(Context context, g2.c_2 continuation) {
        this.context = context;
        super(2, continuation);
    }

    @Override
    public final g2.c_2 create(Object obj, g2.c_2 continuation) {
        return new SignatureMismatchReporter(this.context, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SignatureMismatchReporter reporter = (SignatureMismatchReporter) create((v2.t) obj, (g2.c_2) obj2);
        c2.q_2 unit = c2.q_2.a;
        reporter.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        h2.a_2 coroutineSingletons = h2.a_2.COROUTINE_SUSPENDED;
        c2.l_2.H(obj);
        // Joins the signatures with commas and passes the joined text through h0 with 200 before
        // it becomes the exception message.
        Logger2.report("signature_mismatch", new SecurityException(u2.k_2.h0(200, d2.p_2.d0(SqlUtils.signatures(this.context), ",", null, null, null, 62))));
        return c2.q_2.a;
    }
}
