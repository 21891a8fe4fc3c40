/*
 * Resume state for a suspended TimedFlow.emitTimed call. It can hold a previous TimedFlow, a
 * Snapshot and a position across the suspension. Resuming flags the label's sign bit and re-enters
 * emitTimed with itself.
 */
package app.background;

import i2.ContinuationImpl;
import t1.Snapshot;

public final class StepContinuation extends ContinuationImpl {
  public Object result;
  public int label;
  public final TimedFlow owner;
  public TimedFlow previous;
  public Snapshot snapshot;
  public long position;

  public StepContinuation(TimedFlow owner, ContinuationImpl completion) {
     super(completion);
    this.owner = owner;
  }

  @Override
  public Object invokeSuspend(Object result) {
     this.result = result;
     this.label |= Integer.MIN_VALUE;
     return this.owner.emitTimed(null, this);
  }
}
