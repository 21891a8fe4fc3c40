/*
 * Defines the guide cache schema. channel_map links each list's stream ids to guide ids. list_meta
 * holds each list's source URL and fetch stats. programme holds the guide rows. Any version change
 * drops all three tables and rebuilds them empty.
 */
package app.iptv

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Cache separada do guia (EPG), em epg.db. Só leitura por
 * (list_id, epg_id, intervalo de tempo), com índice dedicado.
 */
class EpgDatabaseHelper(val context: Context) :
    SQLiteOpenHelper(context, "epg.db", null, 1) {

    /**
     * Write-ahead logging lets guide queries read while a refresh transaction is writing.
     */
    override fun onConfigure(db: SQLiteDatabase) { db.enableWriteAheadLogging() }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE channel_map (" +
            "list_id TEXT NOT NULL, stream_id TEXT NOT NULL, epg_id TEXT NOT NULL, " +
            "archive_days INTEGER NOT NULL DEFAULT 0, " +
            "PRIMARY KEY (list_id, stream_id))")
        // Serves lookups by guide id within one list, such as the join from a stream to its
        // programmes.
        db.execSQL("CREATE INDEX channel_map_epg ON channel_map (list_id, epg_id)")
        db.execSQL("CREATE TABLE list_meta (" +
            "list_id TEXT PRIMARY KEY, header_url TEXT, " +
            "fetched_at INTEGER NOT NULL DEFAULT 0, programmes INTEGER NOT NULL DEFAULT 0)")
        db.execSQL("CREATE TABLE programme (" +
            "list_id TEXT NOT NULL, epg_id TEXT NOT NULL, " +
            "start INTEGER NOT NULL, stop INTEGER NOT NULL, " +
            "title TEXT NOT NULL, descr TEXT NOT NULL)")
        // Matches the list, guide id and start filter and ordering used by programme queries.
        db.execSQL("CREATE INDEX programme_ch ON programme (list_id, epg_id, start)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        for (t in listOf("channel_map", "list_meta", "programme")) {
            db.execSQL("DROP TABLE IF EXISTS $t")
        }
        onCreate(db)
    }
}
