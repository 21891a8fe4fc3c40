/*
 * Pages a catalogue query by LIMIT and OFFSET for the grids, as room-paging's
 * LimitOffsetPagingSource does (that artifact is not in this build). Each load counts the rows and
 * reads one page in one transaction; the source invalidates itself when one of its tables changes,
 * so the grid reloads after a sync.
 */
package app.database.dao

import android.database.Cursor
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class LimitOffsetPagingSource<T : Any>(
    query: SupportSQLiteQuery,
    private val db: RoomDatabase,
    vararg tables: String,
) : PagingSource<Int, T>() {

    private val source = RoomSQLiteQuery.copyFrom(query)

    private val observer = object : InvalidationTracker.Observer(arrayOf(*tables)) {
        override fun onInvalidated(tables: Set<String>) = invalidate()
    }

    private val observing = AtomicBoolean(false)

    protected abstract fun convertRows(cursor: Cursor): List<T>

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, T> = withContext(Dispatchers.IO) {
        if (observing.compareAndSet(false, true)) db.invalidationTracker.addWeakObserver(observer)
        db.runInTransaction(Callable {
            val total = read("SELECT COUNT(*) FROM ( ${source.sql} )") { if (it.moveToFirst()) it.getInt(0) else 0 }
            val key = params.key ?: 0
            // A prepend ends at key; a refresh past the end starts one page before it.
            val offset = when (params) {
                is LoadParams.Prepend -> maxOf(0, key - params.loadSize)
                is LoadParams.Refresh -> if (key >= total) maxOf(0, total - params.loadSize) else key
                else -> key
            }
            val limit = if (params is LoadParams.Prepend) minOf(key, params.loadSize) else params.loadSize
            val rows = read("SELECT * FROM ( ${source.sql} ) LIMIT $limit OFFSET $offset") { convertRows(it) }
            val next = offset + rows.size
            LoadResult.Page(rows, if (offset > 0) offset else null, if (next < total) next else null, offset, maxOf(0, total - next))
        })
    }

    /** Runs sql with the bindings of the source query. */
    private fun <R> read(sql: String, convert: (Cursor) -> R): R {
        val query = RoomSQLiteQuery.acquire(sql, source.argCount)
        query.copyArgumentsFrom(source)
        try {
            return db.query(query, null).use(convert)
        } finally {
            query.release()
        }
    }

    override fun getRefreshKey(state: PagingState<Int, T>): Int? =
        state.anchorPosition?.let { maxOf(0, it - state.config.initialLoadSize / 2) }
}
