/*
 * A coroutine body that calls $start once if the Boolean in $stopOnFailure reads true at that
 * moment, then completes with Unit without suspending.
 */
package app.player;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import androidx.compose.runtime.MutableState;
import kotlin.ResultKt;

public final class ConditionalAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function0 $start;
    public final MutableState $stopOnFailure;

    public ConditionalAction(Function0 producer, MutableState flagState, Continuation continuation) {
        super(2, continuation);
        this.$start = producer;
        this.$stopOnFailure = flagState;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        MutableState flagState = this.$stopOnFailure;
        return new ConditionalAction(this.$start, flagState, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Each invoke makes a new instance bound to the given continuation and runs its body at
        // once, on the calling thread.
        ConditionalAction conditionalAction = (ConditionalAction) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unitValue = Unit.INSTANCE;
        conditionalAction.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The flag is read when the body runs, not when the lambda is built, so its value at
        // launch decides whether $start fires; false skips the call and leaves no other effect.
        if (((Boolean) this.$stopOnFailure.getValue()).booleanValue()) {
            this.$start.invoke();
        }
        return Unit.INSTANCE;
    }
}
