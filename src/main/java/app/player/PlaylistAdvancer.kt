/*
 * When auto-play is on and the queue has entries, scrolls the list to the index held in
 * positionSource.
 */
package app.player

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import java.util.ArrayList

class PlaylistAdvancer(
    val queue: ArrayList<*>,
    val listState: LazyListState,
    val autoPlayState: MutableState<Boolean>,
    val positionSource: MutableIntState
) {
    suspend fun run() {
        if (!autoPlayState.value) return
        // Without this guard, queue.size - 1 would be -1 and leave the clamp with an empty range.
        if (queue.isEmpty()) return
        try {
            // The stored index is clamped into the queue. For example, 7 with five entries scrolls
            // to 4, and -2 scrolls to 0.
            listState.scrollToItem(
                positionSource.intValue.coerceIn(0, queue.size - 1)
            )
        } catch (exception: Exception) {
            // Scrolling to the current entry is best effort
        }
    }
}
