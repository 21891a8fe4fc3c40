/*
 * The draw lambda is captured once and then reused on every frame. On the first draw, the draw
 * block runs under observation and must store a result in [drawHolder] through setDrawBlock. A
 * later measure change or invalidation calls resetDrawing, which clears the cache and unregisters
 * the observation so the block is captured again.
 */
package ui.draw

import app.security.DrawBlockRunner

/**
 * Draw node that records its draw result once through [drawHolder] and reuses it
 * until the node is reset.
 */
class DrawDelegateNode(
    val drawHolder: DensityScope,
    var drawBlock: Function1<DrawScope, Unit>?,
) : Modifier.Node(),
    ObserverNode,
    DensityProvider,
    DrawModifierNode {

    init {
        // From here on, the holder's density and font scale are read from this node's layout node.
        drawHolder.provider = this
    }

    var drawn: Boolean = false

    override val density: Density get() = NodeUtils.requireLayoutNode(this).density

    override val layoutDirection: LayoutDirection get() = NodeUtils.requireLayoutNode(this).layoutDirection

    override val size: Long get() = ComposeHelpers.roundTripPackedSize(NodeUtils.requireCoordinator(this, 128).size)

    override fun draw(scope: DrawScope) {
        if (drawn) {
            // re-use defined draw
        } else {
            // reset drawn state
            drawHolder.drawResult = null
            // run through the draw block so we can catch the reference to the block that is
            // defined and store it for reuse
            RoomQueries.observeDrawBlock(
                this,
                DrawBlockRunner(this, 4, drawHolder),
            )
            // A draw block that never called setDrawBlock leaves the slot empty. That is reported,
            // and the draw then fails with a NullPointerException instead of drawing nothing.
            if (drawHolder.drawResult == null) {
                KeyCodes.reportError("DrawResult not defined, did you forget to call onDraw?")
                throw NullPointerException()
            }
            drawn = true
        }
        val result = drawHolder.drawResult!!
        (result.delegate as Function1<DrawScope, Unit>).invoke(scope)
    }

    override fun onMeasureResultChanged() {
        resetDrawing()
    }

    override fun onInvalidate() {
        resetDrawing()
    }

    fun resetDrawing() {
        drawn = false
        drawHolder.drawResult = null
        // The flag and the result are both cleared, so the next draw runs the block again.
        RoomQueries.unregisterDraw(this)
    }
}
