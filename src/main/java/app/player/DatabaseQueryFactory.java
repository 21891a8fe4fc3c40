/*
 * Produces a row-mapper object for a catalog search each time it is invoked, choosing between VOD,
 * series and live-channel tables by kind. Every branch gets the content DAO from
 * SourceRepository's database and builds a search query from the stored CatalogFilter. It then
 * wraps both, along with the DAO's database and the table name, in a mapper. Nothing is cached
 * here, so each invoke builds fresh objects.
 */
package app.player;

import android.util.LruCache;
import app.database.dao.CatalogFilter;
import app.database.dao.ContentDao;
import app.database.dao.DatabaseProvider;
import app.database.dao.LiveChannelRowMapper;
import app.database.dao.VodSeriesRowMapper;
import app.iptv.SourceRepository;
import kotlin.jvm.functions.Function0;
import androidx.sqlite.db.SimpleSQLiteQuery;

public final class DatabaseQueryFactory implements Function0 {
    public final int kind;
    public final CatalogFilter spec;

    /**
     * The constructor takes (filter, kind), the reverse of the field order.
     */
    public DatabaseQueryFactory(CatalogFilter catalogFilter, int i) {
        this.kind = i;
        this.spec = catalogFilter;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                LruCache lruCache = SourceRepository.listCache;
                ContentDao contentDao = SourceRepository.database().contentDao();
                // The extra arguments to buildSearchQuery are fixed at null, 0L, false and null
                // for every kind, so only the table names and the filter vary.
                SimpleSQLiteQuery sqlQueryBuildSearchQuery = DatabaseProvider.buildSearchQuery("vod_item", "vod_fts", this.spec, null, 0L, false, null);
                // The trailing 0 here, and the 1 for series, is the only thing that tells the two
                // VodSeriesRowMapper results apart apart from the table.
                return new VodSeriesRowMapper(contentDao, sqlQueryBuildSearchQuery, contentDao.database, new String[]{"vod_item"}, 0);
            case 1:
                LruCache lruCache2 = SourceRepository.listCache;
                ContentDao contentDao2 = SourceRepository.database().contentDao();
                SimpleSQLiteQuery sqlQueryBuildSearchQuery2 = DatabaseProvider.buildSearchQuery("series_item", "series_fts", this.spec, null, 0L, false, null);
                // Kind 1 pairs series_item with series_fts and passes 1 as the mapper's last
                // argument.
                return new VodSeriesRowMapper(contentDao2, sqlQueryBuildSearchQuery2, contentDao2.database, new String[]{"series_item"}, 1);
            case 2:
                LruCache lruCache3 = SourceRepository.listCache;
                ContentDao contentDao3 = SourceRepository.database().contentDao();
                // Kind 2 builds its mapper from the live_channel table and its live_fts index.
                SimpleSQLiteQuery sqlQueryBuildSearchQuery3 = DatabaseProvider.buildSearchQuery("live_channel", "live_fts", this.spec, null, 0L, false, null);
                return new LiveChannelRowMapper(contentDao3, sqlQueryBuildSearchQuery3, contentDao3.database, new String[]{"live_channel"});
            // Every other kind produces the same live-channel mapper as kind 2.
            default:
                LruCache lruCache4 = SourceRepository.listCache;
                ContentDao contentDao4 = SourceRepository.database().contentDao();
                SimpleSQLiteQuery sqlQueryBuildSearchQuery4 = DatabaseProvider.buildSearchQuery("live_channel", "live_fts", this.spec, null, 0L, false, null);
                return new LiveChannelRowMapper(contentDao4, sqlQueryBuildSearchQuery4, contentDao4.database, new String[]{"live_channel"});
        }
    }
}
