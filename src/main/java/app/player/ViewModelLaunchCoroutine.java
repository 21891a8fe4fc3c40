/*
 * When run, builds a StatusCoroutine over the captured AppRepository. It hands that, together with
 * the value viewModelScope derives from the same repository, to launch, and then calls
 * b() on the captured FocusRequester. The field named viewModel holds the constructor's repository
 * argument.
 */
package app.player;

import androidx.compose.ui.focus.FocusRequester;
import androidx.lifecycle.ViewModelKt;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import app.background.StatusCoroutine;
import com.qualario.tv.data.AppRepository;

public final class ViewModelLaunchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AppRepository viewModel;
    public final FocusRequester playerFocus;

    public ViewModelLaunchCoroutine(AppRepository repository, FocusRequester playerFocus, Continuation completion) {
        super(2, completion);
        this.viewModel = repository;
        this.playerFocus = playerFocus;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return (Continuation) (new ViewModelLaunchCoroutine(this.viewModel, this.playerFocus, completion));
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        return ((ViewModelLaunchCoroutine) this.create((CoroutineScope) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);

        BuildersKt.launch$default(ViewModelKt.getViewModelScope(viewModel), null, null, new StatusCoroutine(viewModel, null), 3);

        // Reached in the same invocation right after launch returns, so requestFocus() runs whenever that
        // call does not throw.
        RequestFocus.requestFocus(playerFocus);
        return Unit.INSTANCE;
    }
}
