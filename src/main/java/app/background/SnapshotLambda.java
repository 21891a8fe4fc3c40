/*
 * Coroutine body that fetches the app state through AppRepository.fetchAppState and returns it as
 * the coroutine result.
 */
package app.background;

import kotlin.Unit;
import com.qualario.tv.data.AppRepository;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SnapshotLambda extends SuspendLambda implements Function2<Object, Object, Object> {
  public final AppRepository repository;

  public SnapshotLambda(AppRepository repository, Continuation completion) {
     super(2, completion);
     this.repository = repository;
  }

  @Override
  public final Continuation create(Object value, Continuation completion) {
     return new SnapshotLambda(this.repository, completion);
  }

  @Override
  public Object invoke(Object scope, Object completion) {
     // Unlike the acknowledgement lambdas, invoke returns the body's result, so the fetched state
     // or a suspension marker reaches the caller.
     return ((SnapshotLambda)this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public Object invokeSuspend(Object result) {
     kotlin.ResultKt.throwOnFailure(result);
     return AppRepository.fetchAppState(this.repository);
  }
}
