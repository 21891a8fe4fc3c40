/*
 * A coroutine body that sets the held Boolean state to FALSE once and completes with Unit, without
 * suspending.
 */
package app.player;

import androidx.compose.runtime.MutableState;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ResetFlag extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState $stopOnFailure;

    public ResetFlag(MutableState flagState, Continuation continuation) {
        super(2, continuation);
        this.$stopOnFailure = flagState;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        // The new instance shares the same state object, so every launch writes to one flag.
        return new ResetFlag(this.$stopOnFailure, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ResetFlag resetFlag = (ResetFlag) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unitValue = Unit.INSTANCE;
        resetFlag.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The write happens when the body runs, not when the lambda is built; each run writes the
        // same FALSE, so running it twice gives the same result as once.
        this.$stopOnFailure.setValue(Boolean.FALSE);
        return Unit.INSTANCE;
    }
}
