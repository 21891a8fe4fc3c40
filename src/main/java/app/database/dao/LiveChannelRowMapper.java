/*
 * Turns every row of a query cursor into a LiveEntity through ContentDao.liveFromCursor, the same
 * row conversion that ContentDao.queryLive uses.
 */
package app.database.dao;

import D.w_2;

import android.database.Cursor;

import com.qualario.tv.db.LiveEntity;
import com.qualario.tv.db.MelitoDb_Impl;

import java.util.ArrayList;

import y1.c_2;

public final class LiveChannelRowMapper extends c_2 {
    public final ContentDao dao;

    public LiveChannelRowMapper(ContentDao dao, w_2 query, MelitoDb_Impl database, String... tableNames) {
        super(query, database, tableNames);
        this.dao = dao;
    }

    @Override
    public final ArrayList h(Cursor cursor) {
        // The list is sized to the row count, and h leaves the cursor open, unlike queryLive,
        // which closes its own.
        ArrayList<LiveEntity> result = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            result.add(ContentDao.liveFromCursor(cursor));
        }
        return result;
    }

}
