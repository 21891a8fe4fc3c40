/*
 * Continuation for a suspending emit on collector: resuming stores the result, sets the sign bit
 * of label and calls emit again with this continuation, passing null as the value.
 */
package app.guide.cache;

public final class FlowCollectContinuation extends i2.c_2 {

    public Object result;
    public final F.F_2 collector;
    public int label;

    public FlowCollectContinuation(F.F_2 collector, g2.c_2 continuation) {
        super(continuation);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
