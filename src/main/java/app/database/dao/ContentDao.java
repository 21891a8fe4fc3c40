/*
 * Holds the series, episode and live-channel write helpers, built from fixed kind numbers, and
 * reads live channels and episodes into entity lists. queryLive and LiveChannelRowMapper both turn
 * rows into LiveEntity through the static liveFromCursor. episodesForSeries builds, binds, runs
 * and releases its own query. Each read calls database.assertNotSuspendingTransaction() before database.query() and closes the
 * cursor in a finally block.
 */
package app.database.dao;

import androidx.room.util.CursorUtil;

import android.database.Cursor;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.qualario.tv.db.CategoryEntity;
import com.qualario.tv.db.EpisodeEntity;
import com.qualario.tv.db.LiveEntity;
import com.qualario.tv.db.MelitoDb_Impl;
import com.qualario.tv.db.SyncStateEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;

public final class ContentDao {
    public final MelitoDb_Impl database;
    public final UpsertAdapter seriesInserter;
    public final UpsertAdapter episodeInserter;
    public final UpsertAdapter liveInserter;
    public final DeleteStatement categoryKindDeleter;
    public final DeleteStatement seriesEpisodeDeleter;
    public final DeleteStatement syncStateDeleter;
    public final DeleteStatement liveChannelDeleter;
    public final DeleteStatement vodItemDeleter;
    public final DeleteStatement seriesItemDeleter;
    public final DeleteStatement episodeDeleter;
    public final DeleteStatement categoryDeleter;

    public ContentDao(MelitoDb_Impl database) {
        this.database = database;
        // The inserter kinds 0 to 2 are UpsertAdapter's numbering, separate from the
        // DeleteStatement kinds below.
        this.seriesInserter = new UpsertAdapter(database, 0);
        this.episodeInserter = new UpsertAdapter(database, 1);
        this.liveInserter = new UpsertAdapter(database, 2);
        this.categoryKindDeleter = new DeleteStatement(database, 3);
        this.seriesEpisodeDeleter = new DeleteStatement(database, 4);
        // Built but never stored.
        new DeleteStatement(database, 5);
        this.syncStateDeleter = new DeleteStatement(database, 6);
        this.liveChannelDeleter = new DeleteStatement(database, 7);
        this.vodItemDeleter = new DeleteStatement(database, 8);
        // Kinds 0, 1 and 2 give the series_item, episode and category deletes keyed only by
        // listId. Kinds 3 and 4 add a kind or seriesId condition.
        this.seriesItemDeleter = new DeleteStatement(database, 0);
        this.episodeDeleter = new DeleteStatement(database, 1);
        this.categoryDeleter = new DeleteStatement(database, 2);
    }

