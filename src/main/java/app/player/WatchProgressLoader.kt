/*
 * Creates a WatchProgressCollector2 with the same list, series and two holders, and runs it
 * through CursorColumns.collectWith.
 */
package app.player

import app.background.SavedList
import app.iptv.SeriesItem
import app.shared.CursorColumns
import app.state.ValueHolder

class WatchProgressLoader(
    private val account: SavedList,
    private val series: SeriesItem,
    private val progressState: ValueHolder<Any?>,
    private val progressOut: ValueHolder<Any?>,
) {
    suspend operator fun invoke() {
        WatchProgressCollector2(account, series, progressState, progressOut).let { CursorColumns.collectWith { it() } }
    }
}
