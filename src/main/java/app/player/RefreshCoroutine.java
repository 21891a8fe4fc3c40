/*
 * When run, calls b() on the captured FocusRequester and returns Unit.INSTANCE. invoke first builds a fresh
 * copy through create, bound to the given completion, and runs invokeSuspend on that copy rather
 * than on this instance.
 */
package app.player;

import androidx.compose.ui.focus.FocusRequester;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RefreshCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FocusRequester focusRequester;

    public RefreshCoroutine(FocusRequester focusRequester, Continuation completion) {
        super(2, completion);
        this.focusRequester = focusRequester;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new RefreshCoroutine(this.focusRequester, completion);
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        return ((RefreshCoroutine) this.create((CoroutineScope) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        RequestFocus.requestFocus(focusRequester);
        return Unit.INSTANCE;
    }
}
