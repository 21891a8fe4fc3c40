/*
 * Element node that applies focus settings by running the shared FocusLambdas.applyProperties on
 * the given properties; its focusNode field is not read here.
 */
package focus;

import node.ElementNode;

public final class FocusPropertiesModifier extends ElementNode implements FocusPropertiesScope {
    public FocusPropertiesBlock focusNode;

    @Override
    public final void applyFocusProperties(FocusProperties focusProperties) {
        FocusLambdas.applyProperties.invoke(focusProperties);
    }
}
