/*
 * Read and write contract for a node's focus settings: whether it can take focus, plus callbacks
 * stored for entering and exiting.
 */
package focus;

import callback.Callback;

public interface FocusProperties {
    boolean getCanFocus();

    void setCanFocus(boolean canFocus);

    void setEnterCallback(Callback callback);

    void setExitCallback(Callback callback);
}
