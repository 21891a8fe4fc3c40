/*
 * Coroutine body that acknowledges a video message as dismissed, sending the install id and video
 * id through the repository's API.
 */
package app.background;

import kotlin.Unit;
import com.qualario.tv.data.AppRepository;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class DismissLambda extends SuspendLambda implements Function2<Object, Object, Object> {
  public final AppRepository repository;
  public final String videoId;

  public DismissLambda(AppRepository repository, String videoId, Continuation completion) {
     super(2, completion);
     this.repository = repository;
     this.videoId = videoId;
  }

  @Override
  public final Continuation create(Object value, Continuation completion) {
     return new DismissLambda(this.repository, this.videoId, completion);
  }

  @Override
  public Object invoke(Object scope, Object completion) {
     // A fresh instance tied to the supplied completion runs the body immediately. Unit is
     // returned regardless of what the body yields.
     DismissLambda lambda = (DismissLambda)this.create(scope, (Continuation) completion);
     Unit unit = Unit.INSTANCE;
     lambda.invokeSuspend(unit);
     return unit;
  }

  @Override
  public Object invokeSuspend(Object result) {
     kotlin.ResultKt.throwOnFailure(result);

     try {
        AppRepository repository = this.repository;
        // Exceptions are caught and dropped here, so a failed dismissal acknowledgement never
        // reaches the caller and is not retried.
        repository.getApi().sendMessageAck(repository.getStore().getInstallId(), this.videoId, "dismissed");
     } catch (Exception ignored) {
     }

     return Unit.INSTANCE;
  }
}
