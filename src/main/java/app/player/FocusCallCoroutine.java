/*
 * A coroutine body that calls requestFocus() once on the held FocusRequester and completes with Unit, without
 * suspending.
 */
package app.player;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import androidx.compose.ui.focus.FocusRequester;
import kotlin.ResultKt;

public final class FocusCallCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FocusRequester $focus;

    public FocusCallCoroutine(FocusRequester focusRequester, Continuation continuation) {
        super(2, continuation);
        this.$focus = focusRequester;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        return new FocusCallCoroutine(this.$focus, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // invoke builds a fresh instance for the given continuation and runs its body directly on
        // the calling thread, so every launch repeats the call.
        FocusCallCoroutine focusCallCoroutine = (FocusCallCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unitValue = Unit.INSTANCE;
        focusCallCoroutine.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Nothing is caught here: anything requestFocus() throws propagates out of invokeSuspend, unlike
        // RepositoryCallCoroutine, which catches Exceptions.
        RequestFocus.requestFocus(this.$focus);
        return Unit.INSTANCE;
    }
}
