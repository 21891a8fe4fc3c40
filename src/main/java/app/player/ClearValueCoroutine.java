/*
 * When run, sets the value of the captured MutableState holder to null and returns Unit.INSTANCE. invoke goes
 * through create first, so each run is a new instance bound to the given completion, sharing the
 * same holder object.
 */
package app.player;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class ClearValueCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState stateHolder;

    public ClearValueCoroutine(MutableState valueHolder, Continuation continuation) {
        super(2, continuation);
        this.stateHolder = valueHolder;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return (Continuation) (new ClearValueCoroutine(this.stateHolder, completion));
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        return ((ClearValueCoroutine) this.create((CoroutineScope) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        this.stateHolder.setValue(null);
        return Unit.INSTANCE;
    }
}
