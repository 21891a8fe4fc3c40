/*
 * Runs one watch_progress statement, held since construction, and converts every row into a
 * WatchProgressEntity, as a Callable whose call() returns the list. The kind number picks a switch
 * branch in both call() and finalize(), but the three branches do identical work. Each reads
 * sixteen columns by name, builds one entity per row in cursor order and closes the cursor in a
 * finally block. call() does not release the statement; finalize() releases it, so every call
 * made before then runs the same statement.
 */
package app.database.dao;

import androidx.room.util.CursorUtil;

import android.database.Cursor;

import com.qualario.tv.db.WatchProgressEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;

/**
 * Implements the raw Callable interface, so call() can be handed to anything that runs a Callable
 * and expects an Object back.
 */
public final class WatchProgressQuery implements Callable {
    /**
     * Any value other than 0 or 1 reaches the default branch; every branch gives the same result.
     */
    public final int kind;
    /**
     * Only dao.database is used, to run the statement.
     */
    public final WatchProgressDao dao;
    /**
     * Kept for the object's whole life: each call() runs it, and finalize() releases it.
     */
    public final RoomSQLiteQuery statement;

    public WatchProgressQuery(WatchProgressDao dao, RoomSQLiteQuery statement, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.statement = statement;
    }

    /**
     * Returns an ArrayList of WatchProgressEntity; because Callable is raw, the declared result is
     * Object and callers must cast it.
     */
    @Override
    public final Object call() {
        switch (kind) {
            case 0:
                // The statement goes straight to database.query() with a null second argument. Unlike
                // the WatchProgressDao methods, no assertNotSuspendingTransaction() call comes first here.
                Cursor cursor = dao.database.query(statement, null);
                try {
                    // The sixteen indices are found once, before the loop, and used without a -1
                    // check, so they stay fixed for the whole cursor.
                    int contentKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "contentKey");
                    int listIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "listId");
                    int streamIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "streamId");
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int seriesIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "seriesId");
                    int seasonNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "seasonNumber");
                    int episodeNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "episodeNumber");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int seriesTitleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "seriesTitle");
                    int posterUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "posterUrl");
                    int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
                    int positionMsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "positionMs");
                    int durationMsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "durationMs");
                    int isCompletedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isCompleted");
                    int hiddenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hidden");
                    int lastWatchedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastWatchedAt");
                    // Sized to getCount, so an empty result gives an empty list and no entity is
                    // built.
                    ArrayList result = new ArrayList(cursor.getCount());
                    // On a fresh cursor, moveToNext starts from before the first row, so every row
                    // is visited once.
                    while (cursor.moveToNext()) {
                        String contentKeyValue = cursor.getString(contentKeyIndex);
                        String listIdValue = cursor.getString(listIdIndex);
                        String streamIdValue = cursor.getString(streamIdIndex);
                        String typeValue = cursor.getString(typeIndex);
                        // seriesId is tested with isNull. contentKey, listId, streamId, type,
                        // title, seriesTitle and url go straight to getString.
                        String seriesIdValue = cursor.isNull(seriesIdIndex) ? null : cursor.getString(seriesIdIndex);
                        // Season and episode numbers are read as int and the three timing fields
                        // as long. positionMs and durationMs are passed through as stored.
                        int seasonNumberValue = cursor.getInt(seasonNumberIndex);
                        int episodeNumberValue = cursor.getInt(episodeNumberIndex);
                        String titleValue = cursor.getString(titleIndex);
                        String seriesTitleValue = cursor.getString(seriesTitleIndex);
                        // A NULL posterUrl arrives here as null; that is also the case the kind 9
                        // UPDATE in DeleteStatement fills through COALESCE.
                        String posterUrlValue = cursor.isNull(posterUrlIndex) ? null : cursor.getString(posterUrlIndex);
                        String urlValue = cursor.getString(urlIndex);
                        long positionMsValue = cursor.getLong(positionMsIndex);
                        long durationMsValue = cursor.getLong(durationMsIndex);
                        // Any nonzero stored int makes isCompleted or hidden true: 1 gives true, 0
                        // gives false.
                        boolean isCompletedValue = cursor.getInt(isCompletedIndex) != 0;
                        boolean hiddenValue = cursor.getInt(hiddenIndex) != 0;
                        long lastWatchedAtValue = cursor.getLong(lastWatchedAtIndex);
                        // Argument order follows the column list above, with contentKey first and
                        // lastWatchedAt last.
                        result.add(new WatchProgressEntity(
                                contentKeyValue,
                                listIdValue,
                                streamIdValue,
                                typeValue,
                                seriesIdValue,
                                seasonNumberValue,
                                episodeNumberValue,
                                titleValue,
                                seriesTitleValue,
                                posterUrlValue,
                                urlValue,
                                positionMsValue,
                                durationMsValue,
                                isCompletedValue,
                                hiddenValue,
                                lastWatchedAtValue));
                    }
                    // The return value is computed before the finally runs, so the cursor is
                    // closed only after the whole list is built.
                    return result;
                } finally {
                    cursor.close();
                }
            // Same conversion as kind 0, on its own cursor variable.
            case 1:
                // Opened before the try, so if query() throws there is no cursor to close.
                Cursor episodeCursor = dao.database.query(statement, null);
                try {
                    int contentKeyIndex = CursorUtil.getColumnIndexOrThrow(episodeCursor, "contentKey");
                    int listIdIndex = CursorUtil.getColumnIndexOrThrow(episodeCursor, "listId");
                    int streamIdIndex = CursorUtil.getColumnIndexOrThrow(episodeCursor, "streamId");
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(episodeCursor, "type");
                    int seriesIdIndex = CursorUtil.getColumnIndexOrThrow(episodeCursor, "seriesId");
                    int seasonNumberIndex = CursorUtil.getColumnIndexOrThrow(episodeCursor, "seasonNumber");
                    int episodeNumberIndex = CursorUtil.getColumnIndexOrThrow(episodeCursor, "episodeNumber");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(episodeCursor, "title");
                    int seriesTitleIndex = CursorUtil.getColumnIndexOrThrow(episodeCursor, "seriesTitle");
                    int posterUrlIndex = CursorUtil.getColumnIndexOrThrow(episodeCursor, "posterUrl");
                    int urlIndex = CursorUtil.getColumnIndexOrThrow(episodeCursor, "url");
                    int positionMsIndex = CursorUtil.getColumnIndexOrThrow(episodeCursor, "positionMs");
                    int durationMsIndex = CursorUtil.getColumnIndexOrThrow(episodeCursor, "durationMs");
                    int isCompletedIndex = CursorUtil.getColumnIndexOrThrow(episodeCursor, "isCompleted");
                    int hiddenIndex = CursorUtil.getColumnIndexOrThrow(episodeCursor, "hidden");
                    int lastWatchedAtIndex = CursorUtil.getColumnIndexOrThrow(episodeCursor, "lastWatchedAt");
                    ArrayList result = new ArrayList(episodeCursor.getCount());
                    // Rows come out in the order the statement's SQL gives them; this loop adds no
                    // ordering of its own.
                    while (episodeCursor.moveToNext()) {
                        String contentKeyValue = episodeCursor.getString(contentKeyIndex);
                        String listIdValue = episodeCursor.getString(listIdIndex);
                        String streamIdValue = episodeCursor.getString(streamIdIndex);
                        String typeValue = episodeCursor.getString(typeIndex);
                        String seriesIdValue = episodeCursor.isNull(seriesIdIndex) ? null : episodeCursor.getString(seriesIdIndex);
                        int seasonNumberValue = episodeCursor.getInt(seasonNumberIndex);
                        int episodeNumberValue = episodeCursor.getInt(episodeNumberIndex);
                        String titleValue = episodeCursor.getString(titleIndex);
                        String seriesTitleValue = episodeCursor.getString(seriesTitleIndex);
                        String posterUrlValue = episodeCursor.isNull(posterUrlIndex) ? null : episodeCursor.getString(posterUrlIndex);
                        String urlValue = episodeCursor.getString(urlIndex);
                        long positionMsValue = episodeCursor.getLong(positionMsIndex);
                        long durationMsValue = episodeCursor.getLong(durationMsIndex);
                        boolean isCompletedValue = episodeCursor.getInt(isCompletedIndex) != 0;
                        boolean hiddenValue = episodeCursor.getInt(hiddenIndex) != 0;
                        long lastWatchedAtValue = episodeCursor.getLong(lastWatchedAtIndex);
                        result.add(new WatchProgressEntity(
                                contentKeyValue,
                                listIdValue,
                                streamIdValue,
                                typeValue,
                                seriesIdValue,
                                seasonNumberValue,
                                episodeNumberValue,
                                titleValue,
                                seriesTitleValue,
                                posterUrlValue,
                                urlValue,
                                positionMsValue,
                                durationMsValue,
                                isCompletedValue,
                                hiddenValue,
                                lastWatchedAtValue));
                    }
                    // The finally below closes episodeCursor after the list is built, whether or
                    // not a row read throws.
                    return result;
                } finally {
                    episodeCursor.close();
                }
            // Every kind except 0 and 1, including negatives, lands here and gets the same
            // sixteen-column conversion.
            default:
                // Like the other branches, this runs the stored statement again on every call, so
                // repeated calls read the rows present at that time.
                Cursor defaultCursor = dao.database.query(statement, null);
                try {
                    int contentKeyIndex = CursorUtil.getColumnIndexOrThrow(defaultCursor, "contentKey");
                    int listIdIndex = CursorUtil.getColumnIndexOrThrow(defaultCursor, "listId");
                    int streamIdIndex = CursorUtil.getColumnIndexOrThrow(defaultCursor, "streamId");
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(defaultCursor, "type");
                    int seriesIdIndex = CursorUtil.getColumnIndexOrThrow(defaultCursor, "seriesId");
                    int seasonNumberIndex = CursorUtil.getColumnIndexOrThrow(defaultCursor, "seasonNumber");
                    int episodeNumberIndex = CursorUtil.getColumnIndexOrThrow(defaultCursor, "episodeNumber");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(defaultCursor, "title");
                    int seriesTitleIndex = CursorUtil.getColumnIndexOrThrow(defaultCursor, "seriesTitle");
                    int posterUrlIndex = CursorUtil.getColumnIndexOrThrow(defaultCursor, "posterUrl");
                    int urlIndex = CursorUtil.getColumnIndexOrThrow(defaultCursor, "url");
                    int positionMsIndex = CursorUtil.getColumnIndexOrThrow(defaultCursor, "positionMs");
                    int durationMsIndex = CursorUtil.getColumnIndexOrThrow(defaultCursor, "durationMs");
                    int isCompletedIndex = CursorUtil.getColumnIndexOrThrow(defaultCursor, "isCompleted");
                    int hiddenIndex = CursorUtil.getColumnIndexOrThrow(defaultCursor, "hidden");
                    int lastWatchedAtIndex = CursorUtil.getColumnIndexOrThrow(defaultCursor, "lastWatchedAt");
                    // An empty default-branch result also yields an empty list, never null.
                    ArrayList result = new ArrayList(defaultCursor.getCount());
                    while (defaultCursor.moveToNext()) {
                        String contentKeyValue = defaultCursor.getString(contentKeyIndex);
                        String listIdValue = defaultCursor.getString(listIdIndex);
                        String streamIdValue = defaultCursor.getString(streamIdIndex);
                        String typeValue = defaultCursor.getString(typeIndex);
                        String seriesIdValue = defaultCursor.isNull(seriesIdIndex) ? null : defaultCursor.getString(seriesIdIndex);
                        int seasonNumberValue = defaultCursor.getInt(seasonNumberIndex);
                        int episodeNumberValue = defaultCursor.getInt(episodeNumberIndex);
                        String titleValue = defaultCursor.getString(titleIndex);
                        String seriesTitleValue = defaultCursor.getString(seriesTitleIndex);
                        String posterUrlValue = defaultCursor.isNull(posterUrlIndex) ? null : defaultCursor.getString(posterUrlIndex);
                        String urlValue = defaultCursor.getString(urlIndex);
                        long positionMsValue = defaultCursor.getLong(positionMsIndex);
                        long durationMsValue = defaultCursor.getLong(durationMsIndex);
                        boolean isCompletedValue = defaultCursor.getInt(isCompletedIndex) != 0;
                        boolean hiddenValue = defaultCursor.getInt(hiddenIndex) != 0;
                        long lastWatchedAtValue = defaultCursor.getLong(lastWatchedAtIndex);
                        result.add(new WatchProgressEntity(
                                contentKeyValue,
                                listIdValue,
                                streamIdValue,
                                typeValue,
                                seriesIdValue,
                                seasonNumberValue,
                                episodeNumberValue,
                                titleValue,
                                seriesTitleValue,
                                posterUrlValue,
                                urlValue,
                                positionMsValue,
                                durationMsValue,
                                isCompletedValue,
                                hiddenValue,
                                lastWatchedAtValue));
                    }
                    return result;
                } finally {
                    // Closing here releases only the cursor; the statement stays held until
                    // finalize().
                    defaultCursor.close();
                }
        }
    }

    /**
     * Releases the statement when the object is finalized; nothing else in this class calls
     * release() on it.
     */
    @Override
    public final void finalize() {
        // All three branches call statement.release() once and return, so kind does not change what
        // finalize() does.
        switch (kind) {
            case 0:
                statement.release();
                return;
            case 1:
                statement.release();
                return;
            default:
                statement.release();
        }
    }
}
