/*
 * When run, reports the captured ContinueItem to the onResult callback with Boolean.FALSE as the
 * second argument. The constructor's onSuccess parameter is what ends up in onResult. create
 * copies both captured values into a new instance for each run.
 */
package app.player;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import app.background.ContinueItem;

public final class NotifyCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ContinueItem item;

    public final Function2 onResult;

    public NotifyCoroutine(ContinueItem item, Function2 onSuccess, Continuation completion) {
        super(2, completion);
        this.item = item;
        this.onResult = onSuccess;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return (Continuation) (new NotifyCoroutine(this.item, this.onResult, completion));
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        return ((NotifyCoroutine) this.create((CoroutineScope) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);

        // A null item means the callback is never invoked, and the run just returns Unit.INSTANCE.
        if (item != null) {
            this.onResult.invoke(item, Boolean.FALSE);
        }
        return Unit.INSTANCE;
    }
}
