/*
 * Keeps the result and label of a suspended WatchProgressMapper call. On resume it stores the
 * result, sets the label's sign bit and calls emit again with itself.
 */
package app.background;

import g2.Continuation;
import i2.ContinuationImpl;

public final class CollectContinuation extends ContinuationImpl {
  public Object result;
  public int label;
  public final WatchProgressMapper owner;

  public CollectContinuation(WatchProgressMapper owner, Continuation completion) {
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
