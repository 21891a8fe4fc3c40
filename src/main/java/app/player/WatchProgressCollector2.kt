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
import app.flow.FlowAdapter
import app.iptv.SeriesItem
import androidx.compose.runtime.MutableState
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery

class WatchProgressCollector2(
    private val account: SavedList,
    private val series: SeriesItem,
    private val progressState: MutableState<Any?>,
    private val progressOut: MutableState<Any?>,
) {
    suspend operator fun invoke() {
        val dao = WatchProgressRepository.dao()
        // The argument count of 2 matches the two placeholders. Bind positions are 1-based: 1 is
        // listId and 2 is seriesId, in SQL order.
        val query = RoomSQLiteQuery.acquire(
            "SELECT * FROM watch_progress WHERE listId = ? AND seriesId = ? ORDER BY lastWatchedAt DESC",
            2,
        )
        query.bindString(1, account.listId)
        query.bindString(2, series.seriesId)
        // Re-emits whenever the watch_progress table changes.
        val flow = FlowAdapter(CoroutinesRoom.createFlow(dao.db, false, arrayOf("watch_progress"), WatchProgressQuery(dao, query, 1)))
        flow.collect(ProgressCollector(progressState, 4, progressOut))
    }
}
