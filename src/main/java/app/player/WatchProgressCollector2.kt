/*
 * Observes the watch progress rows for one list and series, newest lastWatchedAt first. Each
 * emission is collected by a ProgressCollector that writes into progressState and progressOut. The
 * flow re-queries whenever the watch_progress table changes.
 */
package app.player

import app.background.SavedList
import app.background.WatchProgressRepository
import app.collect.ProgressCollector
import app.database.dao.WatchProgressQuery
import app.database.flow.QueryFlow
import app.database.query.RoomQueries
import app.flow.FlowAdapter
import app.iptv.SeriesItem
import app.state.ValueHolder

class WatchProgressCollector2(
    private val account: SavedList,
    private val series: SeriesItem,
    private val progressState: ValueHolder<Any?>,
    private val progressOut: ValueHolder<Any?>,
) {
    suspend operator fun invoke() {
        val dao = WatchProgressRepository.dao()
        // The argument count of 2 matches the two placeholders. Bind positions are 1-based: 1 is
        // listId and 2 is seriesId, in SQL order.
        val query = RoomQueries.acquire(
            2,
            "SELECT * FROM watch_progress WHERE listId = ? AND seriesId = ? ORDER BY lastWatchedAt DESC",
        )
        query.bindString(1, account.listId)
        query.bindString(2, series.seriesId)
        // Re-emits whenever the watch_progress table changes.
        val flow = FlowAdapter(QueryFlow(dao.db, arrayOf("watch_progress"), WatchProgressQuery(dao, query, 1), null))
        flow.collect(ProgressCollector(progressState, 4, progressOut))
    }
}
