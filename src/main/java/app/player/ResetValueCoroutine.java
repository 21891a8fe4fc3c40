/*
 * Sets the captured MutableState holder's value to null when run and returns Unit.INSTANCE; its body matches
 * ClearValueCoroutine's line for line. Each invoke works on a new instance from create that shares
 * the same holder.
 */
package app.player;

import androidx.compose.runtime.MutableState;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ResetValueCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState stateHolder;

    public ResetValueCoroutine(MutableState valueHolder, Continuation continuation) {
        super(2, continuation);
        this.stateHolder = valueHolder;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return (Continuation) (new ResetValueCoroutine(this.stateHolder, completion));
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        return ((ResetValueCoroutine) this.create((CoroutineScope) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        this.stateHolder.setValue(null);
        return Unit.INSTANCE;
    }
}
