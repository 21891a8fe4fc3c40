/*
 * Coroutine body that acknowledges a video message as seen by sending the install id and video id
 * through the repository's API.
 */
package app.background;

import kotlin.Unit;
import com.qualario.tv.data.AppRepository;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class MarkSeenLambda extends SuspendLambda implements Function2<Object, Object, Object> {
  public final AppRepository repository;
  public final String videoId;

  public MarkSeenLambda(AppRepository repository, String videoId, Continuation completion) {
     super(2, completion);
     this.repository = repository;
     this.videoId = videoId;
  }

  @Override
  public final Continuation create(Object value, Continuation completion) {
     return new MarkSeenLambda(this.repository, this.videoId, completion);
  }

  @Override
  public Object invoke(Object scope, Object completion) {
     // Builds a fresh copy bound to the given completion and runs its body at once. It returns
     // Unit, not the body's own result.
     MarkSeenLambda lambda = (MarkSeenLambda)this.create(scope, (Continuation) completion);
     Unit unit = Unit.INSTANCE;
     lambda.invokeSuspend(unit);
     return unit;
  }

  @Override
  public Object invokeSuspend(Object result) {
     kotlin.ResultKt.throwOnFailure(result);

     try {
        AppRepository repository = this.repository;
        // Any exception from the store or the API is swallowed, so a failed acknowledgement is
        // neither retried nor reported.
        repository.getApi().sendMessageAck(repository.getStore().getInstallId(), this.videoId, "seen");
     } catch (Exception ignored) {
     }

     return Unit.INSTANCE;
  }
}
