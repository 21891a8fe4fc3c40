/*
 * Three traversal callbacks share one boolean flag in [state], and [kind] chooses which runs. Kind
 * 0 skips the subtrees of detached drag nodes and continues through attached ones. Kind 1 stops
 * the walk and clears the flag on a blocking event. Any other kind records whether an enabled
 * scrollable container has been seen.
 */
package ui.dragdrop

import androidx.compose.foundation.gestures.ScrollableContainerNode
import app.security.AppHelper
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * Node traversal callbacks that share one [state] flag; [kind] selects which callback runs.
 */
class ScrollTraversal(
    @JvmField val state: Ref.BooleanRef,
    @JvmField val kind: Int,
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    /** The drag start that kind 0 offers each attached drag node. */
    private var event: AppHelper? = null

    /**
     * The event is kept and the node argument is discarded; this constructor always builds the
     * attached-check callback, kind 0.
     */
    constructor(event: AppHelper, node: DragTargetNode, state: Ref.BooleanRef) : this(state, 0) { this.event = event }

    override fun invoke(element: Any?): Any = when (kind) {
        0 -> { // isAttached check
            val node = element as DragTargetNode
            if (!node.isAttached) TraversalAction.SkipSubtreeAndContinueTraversal
            else {
                state.element = node.onDragStarted(event!!) or state.element
                TraversalAction.ContinueTraversal
            }
        }
        1 -> { // cancellation check
            val event = element as TraversalEvent
            if (event.blocking) {
                state.element = false
                TraversalAction.CancelTraversal
            } else TraversalAction.ContinueTraversal
        }
        else -> { // scrollable container check
            val node = element as TraversableNode
            // The flag only ever goes from false to true. If an earlier node was an enabled
            // scrollable, later nodes are not cast or inspected at all.
            val inScrollable = if (state.element) true else (node as ScrollableContainerNode).enabled
            state.element = inScrollable
            // The result is the negated flag, so it turns false from the first enabled scrollable
            // container onward.
            !inScrollable
        }
    }
}
