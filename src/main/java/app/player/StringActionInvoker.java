/*
 * A no-argument action that passes a fixed string to a one-argument callback. Six kind branches
 * exist, but they all make the same call, so the result is the same for every kind.
 */
package app.player;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StringActionInvoker implements Function0 {
    public final int kind;
    public final Function1 action;
    public final String value;

    /**
     * Kind comes first here, then the string, then the callback, which differs from the field
     * order.
     */
    public StringActionInvoker(int i, String str, Function1 callback1) {
        this.kind = i;
        this.action = callback1;
        this.value = str;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The stored string is passed as-is, so a null value reaches the callback as null.
                this.action.invoke(this.value);
                return Unit.INSTANCE;
            case 1:
                this.action.invoke(this.value);
                return Unit.INSTANCE;
            case 2:
                this.action.invoke(this.value);
                return Unit.INSTANCE;
            case 3:
                this.action.invoke(this.value);
                return Unit.INSTANCE;
            case 4:
                this.action.invoke(this.value);
                return Unit.INSTANCE;
            default:
                this.action.invoke(this.value);
                return Unit.INSTANCE;
        }
    }
}
