/*
 * Creates a WatchProgressCollector2 with the same list, series and two holders, and runs it
 * through CursorColumns.collectWith.
 */
package app.player

import app.background.SavedList
import app.iptv.SeriesItem
import app.shared.CursorColumns
import androidx.compose.runtime.MutableState

class WatchProgressLoader(
    private val account: SavedList,
    private val series: SeriesItem,
    private val progressState: MutableState<Any?>,
    private val progressOut: MutableState<Any?>,
) {
    suspend operator fun invoke() {
        WatchProgressCollector2(account, series, progressState, progressOut).let { CursorColumns.collectWith { it() } }
    }
}
