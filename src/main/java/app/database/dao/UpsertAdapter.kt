/*
 * Inserts entities into one of four SQLite tables, with the table and the conflict rule chosen by
 * an integer variant fixed at construction. createQuery() supplies the SQL text for that variant, and
 * bindEntity fills its positional placeholders from one entity in exactly the column order that
 * text lists. insertAll takes a statement from acquire(), then binds and runs it once per item, and
 * finally passes it to release(). The variant must match the entity type used as T, because bindEntity
 * casts each value to the type that variant expects.
 */
package app.database.dao

import com.qualario.tv.db.CategoryEntity
import com.qualario.tv.db.EpisodeEntity
import com.qualario.tv.db.SyncStateEntity
import com.qualario.tv.db.WatchProgressEntity
import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement

class UpsertAdapter<T : Any?>(database: RoomDatabase,
        variant: Int) : SharedSQLiteStatement(database) {

    @JvmField
    val variant: Int = variant

    /**
     * Variants 0 to 3 use INSERT OR REPLACE, so a row whose key conflicts with an existing row
     * replaces it. Any other value, such as 4 or -1, falls to the else branch, which uses INSERT
     * OR IGNORE and leaves the existing watch_progress row untouched.
     */
    public override fun createQuery(): String = when (variant) {
            0 -> "INSERT OR REPLACE INTO `category` (`listId`,`kind`,`categoryId`,`name`,`adult`,`sortIdx`) VALUES (?,?,?,?,?,?)"
            1 -> "INSERT OR REPLACE INTO `episode` (`listId`,`episodeId`,`seriesId`,`season`,`number`,`title`,`url`) VALUES (?,?,?,?,?,?,?)"
            2 -> "INSERT OR REPLACE INTO `sync_state` (`listId`,`kind`,`syncedAt`) VALUES (?,?,?)"
            3 -> "INSERT OR REPLACE INTO `watch_progress` (`contentKey`,`listId`,`streamId`,`type`,`seriesId`,`seasonNumber`,`episodeNumber`,`title`,`seriesTitle`,`posterUrl`,`url`,`positionMs`,`durationMs`,`isCompleted`,`hidden`,`lastWatchedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
            else -> "INSERT OR IGNORE INTO `watch_progress` (`contentKey`,`listId`,`streamId`,`type`,`seriesId`,`seasonNumber`,`episodeNumber`,`title`,`seriesTitle`,`posterUrl`,`url`,`positionMs`,`durationMs`,`isCompleted`,`hidden`,`lastWatchedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
        }

    public fun bindEntity(statement: SupportSQLiteStatement, `value`: T) {
        when (variant) {
            0 -> {
                // A value of any other type, or null, makes this cast throw before any index is
                // set.
                val _tmp: CategoryEntity = value as CategoryEntity
                statement.bindString(1, _tmp.listId)
                statement.bindString(2, _tmp.kind)
                statement.bindString(3, _tmp.categoryId)
                statement.bindString(4, _tmp.name)
                // Booleans go in as integers. For example, adult true gives 1L at index 5, and a
                // sortIdx of 3 gives 3L at index 6.
                val _tmp_1: Int = if (_tmp.adult) 1 else 0
                statement.bindLong(5, _tmp_1.toLong())
                statement.bindLong(6, _tmp.sortIdx.toLong())
            }
            1 -> {
                val _tmp_2: EpisodeEntity = value as EpisodeEntity
                statement.bindString(1, _tmp_2.listId)
                statement.bindString(2, _tmp_2.episodeId)
                statement.bindString(3, _tmp_2.seriesId)
                statement.bindLong(4, _tmp_2.season.toLong())
                statement.bindLong(5, _tmp_2.number.toLong())
                statement.bindString(6, _tmp_2.title)
                statement.bindString(7, _tmp_2.url)
            }
            2 -> {
                val _tmp_3: SyncStateEntity = value as SyncStateEntity
                statement.bindString(1, _tmp_3.listId)
                statement.bindString(2, _tmp_3.kind)
                statement.bindLong(3, _tmp_3.syncedAt)
            }
            3 -> {
                val _tmp_4: WatchProgressEntity = value as WatchProgressEntity
                statement.bindString(1, _tmp_4.contentKey)
                statement.bindString(2, _tmp_4.listId)
                statement.bindString(3, _tmp_4.streamId)
                statement.bindString(4, _tmp_4.type)
                // A null value takes bindNull at its index instead of bindString. This is done for
                // seriesId here and for posterUrl at index 10, the only nullable watch_progress
                // fields.
                val _tmp_5: String? = _tmp_4.seriesId
                if (_tmp_5 == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindString(5, _tmp_5)
                }
                statement.bindLong(6, _tmp_4.seasonNumber.toLong())
                statement.bindLong(7, _tmp_4.episodeNumber.toLong())
                statement.bindString(8, _tmp_4.title)
                statement.bindString(9, _tmp_4.seriesTitle)
                val _tmp_6: String? = _tmp_4.posterUrl
                if (_tmp_6 == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindString(10, _tmp_6)
                }
                statement.bindString(11, _tmp_4.url)
                statement.bindLong(12, _tmp_4.positionMs)
                statement.bindLong(13, _tmp_4.durationMs)
                val _tmp_7: Int = if (_tmp_4.isCompleted) 1 else 0
                statement.bindLong(14, _tmp_7.toLong())
                val _tmp_8: Int = if (_tmp_4.hidden) 1 else 0
                statement.bindLong(15, _tmp_8.toLong())
                statement.bindLong(16, _tmp_4.lastWatchedAt)
            }
            else -> {
                // Binds the same sixteen columns in the same order as variant 3, and only the SQL
                // text from createQuery() differs. Both branches must change together if a column is added.
                val _tmp_9: WatchProgressEntity = value as WatchProgressEntity
                statement.bindString(1, _tmp_9.contentKey)
                statement.bindString(2, _tmp_9.listId)
                statement.bindString(3, _tmp_9.streamId)
                statement.bindString(4, _tmp_9.type)
                val _tmp_10: String? = _tmp_9.seriesId
                if (_tmp_10 == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindString(5, _tmp_10)
                }
                statement.bindLong(6, _tmp_9.seasonNumber.toLong())
                statement.bindLong(7, _tmp_9.episodeNumber.toLong())
                statement.bindString(8, _tmp_9.title)
                statement.bindString(9, _tmp_9.seriesTitle)
                val _tmp_11: String? = _tmp_9.posterUrl
                if (_tmp_11 == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindString(10, _tmp_11)
                }
                statement.bindString(11, _tmp_9.url)
                statement.bindLong(12, _tmp_9.positionMs)
                statement.bindLong(13, _tmp_9.durationMs)
                val _tmp_12: Int = if (_tmp_9.isCompleted) 1 else 0
                statement.bindLong(14, _tmp_12.toLong())
                val _tmp_13: Int = if (_tmp_9.hidden) 1 else 0
                statement.bindLong(15, _tmp_13.toLong())
                statement.bindLong(16, _tmp_9.lastWatchedAt)
            }
        }
    }

    /**
     * One statement serves every item, and each pass gives every placeholder index again before
     * calling stmt.executeInsert().
     */
    public fun insertAll(entities: Iterable<T>) {
        val stmt: SupportSQLiteStatement = acquire()
        try {
            // An empty iterable skips the loop, but the statement from acquire() still reaches release().
            for (_item: T in entities) {
                bindEntity(stmt, _item)
                stmt.executeInsert()
            }
        } finally {
            // Runs even when a cast or stmt.executeInsert() throws partway through. This method does not undo
            // items handled before the failure.
            release(stmt)
        }
    }
}
