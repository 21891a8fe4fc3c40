/*
 * Registered by DatabaseProvider.createBuilder on the file and the in-memory database alike. Each
 * open makes sure the staging table exists: a sync writes a list's streams of one kind into
 * melito_sync_stage and deletes them when the sync ends (SyncRunnable, and list removal).
 */
package app.database.dao

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

class DatabaseCallback : RoomDatabase.Callback() {

    override fun onOpen(db: SupportSQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `melito_sync_stage` (`listId` TEXT NOT NULL, `kind` TEXT NOT NULL, " +
                "`streamId` TEXT NOT NULL, `name` TEXT NOT NULL, `poster` TEXT, `categoryId` TEXT, `url` TEXT, " +
                "`added` INTEGER NOT NULL DEFAULT 0, `rating` TEXT NOT NULL DEFAULT '', `adult` INTEGER NOT NULL DEFAULT 0, " +
                "`plot` TEXT, PRIMARY KEY(`listId`, `kind`, `streamId`))")
    }
}
