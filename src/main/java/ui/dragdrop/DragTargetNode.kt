/*
 * Drag callbacks are forwarded to at most one child target, held in [dropTarget]. onDragMoved
 * re-resolves that child on every move. It keeps the current one while the pointer stays inside
 * its bounds, and otherwise searches the descendants through TargetSearch. It then sends the
 * matching enter, move and exit calls. Exit and detach clear the target, so a later move starts a
 * fresh search.
 */
package ui.dragdrop

import android.view.DragEvent
import app.security.AppHelper
import app.security.TargetSearch
import kotlin.jvm.internal.Ref

/**
 * Forwards drag-and-drop callbacks to the child [dropTarget] that lies under the drag position.
 */
class DragTargetNode :
    Modifier.Node(),
    TraversableNode,
    DragAndDropModifierNode {

    /**
     * Only onDragMoved assigns this. onDragExited and onDetach reset it to null. While it is null,
     * start, enter and end are not forwarded, and onDragStarted reports false.
     */
    var dropTarget: DragTargetNode? = null

    fun onDragStarted(event: AppHelper): Boolean {
        val current = dropTarget
        return current != null && current.onDragStarted(event)
    }

    fun onDragEntered(event: AppHelper) {
        val current = dropTarget
        if (current != null) current.onDragEntered(event)
    }

    fun onDragExited(event: AppHelper) {
        dropTarget?.onDragExited(event)
        dropTarget = null
    }

    fun onDragMoved(event: AppHelper) {
        val current = dropTarget
        val found: DragTargetNode? = run {
            if (current != null) {
                val dragEvent = event.delegate as DragEvent
                val position = HashCombiner.offset(dragEvent.x, dragEvent.y)
                // The current target is reused without a traversal as long as the drag position
                // still lies inside it.
                if (HashCombiner.contains(current, position)) {
                    return@run current
                }
            }
            // otherwise look for a target among the descendants
            val match: TraversableNode?
            if (!node.isAttached) match = null
            else {
                // The TargetSearch callback writes any descendant it matches into this ref. The
                // ref stays null when nothing under the pointer is found.
                val ref = Ref.ObjectRef<Any?>()
                NodeUtils.traverseDescendants(this, TargetSearch(ref, this, event, 5))
                match = ref.element as TraversableNode?
            }
            match as DragTargetNode?
        }
        if (found != null && current == null) {
            found.onDragEntered(event)
            found.onDragMoved(event)
        } else if (found == null && current != null) {
            current.onDragExited(event)
        } else if (found != current) {
            if (found != null) {
                found.onDragEntered(event)
                found.onDragMoved(event)
            }
            if (current != null) current.onDragExited(event)
        } else if (found != null) {
            found.onDragMoved(event)
        }
        // The new target is stored only after all callbacks have run.
        dropTarget = found
    }

    fun onDragEnded(event: AppHelper) {
        val current = dropTarget
        if (current != null) current.onDragEnded(event)
    }

    override val traverseKey: Any get() = DragTargetKey

    override fun onDetach() {
        dropTarget = null
    }
}
