/*
 * Moves focus to targets below the nodes a requester is attached to. While attached, each
 * FocusRequesterModifier registers itself in requesterNodes. searchFocusTargets walks the subtree
 * under every registered node and offers the nearest focus targets to a callback until one
 * accepts. requestFocus is that search run with the shared request-focus callback. The two static
 * sentinels must never be searched and throw if they are.
 */
package focus;

import common.Support;

import delegation.DelegatingElement;

import functions.UnaryFunction;

import node.ElementNode;

import vector.GrowableArray;

public final class FocusRequester {
    /**
     * Default and Cancel are sentinels compared by identity; searchFocusTargets rejects both
     * before doing anything else.
     */
    public static final FocusRequester Default = new FocusRequester();
    public static final FocusRequester Cancel = new FocusRequester();
    /**
     * Live registry of attached requester nodes, filled and emptied by FocusRequesterModifier's
     * attach and detach; its backing array starts with 16 slots.
     */
    public final GrowableArray requesterNodes = new GrowableArray(new FocusRequesterNode[16]);

    /**
     * Returns true as soon as onFound, or a child search under a target that cannot focus itself,
     * reports a match, and then stops the whole search. Registered nodes are tried in registry
     * order, so nodes after a match are never visited. Returns false only when every registered
     * node's subtree is exhausted without a match.
     */
    public final boolean searchFocusTargets(UnaryFunction onFound) {
        if (this == FocusRequester.Default) {
            throw new IllegalStateException("\n    Please check whether the focusRequester is FocusRequester.Cancel or FocusRequester.Default\n    before invoking any functions on the focusRequester.\n");
        }
        if (this == FocusRequester.Cancel) {
            throw new IllegalStateException("\n    Please check whether the focusRequester is FocusRequester.Cancel or FocusRequester.Default\n    before invoking any functions on the focusRequester.\n");
        }
        GrowableArray nodes = this.requesterNodes;
        // An empty registry means no modifier is attached; it is reported as an error rather than
        // returning false.
        if (!nodes.isNotEmpty()) {
            throw new IllegalStateException("\n   FocusRequester is not initialized. Here are some possible fixes:\n\n   1. Remember the FocusRequester: val focusRequester = remember { FocusRequester() }\n   2. Did you forget to add a Modifier.focusRequester() ?\n   3. Are you attempting to request focus during composition? Focus requests should be made in\n   response to some event. Eg Modifier.clickable { focusRequester.requestFocus() }\n");
        }
        int count = nodes.size;
        boolean found = false;
        if (count > 0) {
            Object[] content = nodes.content;
            int index = 0;
            do {
                FocusRequesterNode requesterNode = (FocusRequesterNode) content[index];
                // Every registered node must be attached; a detached one aborts the search with an
                // exception.
                if (!((ElementNode) requesterNode).getNode().isAttached()) {
                    throw new IllegalStateException("visitChildren called on an unattached node");
                }
                // Stack of subtrees still to visit. It starts with the requester's next node in
                // its own chain, or, if there is none, the requester's children as pushed by
                // Support.addChildren.
                GrowableArray branches = new GrowableArray(new ElementNode[16]);
                ElementNode requester = (ElementNode) requesterNode;
                ElementNode child = requester.getNode().getChild$ui_release();
                if (child == null) {
                    Support.addChildren(branches, requester.getNode());
                } else {
                    branches.add(child);
                }
                // Depth-first walk over the children looking for focus targets (kind bit 0x400).
                search:
                while (branches.isNotEmpty()) {
                    // Pops from the end, so the most recently pushed branch is visited first,
                    // which gives depth-first order.
                    ElementNode branch = (ElementNode) branches.removeAt(branches.size - 1);
                    // When the aggregate kind set lacks the 0x400 bit, nothing along this chain is
                    // examined and the walk descends into its children instead.
                    if ((branch.getAggregateChildKindSet$ui_release() & 1024) == 0) {
                        Support.addChildren(branches, branch);
                        continue;
                    }
                    // Walks along the chain to the first node whose own kind set has the bit. Only
                    // that node and the delegates reachable from it are considered. The walk then
                    // stops without pushing its children, so a target found here hides any targets
                    // below it from this walk.
                    for (; branch != null; branch = branch.getChild$ui_release()) {
                        if ((branch.getKindSet$ui_release() & 1024) != 0) {
                            GrowableArray pending = null;
                            while (branch != null) {
                                if (branch instanceof FocusTarget) {
                                    FocusTarget target = (FocusTarget) branch;
                                    // A target that can take focus is offered to onFound directly.
                                    // One that cannot is handed with 7 and the same callback to
                                    // FocusSearch.searchChildren, so its descendants can still
                                    // match.
                                    boolean matched = target.fetchFocusProperties().canFocus ? ((Boolean) onFound.invoke(target)).booleanValue() : FocusSearch.searchChildren(target, 7, onFound);
                                    if (matched) {
                                        found = true;
                                        break search;
                                    }
                                } else if ((branch.getKindSet$ui_release() & 1024) != 0 && branch instanceof DelegatingElement) {
                                    ElementNode delegate = ((DelegatingElement) branch).delegate;
                                    int matches = 0;
                                    for (; delegate != null; delegate = delegate.getChild$ui_release()) {
                                        if ((delegate.getKindSet$ui_release() & 1024) != 0) {
                                            if (++matches == 1) {
                                                branch = delegate;
                                            } else {
                                                if (pending == null) {
                                                    pending = new GrowableArray(new ElementNode[16]);
                                                }
                                                if (branch != null) {
                                                    pending.add(branch);
                                                    branch = null;
                                                }
                                                pending.add(delegate);
                                            }
                                        }
                                    }
                                    if (matches == 1) {
                                        continue;
                                    }
                                }
                                // Takes the next pending delegate; the inner loop ends once this
                                // yields null.
                                branch = Support.pop(pending);
                            }
                            // Once the first target-kind node of a chain has been handled, the
                            // rest of that chain is not walked.
                            break;
                        }
                    }
                }
            } while (++index < count);
            return found;
        }
        return found;
    }

    public final void requestFocus() {
        // The boolean result is discarded, so callers get no indication of whether any target
        // accepted.
        searchFocusTargets(FocusLambdas.requestTargetFocus);
    }
}
