/*
 * A coroutine body that boxes the held ParsedPlaylist's count as an Integer, passes it to $onValue
 * once and completes with Unit, without suspending.
 */
package app.player;

import app.iptv.ParsedPlaylist;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class IntegerCallback extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function1 $onValue;
    public final ParsedPlaylist $this_HeaderAction;

    /**
     * Arity 2 in the super call matches the scope and continuation arguments that invoke takes.
     */
    public IntegerCallback(Function1 consumer, ParsedPlaylist playlist, Continuation continuation) {
        super(2, continuation);
        this.$onValue = consumer;
        this.$this_HeaderAction = playlist;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new IntegerCallback(this.$onValue, this.$this_HeaderAction, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // A fresh instance is made per invoke, and its body runs on the calling thread because
        // invokeSuspend is called directly.
        IntegerCallback integerCallback = (IntegerCallback) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unitValue = Unit.INSTANCE;
        integerCallback.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // count is read when the body runs, not when the lambda is built, so the callback gets
        // whatever value the field holds at that moment.
        this.$onValue.invoke(new Integer(this.$this_HeaderAction.count));
        return Unit.INSTANCE;
    }
}
