/*
 * Coroutine body that reloads app state by calling AppRepository.fetchAppState and returns
 * whatever that call produces.
 */
package app.background;

import c2.Unit;
import com.qualario.tv.data.AppRepository;
import g2.Continuation;
import i2.SuspendLambda;
import o2.Function2;

public final class ReloadLambda extends SuspendLambda implements Function2 {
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
     c2.l_2.H(result);
     return AppRepository.fetchAppState(this.repository);
  }
}
