/*
 * When auto-play is on and the queue has entries, scrolls the list to the index held in
 * positionSource.
 */
package app.player

import lazylist.ListScroller
import runtime.DataSource
import runtime.IntStateHolder
import runtime.ValueHolder
import util.MathUtil
import java.util.ArrayList

class PlaylistAdvancer(
    val queue: ArrayList<*>,
    val advancer: ListScroller,
    val autoPlayState: ValueHolder<Boolean>,
    val positionSource: DataSource
) {
    suspend fun run() {
        if (!autoPlayState.getValue()) return
        // Without this guard, queue.size - 1 would be -1 and leave the clamp with an empty range.
        if (queue.isEmpty()) return
        try {
            // The stored index is clamped into the queue. For example, 7 with five entries scrolls
            // to 4, and -2 scrolls to 0.
            advancer.scrollToIndex(
                MathUtil.clamp((positionSource as IntStateHolder).getInt(), 0, queue.size - 1)
            )
        } catch (exception: Exception) {
            // Scrolling to the current entry is best effort
        }
    }
}
