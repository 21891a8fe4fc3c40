/*
 * Maps an integer kind, fixed at construction, to one SQL text returned from createQuery(). WatchProgressDao
 * binds each text's ? placeholders in the order they appear in the SQL.
 */
package app.database.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteStatement extends SharedSQLiteStatement {
    public final int kind;

    public DeleteStatement(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        // Kinds 0 to 11 each pick one text: 9 and 10 are UPDATEs rather than deletes, and 5 has no
        // placeholder. Any other value, including 12 and negatives, falls to the four-parameter
        // default. WatchProgressDao's kind 12 binds listId, seriesId, season and episode there at
        // positions 1 to 4.
        switch (kind) {
            case 0:
                return "DELETE FROM series_item WHERE listId = ?";
            case 1:
                return "DELETE FROM episode WHERE listId = ?";
            case 2:
                return "DELETE FROM category WHERE listId = ?";
            case 3:
                return "DELETE FROM category WHERE listId = ? AND kind = ?";
            case 4:
                return "DELETE FROM episode WHERE listId = ? AND seriesId = ?";
            case 5:
                return "DELETE FROM sync_state";
            case 6:
                return "DELETE FROM sync_state WHERE listId = ?";
            case 7:
                return "DELETE FROM live_channel WHERE listId = ?";
            case 8:
                return "DELETE FROM vod_item WHERE listId = ?";
            case 9:
                // posterUrl is replaced only where it is NULL, and rows that already have a
                // non-null seriesId are left alone.
                return "UPDATE watch_progress SET seriesId = ?, seasonNumber = ?, episodeNumber = ?, seriesTitle = ?, posterUrl = COALESCE(posterUrl, ?) WHERE listId = ? AND contentKey = ? AND seriesId IS NULL";
            case 10:
                return "UPDATE watch_progress SET hidden = 1 WHERE contentKey = ?";
            case 11:
                return "DELETE FROM watch_progress WHERE contentKey = ?";
            default:
                return "DELETE FROM watch_progress WHERE listId = ? AND seriesId = ? AND seasonNumber = ? AND episodeNumber = ?";
        }
    }

}
