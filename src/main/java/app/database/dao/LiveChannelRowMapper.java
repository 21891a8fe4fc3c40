/*
 * Turns every row of a query cursor into a LiveEntity through ContentDao.liveFromCursor, the same
 * row conversion that ContentDao.queryLive uses.
 */
package app.database.dao;

import androidx.sqlite.db.SupportSQLiteQuery;

import android.database.Cursor;

import com.qualario.tv.db.LiveEntity;
import com.qualario.tv.db.MelitoDb_Impl;

import java.util.ArrayList;

public final class LiveChannelRowMapper extends LimitOffsetPagingSource {
    public final ContentDao dao;

    public LiveChannelRowMapper(ContentDao dao, SupportSQLiteQuery query, MelitoDb_Impl database, String... tableNames) {
        super(query, database, tableNames);
        this.dao = dao;
    }

    @Override
    public final ArrayList convertRows(Cursor cursor) {
        // The list is sized to the row count, and convertRows leaves the cursor open, unlike queryLive,
        // which closes its own.
        ArrayList<LiveEntity> result = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            result.add(ContentDao.liveFromCursor(cursor));
        }
        return result;
    }

}
