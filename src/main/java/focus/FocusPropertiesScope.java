/*
 * Lets a delegatable node write its settings into a FocusProperties instance it is handed.
 */
package focus;

import androidx.compose.ui.node.DelegatableNode;

public interface FocusPropertiesScope extends DelegatableNode {
    void applyFocusProperties(FocusProperties focusProperties);
}
