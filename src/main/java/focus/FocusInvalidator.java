/*
 * Collects nodes whose focus state needs refreshing into separate sets and schedules one deferred
 * pass through the supplied Callback. Callers pick the set and pass it to addInvalidation. A pass
 * is requested only when the combined size of the focus, property and traversal sets reaches
 * exactly one, so later additions ride on the pass already requested.
 */
package focus;

import callback.Callback;

import collection.ElementSet;
import collection.SetDefaults;

public final class FocusInvalidator {
    public final ElementSet focusInvalidations;
    public final Callback invoker;
    public final FocusFunctionReference nodeOwner;
    public final ElementSet propertyInvalidations;
    public final ElementSet traversalInvalidations;
    public final ElementSet lookaheadInvalidations;

    public FocusInvalidator(Callback invoker, FocusFunctionReference nodeOwner) {
        this.invoker = invoker;
        this.nodeOwner = nodeOwner;
        // Touches the set defaults before the sets are created.
        int defaultCapacity = SetDefaults.defaultCapacity;
        this.focusInvalidations = new ElementSet();
        this.propertyInvalidations = new ElementSet();
        this.traversalInvalidations = new ElementSet();
        this.lookaheadInvalidations = new ElementSet();
    }

    /**
     * lookaheadInvalidations is left out, so nodes held only in that set do not count as pending.
     */
    public final boolean hasInvalidations() {
        return this.focusInvalidations.isNotEmpty() || this.traversalInvalidations.isNotEmpty() || this.propertyInvalidations.isNotEmpty();
    }

    public final void addInvalidation(ElementSet invalidations, Object node) {
        // add returns true only for a node that is not already in the set, so a duplicate neither
        // counts nor schedules anything.
        if (invalidations.add(node)) {
            // The sizes are read after the add. For example, if the property set already holds one
            // node and a node goes into the traversal set, the total is 2 and nothing is
            // scheduled; the first node into an empty trio gives 1.
            int pending = this.focusInvalidations.size + this.propertyInvalidations.size + this.traversalInvalidations.size;
            // Only the first pending invalidation schedules a pass.
            if (pending == 1) {
                // The scheduled work is a function reference to this invalidator's no-argument
                // invalidateNodes, handed to invoker to run.
                this.invoker.invoke(new FocusFunctionReference(0, this, FocusInvalidator.class, "invalidateNodes", "invalidateNodes()V", 0, 0));
            }
        }
    }

    /**
     * The deferred pass: the sets are emptied, so the next addition schedules a new pass, and the
     * owner refreshes its focus state.
     */
    public final void invalidateNodes() {
        this.focusInvalidations.clear();
        this.propertyInvalidations.clear();
        this.traversalInvalidations.clear();
        this.lookaheadInvalidations.clear();
        this.nodeOwner.invoke();
    }
}
