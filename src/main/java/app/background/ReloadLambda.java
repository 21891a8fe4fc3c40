/*
 * Coroutine body that reloads app state by calling AppRepository.fetchAppState and returns
 * whatever that call produces.
 */
package app.background;

import kotlin.Unit;
import com.qualario.tv.data.AppRepository;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ReloadLambda extends SuspendLambda implements Function2<Object, Object, Object> {
  public final AppRepository repository;

  public ReloadLambda(AppRepository repository, Continuation completion) {
     super(2, completion);
     this.repository = repository;
  }

  @Override
  public final Continuation create(Object value, Continuation completion) {
     return new ReloadLambda(this.repository, completion);
  }

  @Override
  public Object invoke(Object scope, Object completion) {
     // invoke hands back the body's result directly, so callers receive the fetched state or a
     // suspension marker.
     return ((ReloadLambda)this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public Object invokeSuspend(Object result) {
     kotlin.ResultKt.throwOnFailure(result);
     return AppRepository.fetchAppState(this.repository);
  }
}
