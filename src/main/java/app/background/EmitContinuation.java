/*
 * Carries the saved result and label of a suspended WatchProgressMapper.emit call. When resumed,
 * it records the result, sets the label's sign bit and re-enters emit with itself.
 */
package app.background;

import g2.Continuation;
import i2.ContinuationImpl;

public final class EmitContinuation extends ContinuationImpl {
  public Object result;
  public int label;
  public final WatchProgressMapper owner;

  public EmitContinuation(WatchProgressMapper owner, Continuation completion) {
     super(completion);
     this.owner = owner;
  }

  @Override
  public Object invokeSuspend(Object result) {
     this.result = result;
     this.label |= Integer.MIN_VALUE;
     return this.owner.emit(null, this);
  }
}
