/*
 * Converts cursor rows into either VodEntity or SeriesEntity objects, depending on a kind chosen
 * at construction. Both branches read the same eleven columns plus one that differs: url for kind
 * 0 and plot otherwise. A column whose index comes back as -1 yields a default value instead of
 * being read. convertRows reads from the cursor's current position to the end and returns the filled list
 * without closing the cursor.
 */
package app.database.dao;

import androidx.sqlite.db.SupportSQLiteQuery;

import androidx.room.util.CursorUtil;

import android.database.Cursor;

import com.qualario.tv.db.MelitoDb_Impl;
import com.qualario.tv.db.SeriesEntity;
import com.qualario.tv.db.VodEntity;

import java.util.ArrayList;

public final class VodSeriesRowMapper extends LimitOffsetPagingSource {
    /**
     * 0 selects VodEntity rows; every other value, not only 1, selects SeriesEntity rows.
     */
    public final int kind;

    public VodSeriesRowMapper(
            ContentDao dao,
            SupportSQLiteQuery query,
            MelitoDb_Impl database,
            String[] tableNames,
            int kind
    ) {
        super(query, database, tableNames);
        this.kind = kind;
    }

    @Override
    public final ArrayList convertRows(Cursor cursor) {
        // Both branches return an ArrayList sized by getCount, so an empty cursor yields an empty
        // list and the loop body never runs.
        switch (kind) {
            case 0:
                ArrayList<VodEntity> vodResult = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    // Each index is compared with -1 before use. When it is -1 the cursor is not
                    // read for that field, which takes 0L, null or false instead.
                    int rowIdIndex = CursorUtil.getColumnIndex(cursor, "rowid");
                    int listIdIndex = CursorUtil.getColumnIndex(cursor, "listId");
                    int streamIdIndex = CursorUtil.getColumnIndex(cursor, "streamId");
                    int nameIndex = CursorUtil.getColumnIndex(cursor, "name");
                    int posterIndex = CursorUtil.getColumnIndex(cursor, "poster");
                    int categoryIdIndex = CursorUtil.getColumnIndex(cursor, "categoryId");
                    int urlIndex = CursorUtil.getColumnIndex(cursor, "url");
                    int addedIndex = CursorUtil.getColumnIndex(cursor, "added");
                    int ratingIndex = CursorUtil.getColumnIndex(cursor, "rating");
                    int adultIndex = CursorUtil.getColumnIndex(cursor, "adult");
                    int genreIndex = CursorUtil.getColumnIndex(cursor, "gen");
                    int sortIdxIndex = CursorUtil.getColumnIndex(cursor, "sortIdx");
                    // rowid falls back to 0 when its index is -1, so every entity built from such
                    // a cursor carries rowid 0.
                    long rowIdValue = rowIdIndex == -1 ? 0L : cursor.getLong(rowIdIndex);
                    String listIdValue = listIdIndex == -1 ? null : cursor.getString(listIdIndex);
                    String streamIdValue = streamIdIndex == -1 ? null : cursor.getString(streamIdIndex);
                    String nameValue = nameIndex == -1 ? null : cursor.getString(nameIndex);
                    // poster and categoryId become null both for a -1 index and for an SQL NULL
                    // value. listId, streamId, name, url and rating check only the index and pass
                    // on whatever getString returns.
                    String posterValue = posterIndex == -1 || cursor.isNull(posterIndex)
                            ? null
                            : cursor.getString(posterIndex);
                    String categoryIdValue = categoryIdIndex == -1 || cursor.isNull(categoryIdIndex)
                            ? null
                            : cursor.getString(categoryIdIndex);
                    String urlValue = urlIndex == -1 ? null : cursor.getString(urlIndex);
                    long addedValue = addedIndex == -1 ? 0L : cursor.getLong(addedIndex);
                    String ratingValue = ratingIndex == -1 ? null : cursor.getString(ratingIndex);
                    // adult is true only for a present column holding a nonzero int: 1 or 2 give
                    // true, 0 gives false, and a -1 index gives false.
                    boolean adultValue = adultIndex != -1 && cursor.getInt(adultIndex) != 0;
                    // The gen and sortIdx columns are read as longs and default to 0 when their
                    // index is -1.
                    long genreValue = genreIndex == -1 ? 0L : cursor.getLong(genreIndex);
                    long sortIdxValue = sortIdxIndex == -1 ? 0L : cursor.getLong(sortIdxIndex);
                    // Argument order must match the VodEntity constructor, with url seventh and
                    // added eighth.
                    vodResult.add(new VodEntity(
                            rowIdValue,
                            listIdValue,
                            streamIdValue,
                            nameValue,
                            posterValue,
                            categoryIdValue,
                            urlValue,
                            addedValue,
                            ratingValue,
                            adultValue,
                            genreValue,
                            sortIdxValue
                    ));
                }
                return vodResult;
            // The series branch repeats the VOD column handling with plot in place of url.
            default:
                ArrayList<SeriesEntity> seriesResult = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    int rowIdIndex = CursorUtil.getColumnIndex(cursor, "rowid");
                    int listIdIndex = CursorUtil.getColumnIndex(cursor, "listId");
                    int streamIdIndex = CursorUtil.getColumnIndex(cursor, "streamId");
                    int nameIndex = CursorUtil.getColumnIndex(cursor, "name");
                    int posterIndex = CursorUtil.getColumnIndex(cursor, "poster");
                    int categoryIdIndex = CursorUtil.getColumnIndex(cursor, "categoryId");
                    int plotIndex = CursorUtil.getColumnIndex(cursor, "plot");
                    int addedIndex = CursorUtil.getColumnIndex(cursor, "added");
                    int ratingIndex = CursorUtil.getColumnIndex(cursor, "rating");
                    int adultIndex = CursorUtil.getColumnIndex(cursor, "adult");
                    int genreIndex = CursorUtil.getColumnIndex(cursor, "gen");
                    int sortIdxIndex = CursorUtil.getColumnIndex(cursor, "sortIdx");
                    long rowIdValue = rowIdIndex == -1 ? 0L : cursor.getLong(rowIdIndex);
                    String listIdValue = listIdIndex == -1 ? null : cursor.getString(listIdIndex);
                    String streamIdValue = streamIdIndex == -1 ? null : cursor.getString(streamIdIndex);
                    String nameValue = nameIndex == -1 ? null : cursor.getString(nameIndex);
                    String posterValue = posterIndex == -1 || cursor.isNull(posterIndex)
                            ? null
                            : cursor.getString(posterIndex);
                    String categoryIdValue = categoryIdIndex == -1 || cursor.isNull(categoryIdIndex)
                            ? null
                            : cursor.getString(categoryIdIndex);
                    // Unlike url in the VOD branch, plot also checks for SQL NULL, so a NULL plot
                    // becomes null rather than whatever getString returns for it.
                    String plotValue = plotIndex == -1 || cursor.isNull(plotIndex)
                            ? null
                            : cursor.getString(plotIndex);
                    long addedValue = addedIndex == -1 ? 0L : cursor.getLong(addedIndex);
                    String ratingValue = ratingIndex == -1 ? null : cursor.getString(ratingIndex);
                    boolean adultValue = adultIndex != -1 && cursor.getInt(adultIndex) != 0;
                    long genreValue = genreIndex == -1 ? 0L : cursor.getLong(genreIndex);
                    long sortIdxValue = sortIdxIndex == -1 ? 0L : cursor.getLong(sortIdxIndex);
                    // SeriesEntity receives plot in the slot where VodEntity receives url.
                    seriesResult.add(new SeriesEntity(
                            rowIdValue,
                            listIdValue,
                            streamIdValue,
                            nameValue,
                            posterValue,
                            categoryIdValue,
                            plotValue,
                            addedValue,
                            ratingValue,
                            adultValue,
                            genreValue,
                            sortIdxValue
                    ));
                }
                // The list is returned with the cursor still open and positioned after the last
                // row.
                return seriesResult;
        }
    }

}
