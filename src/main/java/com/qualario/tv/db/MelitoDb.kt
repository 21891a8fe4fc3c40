/*
 * The app's Room database, melito.db: the catalogue of every list (categories, live channels,
 * films, series and episodes, with their full-text tables and sync stamps) and the watch history.
 * DatabaseProvider opens it once and keeps it in instance; status holds the safe-mode reason that
 * HomeContent shows through notice.
 */
package com.qualario.tv.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.database.dao.ContentDao
import app.database.dao.SortIndexMigrations
import app.database.dao.WatchProgressDao
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@Database(
    entities = [
        CategoryEntity::class, LiveEntity::class, VodEntity::class, SeriesEntity::class, EpisodeEntity::class,
        LiveFts::class, VodFts::class, SeriesFts::class, SyncStateEntity::class, WatchProgressEntity::class,
    ],
    version = 2,
)
abstract class MelitoDb : RoomDatabase() {

    abstract fun contentDao(): ContentDao

    abstract fun watchProgressDao(): WatchProgressDao

    /** Why the app runs on an in-memory database; null while melito.db is open normally. */
    class Status {
        val reason = MutableStateFlow<String?>(null)

        fun update(reason: String?) {
            this.reason.value = reason
        }
    }

    companion object {
        @Volatile
        @JvmStatic
        var instance: MelitoDb? = null

        @JvmField
        val status = Status()

        /** The safe-mode reason as HomeContent's banner reads it. */
        @JvmStatic
        val notice: StateFlow<String?>
            get() = status.reason

        /** Version 1 had no sortIdx column: SortIndexMigrations adds it, its indices and rebuilds FTS. */
        @JvmField
        val migration_1_2 = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                for (sql in SortIndexMigrations.MIGRATIONS) db.execSQL(sql as String)
            }
        }
    }
}