    /**
     * Runs a caller-supplied query and returns one LiveEntity per row, in cursor order. assertNotSuspendingTransaction() is
     * never called here on this query, unlike the query that episodesForSeries builds for itself.
     */
    public final ArrayList queryLive(SupportSQLiteQuery query) {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotSuspendingTransaction();
        Cursor cursor = roomDatabase.query(query, null);
        ArrayList list;
        try {
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(liveFromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Static, and called both from queryLive and from LiveChannelRowMapper.convertRows, neither of which
     * needs a ContentDao instance for it.
     */
    public static final LiveEntity liveFromCursor(Cursor cursor) {
        int rowIdIndex = CursorUtil.getColumnIndex(cursor, "rowid");
        int liveListIdIndex = CursorUtil.getColumnIndex(cursor, "listId");
        int liveStreamIdIndex = CursorUtil.getColumnIndex(cursor, "streamId");
        int liveNameIndex = CursorUtil.getColumnIndex(cursor, "name");
        int liveLogoIndex = CursorUtil.getColumnIndex(cursor, "logo");
        int liveCategoryIndex = CursorUtil.getColumnIndex(cursor, "categoryId");
        int liveUrlIndex = CursorUtil.getColumnIndex(cursor, "url");
        int liveAdultIndex = CursorUtil.getColumnIndex(cursor, "adult");
        int liveGenIndex = CursorUtil.getColumnIndex(cursor, "gen");
        int liveSortIdxIndex = CursorUtil.getColumnIndex(cursor, "sortIdx");
        // A -1 index leaves the cursor unread for that field: rowid, gen and sortIdx get 0L,
        // strings get null, and adult gets false.
        long rowId = rowIdIndex == -1 ? 0L : cursor.getLong(rowIdIndex);
        String listId = liveListIdIndex == -1 ? null : cursor.getString(liveListIdIndex);
        String streamId = liveStreamIdIndex == -1 ? null : cursor.getString(liveStreamIdIndex);
        String name = liveNameIndex == -1 ? null : cursor.getString(liveNameIndex);
        // logo and categoryId also become null for an SQL NULL value; the other strings check only
        // the index.
        String logo = liveLogoIndex != -1 && !cursor.isNull(liveLogoIndex) ? cursor.getString(liveLogoIndex) : null;
        String categoryId = liveCategoryIndex != -1 && !cursor.isNull(liveCategoryIndex) ? cursor.getString(liveCategoryIndex) : null;
        String url = liveUrlIndex == -1 ? null : cursor.getString(liveUrlIndex);
        boolean adult = liveAdultIndex != -1 && cursor.getInt(liveAdultIndex) != 0;
        long generation = liveGenIndex == -1 ? 0L : cursor.getLong(liveGenIndex);
        long sortIdx = liveSortIdxIndex == -1 ? 0L : cursor.getLong(liveSortIdxIndex);
        return new LiveEntity(rowId, listId, streamId, name, logo, categoryId, url, adult, generation, sortIdx);
    }

    /**
     * Returns every episode of one series in one list, sorted by season, then episode number, then
     * episodeId. For example, season 1 episode 10 comes before season 2 episode 1.
     */
    public final ArrayList episodesForSeries(String listId, String seriesId) {
        // Touches the shared query pool before acquiring a query from it.
        TreeMap queryPool = RoomSQLiteQuery.queryPool;
        // The 2 passed with the SQL matches its two placeholders, which are then bound as listId
        // at position 1 and seriesId at position 2.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM episode WHERE listId = ? AND seriesId = ? ORDER BY season, number, episodeId", 2);
        query.bindString(1, listId);
        query.bindString(2, seriesId);
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotSuspendingTransaction();
        Cursor cursor = roomDatabase.query(query, null);
        ArrayList result;
        try {
            // Unlike in liveFromCursor, these indices are used without a -1 check, and every
            // column is read with no isNull test.
            int listIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "listId");
            int episodeIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "episodeId");
            int seriesIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "seriesId");
            int seasonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "season");
            int numberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "number");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String listIdValue = cursor.getString(listIdIndex);
                String episodeIdValue = cursor.getString(episodeIdIndex);
                String seriesIdValue = cursor.getString(seriesIdIndex);
                int seasonValue = cursor.getInt(seasonIndex);
                int numberValue = cursor.getInt(numberIndex);
                String titleValue = cursor.getString(titleIndex);
                String urlValue = cursor.getString(urlIndex);
                result.add(new EpisodeEntity(listIdValue, episodeIdValue, seriesIdValue, seasonValue, numberValue, titleValue, urlValue));
            }
        } finally {
            // The cursor is closed before query.release() runs, and both happen even if reading a row
            // throws.
            cursor.close();
            query.release();
        }
        return result;
    }

    /** Writes a list's categories through seriesInserter, which holds the category INSERT. */
    public final void insertCategories(List<CategoryEntity> categories) {
        insert(this.seriesInserter, categories);
    }

    /** Stamps one list and kind through liveInserter, which holds the sync_state INSERT. */
    public final void setSyncState(SyncStateEntity state) {
        insert(this.liveInserter, Collections.singletonList(state));
    }

    /** Writes live channels (BackgroundTask kind 2) in one transaction; the FTS triggers index them. */
    public final void insertAll(List<LiveEntity> channels) {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = roomDatabase.compileStatement("INSERT OR REPLACE INTO `live_channel` "
                + "(`listId`,`streamId`,`name`,`logo`,`categoryId`,`url`,`adult`,`gen`,`sortIdx`) VALUES (?,?,?,?,?,?,?,?,?)");
        roomDatabase.beginTransaction();
        try {
            for (LiveEntity live : channels) {
                statement.bindString(1, live.getListId());
                statement.bindString(2, live.getStreamId());
                statement.bindString(3, live.getName());
                if (live.getLogo() == null) statement.bindNull(4); else statement.bindString(4, live.getLogo());
                if (live.getCategoryId() == null) statement.bindNull(5); else statement.bindString(5, live.getCategoryId());
                statement.bindString(6, live.getUrl());
                statement.bindLong(7, live.getAdult() ? 1L : 0L);
                statement.bindLong(8, live.getGen());
                statement.bindLong(9, live.getSortIdx());
                statement.executeInsert();
            }
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }

    public final void deleteCategoriesOfList(String listId, String kind) {
        execute(this.categoryKindDeleter, listId, kind);
    }

    public final void deleteCategoriesByList(String listId) {
        execute(this.categoryDeleter, listId);
    }

    /** Deletes every episode of the list, whatever its series or season. */
    public final void deleteEpisodesByList(String listId) {
        execute(this.episodeDeleter, listId);
    }

    /** Deletes the episodes of one series of the list. */
    public final void deleteEpisodesOfSeries(String listId, String seriesId) {
        execute(this.seriesEpisodeDeleter, listId, seriesId);
    }

    public final void deleteSyncState(String listId) {
        execute(this.syncStateDeleter, listId);
    }

    public final void deleteLiveChannelsByList(String listId) {
        execute(this.liveChannelDeleter, listId);
    }

    public final void deleteVodItemsByList(String listId) {
        execute(this.vodItemDeleter, listId);
    }

    public final void deleteSeriesItemsByList(String listId) {
        execute(this.seriesItemDeleter, listId);
    }

    private void insert(UpsertAdapter adapter, List entities) {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotSuspendingTransaction();
        roomDatabase.beginTransaction();
        try {
            adapter.insertAll(entities);
            roomDatabase.setTransactionSuccessful();
        } finally {
            roomDatabase.endTransaction();
        }
    }

    /** Binds args to the statement's placeholders in order and runs it in one transaction. */
    private void execute(SharedSQLiteStatement sharedStatement, String... args) {
        RoomDatabase roomDatabase = this.database;
        roomDatabase.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = sharedStatement.acquire();
        for (int i = 0; i < args.length; i++) {
            statement.bindString(i + 1, args[i]);
        }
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
}
