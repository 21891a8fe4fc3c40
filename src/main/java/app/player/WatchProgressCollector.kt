/*
 * Keeps resultState in step with the saved list's movie progress rows. It builds a Room query
 * bound to the list id and turns it into a flow that runs again whenever the watch_progress table
 * changes. It then collects that flow until the calling coroutine is cancelled.
 */
package app.player

import androidx.compose.runtime.MutableState
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import com.qualario.tv.db.MelitoDb_Impl
import app.database.dao.WatchProgressQuery
import app.background.SavedList
import app.background.WatchProgressMapper
import app.background.WatchProgressRepository
import app.guide.cache.FlowSetter
import java.util.concurrent.ExecutorService

class WatchProgressCollector(
    private val savedList: SavedList,
    private val resultState: MutableState<*>
) : suspend () -> Unit {

    override suspend fun invoke() {
        val executor: ExecutorService = WatchProgressRepository.executor
        val listId = savedList.listId
        val dao = WatchProgressRepository.openDatabase()
        // The query takes one argument, and index 1 receives listId on the next line.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM watch_progress WHERE listId = ? AND type = 'MOVIE'", 1)
        query.bindString(1, listId)

        val callable = WatchProgressQuery(dao, query, 0)
        val database: MelitoDb_Impl = dao.database
        val flowObject = CoroutinesRoom.createFlow(database, false, arrayOf("watch_progress"), callable)

        flowObject.collect(WatchProgressMapper(FlowSetter(resultState, 1), 1))
    }
}
