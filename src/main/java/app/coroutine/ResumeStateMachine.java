/*
 * Holds the suspended state of SuspendOwner.execute between resumptions: the last result, the
 * resume label and the working fields execute reads back.
 */
package app.coroutine;

/** Estado da continuação usado por SuspendOwner.execute. */
public final class ResumeStateMachine extends i2.c_2 {

    public Object result;
    public int label;
    public x2.b_2 flow;
    public SuspendOwner delegate;
    public final SuspendOwner owner;

    public ResumeStateMachine(SuspendOwner owner, i2.c_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit of label is set before this same object is handed back to execute.
        label |= Integer.MIN_VALUE;
        return owner.execute(this);
    }
}
