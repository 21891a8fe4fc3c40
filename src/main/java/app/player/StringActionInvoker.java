/*
 * A no-argument action that passes a fixed string to a one-argument callback. Six kind branches
 * exist, but they all make the same call, so the result is the same for every kind.
 */
package app.player;

public final class StringActionInvoker implements o2.a_2 {
    public final int kind;
    public final o2.c_2 action;
    public final String value;

    /**
     * Kind comes first here, then the string, then the callback, which differs from the field
     * order.
     */
    public StringActionInvoker(int i, String str, o2.c_2 callback1) {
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
                return c2.q_2.a;
            case 1:
                this.action.invoke(this.value);
                return c2.q_2.a;
            case 2:
                this.action.invoke(this.value);
                return c2.q_2.a;
            case 3:
                this.action.invoke(this.value);
                return c2.q_2.a;
            case 4:
                this.action.invoke(this.value);
                return c2.q_2.a;
            default:
                this.action.invoke(this.value);
                return c2.q_2.a;
        }
    }
}
