/*
 * Room's implementation of MelitoDb, written by hand since this build runs no annotation
 * processor. Its open helper creates, validates and migrates the schema through AppHelper's
 * createTables, validateSchema and createFtsTriggers, under identity hash
 * 4c6c6e7dbee8eacafb9faeccf0ce8d74.
 */
package com.qualario.tv.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.database.dao.ContentDao
import app.database.dao.WatchProgressDao
import app.security.AppHelper

/**
 * Implements MelitoDb over SQLite. createOpenHelper wraps a RoomOpenHelper delegate that passes
 * table creation, schema checks and post-migration trigger setup to AppHelper, and that records
 * the open database and starts invalidation tracking before any registered onOpen callbacks run.
 * TABLES is shared by dropAllTables, clearAllTables and the invalidation tracker, so a table
 * missing from it is skipped by all three. Each DAO is built lazily on first use and then reused
 * for this instance.
 */
class MelitoDb_Impl : MelitoDb() {

    private val contentDao by lazy { ContentDao(this) }

    private val watchProgressDao by lazy { WatchProgressDao(this) }

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // Delegate(2) is the schema version this helper opens at, the same as the version 2 in
        // MelitoDb's @Database.
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(2) {
            override fun createAllTables(db: SupportSQLiteDatabase) = AppHelper.createTables(db)

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                // Every name in TABLES is dropped, the _fts tables included, and only after that
                // are the destructive-migration callbacks told.
                for (table in TABLES) db.execSQL("DROP TABLE IF EXISTS `$table`")
                mCallbacks?.forEach { it.onDestructiveMigration(db) }
            }

            override fun onCreate(db: SupportSQLiteDatabase) {
                mCallbacks?.forEach { it.onCreate(db) }
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                // mDatabase and the invalidation tracker are set up before the callbacks run, so a
                // callback that queries or observes finds them ready.
                mDatabase = db
                internalInitInvalidationTracker(db)
                mCallbacks?.forEach { it.onOpen(db) }
            }

            // The FTS sync triggers are dropped before a migration and made again after it.
            override fun onPreMigrate(db: SupportSQLiteDatabase) = dropFtsSyncTriggers(db)

            // This remakes the FTS sync triggers that onPreMigrate dropped.
            override fun onPostMigrate(db: SupportSQLiteDatabase) = AppHelper.createFtsTriggers(db)

            override fun onValidateSchema(db: SupportSQLiteDatabase) = AppHelper.validateSchema(db)
        }, "4c6c6e7dbee8eacafb9faeccf0ce8d74")
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build())
    }

    /**
     * Each _fts table is mapped to the table it indexes, so a change to live_channel also
     * invalidates queries that read live_fts.
     */
    override fun createInvalidationTracker() = InvalidationTracker(
        this, hashMapOf("live_fts" to "live_channel", "vod_fts" to "vod_item", "series_fts" to "series_item"),
        HashMap(), *TABLES)

    override fun clearAllTables() {
        assertNotMainThread()
        val db = openHelper.writableDatabase
        try {
            beginTransaction()
            // Names ending in _fts are skipped, so of the ten tables only the other seven get a
            // DELETE, all inside one transaction.
            for (table in TABLES) if (!table.endsWith("_fts")) db.execSQL("DELETE FROM `$table`")
            setTransactionSuccessful()
        } finally {
            endTransaction()
            // The checkpoint and VACUUM run after endTransaction, even when a DELETE failed,
            // because SQLite refuses VACUUM inside an open transaction.
            db.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!db.inTransaction()) db.execSQL("VACUUM")
        }
    }

    /**
     * Neither DAO needs a type converter.
     */
    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> =
        mapOf(ContentDao::class.java to emptyList(), WatchProgressDao::class.java to emptyList())

    override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> = emptySet()

    override fun getAutoMigrations(
        autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>,
    ): List<Migration> = emptyList()

    override fun contentDao(): ContentDao = contentDao

    override fun watchProgressDao(): WatchProgressDao = watchProgressDao

    private companion object {
        val TABLES = arrayOf(
            "category", "live_channel", "vod_item", "series_item", "episode",
            "live_fts", "vod_fts", "series_fts", "sync_state", "watch_progress")
    }
}
