/*
 * A coroutine body that passes the held TvMessage's id to $onResult once and completes with Unit,
 * without suspending.
 */
package app.player;

import kotlin.ResultKt;
import app.background.TvMessage;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RequestCallback extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function1 $onResult;
    public final TvMessage $this_HeaderAction;

    /**
     * The Continuation goes to SuspendLambda with arity 2, matching the scope and continuation
     * that invoke takes.
     */
    public RequestCallback(Function1 consumer, TvMessage tvMessage, Continuation continuation) {
        super(2, continuation);
        this.$onResult = consumer;
        this.$this_HeaderAction = tvMessage;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new RequestCallback(this.$onResult, this.$this_HeaderAction, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Each invoke creates a new instance tied to the given continuation, so the same callback
        // and message can be launched repeatedly.
        RequestCallback requestCallback = (RequestCallback) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unitValue = Unit.INSTANCE;
        requestCallback.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Only the id is forwarded, not the message. The callback runs on the thread that called
        // invoke, because invoke calls invokeSuspend directly.
        this.$onResult.invoke(this.$this_HeaderAction.getId());
        return Unit.INSTANCE;
    }
}
