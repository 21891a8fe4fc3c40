/*
 * Writes and reads watch_progress rows. Single saves and batch inserts go through two
 * UpsertAdapter kinds, deletes through DeleteStatement kinds 11 and 12, and an episode count
 * through its own query. Every method calls database.assertNotSuspendingTransaction() first. Each write then runs between
 * beginTransaction() and endTransaction(), and setTransactionSuccessful() is called only after the write finished without
 * throwing.
 */
package app.database.dao;

import android.database.Cursor;

import com.qualario.tv.db.MelitoDb_Impl;
import com.qualario.tv.db.WatchProgressEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.CoroutinesRoom;
import kotlinx.coroutines.flow.Flow;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

public final class WatchProgressDao {
    public final MelitoDb_Impl database;
    public final UpsertAdapter entityInserter;
    public final UpsertAdapter listInserter;
    public final DeleteStatement progressUpdater;
    public final DeleteStatement hiddenUpdater;
    public final DeleteStatement contentKeyDeleter;
    public final DeleteStatement episodeDeleter;

    public WatchProgressDao(MelitoDb_Impl database) {
        this.database = database;
        this.entityInserter = new UpsertAdapter(database, 3);
        this.listInserter = new UpsertAdapter(database, 4);
        // Kinds 9 to 12 select texts in DeleteStatement; 9 and 10 are UPDATEs despite the field
        // type.
        this.progressUpdater = new DeleteStatement(database, 9);
        this.hiddenUpdater = new DeleteStatement(database, 10);
        this.contentKeyDeleter = new DeleteStatement(database, 11);
        this.episodeDeleter = new DeleteStatement(database, 12);
    }

    public final void deleteByContentKey(String contentKey) {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotSuspendingTransaction();
        SharedSQLiteStatement sharedStatement = this.contentKeyDeleter;
        SupportSQLiteStatement statement = sharedStatement.acquire();
        statement.bindString(1, contentKey);
        try {
            roomDatabase.beginTransaction();
            try {
                statement.executeUpdateDelete();
                roomDatabase.setTransactionSuccessful();
            } finally {
                roomDatabase.endTransaction();
            }
        } finally {
            // The statement from acquire() is always handed back through release(), even if a transaction call or the execution
            // throws.
            sharedStatement.release(statement);
        }
    }

    public final void deleteEpisodeProgress(int seasonNumber, int episodeNumber, String listId, String seriesId) {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotSuspendingTransaction();
        SharedSQLiteStatement sharedStatement = this.episodeDeleter;
        SupportSQLiteStatement statement = sharedStatement.acquire();
        // Binding follows the SQL's order, not the parameter order: deleteEpisodeProgress(2, 5,
        // "L", "S") binds L, S, 2 and 5 at positions 1 to 4.
        statement.bindString(1, listId);
        statement.bindString(2, seriesId);
        statement.bindLong(3, seasonNumber);
        statement.bindLong(4, episodeNumber);
        try {
            roomDatabase.beginTransaction();
            try {
                statement.executeUpdateDelete();
                roomDatabase.setTransactionSuccessful();
            } finally {
                roomDatabase.endTransaction();
            }
        } finally {
            sharedStatement.release(statement);
        }
    }

    public final void insertAll(ArrayList entities) {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotSuspendingTransaction();
        roomDatabase.beginTransaction();
        try {
            // The whole list goes through one insertAll() call inside a single transaction; an empty list
            // is still passed to insertAll() within it.
            this.listInserter.insertAll(entities);
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }

    public final int countEpisodes(String listId) {
        // Touches the shared query pool before acquiring a query from it.
        TreeMap queryPool = RoomSQLiteQuery.queryPool;
        // Counts only EPISODE rows whose seriesId is still NULL, the same rows that the kind 9
        // update targets.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM watch_progress WHERE listId = ? AND type = 'EPISODE' AND seriesId IS NULL", 1);
        query.bindString(1, listId);
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotSuspendingTransaction();
        Cursor cursor = roomDatabase.query(query, null);
        try {
            // moveToFirst returns false when there is no row, giving 0. Otherwise the single COUNT
            // row holds the count in column 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    public final void save(WatchProgressEntity entity) {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotSuspendingTransaction();
        roomDatabase.beginTransaction();
        try {
            UpsertAdapter upsertAdapter = this.entityInserter;
            SupportSQLiteStatement statement = upsertAdapter.acquire();
            try {
                upsertAdapter.bindEntity(statement, entity);
                statement.executeInsert();
            } finally {
                // Runs before setTransactionSuccessful(), and also when bindEntity() or executeInsert() throws.
                upsertAdapter.release(statement);
            }
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }

    /**
     * The list's rows, most recently watched first, at most limit of them. The flow emits again
     * whenever watch_progress changes.
     */
    public final Flow<List<WatchProgressEntity>> observeByList(String listId, int limit) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM watch_progress WHERE listId = ? ORDER BY lastWatchedAt DESC LIMIT ?", 2);
        query.bindString(1, listId);
        query.bindLong(2, limit);
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"watch_progress"}, new WatchProgressQuery(this, query, 0));
    }

    /** The row stored under contentKey, or null. */
    public final WatchProgressEntity findByContentKey(String contentKey) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM watch_progress WHERE contentKey = ?", 1);
        query.bindString(1, contentKey);
        return firstRow(query);
    }

    /** The newest row of one episode of a series in a list, whatever its content key, or null. */
    public final WatchProgressEntity findBySeriesEpisode(String listId, String seriesId, int season, int episode) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM watch_progress WHERE listId = ? AND seriesId = ? AND seasonNumber = ? AND episodeNumber = ? ORDER BY lastWatchedAt DESC LIMIT 1", 4);
        query.bindString(1, listId);
        query.bindString(2, seriesId);
        query.bindLong(3, season);
        query.bindLong(4, episode);
        return firstRow(query);
    }

    private WatchProgressEntity firstRow(RoomSQLiteQuery query) {
        this.database.assertNotSuspendingTransaction();
        List rows = (List) new WatchProgressQuery(this, query, 2).call();
        return rows.isEmpty() ? null : (WatchProgressEntity) rows.get(0);
    }
}
