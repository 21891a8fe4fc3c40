/*
 * Lets a delegatable node write its settings into a FocusProperties instance it is handed.
 */
package focus;

import delegation.Delegatable;

public interface FocusPropertiesScope extends Delegatable {
    void applyFocusProperties(FocusProperties focusProperties);
}
