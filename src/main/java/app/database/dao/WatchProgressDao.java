/*
 * Writes and reads watch_progress rows. Single saves and batch inserts go through two
 * UpsertAdapter kinds, deletes through DeleteStatement kinds 11 and 12, and an episode count
 * through its own query. Every method calls database.b() first. Each write then runs between
 * database.c() and database.k(), and database.n() is called only after the write finished without
 * throwing.
 */
package app.database.dao;

import android.database.Cursor;

import com.qualario.tv.db.MelitoDb_Impl;
import com.qualario.tv.db.WatchProgressEntity;

import java.util.ArrayList;
import java.util.TreeMap;

import D1.k_2;
import d.c_2;
import x1.r_2;
import x1.w_2;
import x1.y_2;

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
        r_2 roomDatabase = this.database;
        roomDatabase.b();
        y_2 sharedStatement = this.contentKeyDeleter;
        k_2 statement = sharedStatement.a();
        statement.f(1, contentKey);
        try {
            roomDatabase.c();
            try {
                statement.b();
                roomDatabase.n();
            } finally {
                roomDatabase.k();
            }
        } finally {
            // The statement from a() is always handed back through d(), even if c(), b() or k()
            // throws.
            sharedStatement.d(statement);
        }
    }

    public final void deleteEpisodeProgress(int seasonNumber, int episodeNumber, String listId, String seriesId) {
        r_2 roomDatabase = this.database;
        roomDatabase.b();
        y_2 sharedStatement = this.episodeDeleter;
        k_2 statement = sharedStatement.a();
        // Binding follows the SQL's order, not the parameter order: deleteEpisodeProgress(2, 5,
        // "L", "S") binds L, S, 2 and 5 at positions 1 to 4.
        statement.f(1, listId);
        statement.f(2, seriesId);
        statement.s(3, seasonNumber);
        statement.s(4, episodeNumber);
        try {
            roomDatabase.c();
            try {
                statement.b();
                roomDatabase.n();
            } finally {
                roomDatabase.k();
            }
        } finally {
            sharedStatement.d(statement);
        }
    }

    public final void insertAll(ArrayList entities) {
        r_2 roomDatabase = this.database;
        roomDatabase.b();
        roomDatabase.c();
        try {
            // The whole list goes through one f() call inside a single c()/k() span; an empty list
            // is still passed to f() within that span.
            this.listInserter.f(entities);
            roomDatabase.n();
        } finally {
            roomDatabase.k();
        }
    }

    public final int countEpisodes(String listId) {
        // Touches the shared query pool before acquiring a query from it.
        TreeMap queryPool = w_2.j;
        // Counts only EPISODE rows whose seriesId is still NULL, the same rows that the kind 9
        // update targets.
        w_2 query = c_2.g(1, "SELECT COUNT(*) FROM watch_progress WHERE listId = ? AND type = 'EPISODE' AND seriesId IS NULL");
        query.f(1, listId);
        r_2 roomDatabase = this.database;
        roomDatabase.b();
        Cursor cursor = roomDatabase.l(query, null);
        try {
            // moveToFirst returns false when there is no row, giving 0. Otherwise the single COUNT
            // row holds the count in column 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.b();
        }
    }

    public final void save(WatchProgressEntity entity) {
        r_2 roomDatabase = this.database;
        roomDatabase.b();
        roomDatabase.c();
        try {
            UpsertAdapter upsertAdapter = this.entityInserter;
            k_2 statement = upsertAdapter.a();
            try {
                upsertAdapter.e(statement, entity);
                statement.a();
            } finally {
                // Runs before n(), and also when e() or the statement's a() throws.
                upsertAdapter.d(statement);
            }
            roomDatabase.n();
        } finally {
            roomDatabase.k();
        }
    }
}
