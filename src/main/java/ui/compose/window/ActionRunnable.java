/*
 * Runs a stored action when executed; rcRow does not change the behaviour because the switch has
 * only a default branch.
 */
package ui.compose.window;

import kotlin.jvm.functions.Function0;

public final class ActionRunnable implements Runnable {

    public final int rcRow;
    public final Function0 action;

    public ActionRunnable(Function0 action, int rcRow) {
        this.rcRow = rcRow;
        this.action = action;
    }

    @Override
    public final void run() {
        switch (this.rcRow) {
            default:
                this.action.invoke();
                return;
        }
    }
}
