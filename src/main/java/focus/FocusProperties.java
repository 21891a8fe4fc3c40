/*
 * Read and write contract for a node's focus settings: whether it can take focus, plus callbacks
 * stored for entering and exiting.
 */
package focus;

import kotlin.jvm.functions.Function1;

public interface FocusProperties {
    boolean getCanFocus();

    void setCanFocus(boolean canFocus);

    void setEnterCallback(Function1 callback);

    void setExitCallback(Function1 callback);
}
