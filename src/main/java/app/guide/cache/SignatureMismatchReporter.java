/*
 * Coroutine body that reports a signature_mismatch event through Logger2, attaching a
 * SecurityException whose message is built from the app signatures returned by SqlUtils. invoke
 * builds a fresh instance bound to the given continuation and runs invokeSuspend directly, and the
 * body never suspends.
 */
package app.guide.cache;

import android.content.Context;

public final class SignatureMismatchReporter extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final Context context;

    public SignatureMismatchReporter(Context context, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.context = context;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new SignatureMismatchReporter(this.context, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SignatureMismatchReporter reporter = (SignatureMismatchReporter) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        reporter.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        // Joins the signatures with commas and passes the joined text through h0 with 200 before
        // it becomes the exception message.
        app.background.Logger2.report("signature_mismatch", new SecurityException(kotlin.text.StringsKt.take(String.join(",", app.security.SignaturesKt.signingCertificateHashes(this.context)), 200)));
        return kotlin.Unit.INSTANCE;
    }
}
