/*
 * Element node that applies focus settings by running its own focusNode block on the given
 * properties.
 */
package focus;

import node.ElementNode;

public final class FocusPropertiesModifier extends ElementNode implements FocusPropertiesScope {
    public FocusPropertiesBlock focusNode;

    @Override
    public final void applyFocusProperties(FocusProperties focusProperties) {
        this.focusNode.invoke(focusProperties);
    }
}
