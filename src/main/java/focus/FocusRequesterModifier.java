/*
 * Keeps its FocusRequester's registry in step with the node's lifetime. The node is added after
 * the base attach runs and removed before the base detach, so searches only start from attached
 * nodes. focusRequester must be set before attach.
 */
package focus;

import node.ElementNode;

public final class FocusRequesterModifier extends ElementNode implements FocusRequesterNode {
    public FocusRequester focusRequester;

    @Override
    public final void onAttach() {
        super.onAttach();
        this.focusRequester.requesterNodes.add(this);
    }

    @Override
    public final void onDetach() {
        this.focusRequester.requesterNodes.remove(this);
        super.onDetach();
    }
}
