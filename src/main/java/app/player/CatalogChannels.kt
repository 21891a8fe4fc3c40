package app.player

import app.database.dao.CatalogFilter
import app.database.dao.DatabaseProvider
import app.iptv.Channel
import app.iptv.SourceRepository
import app.mapper.channelOf
import com.qualario.tv.db.LiveEntity

/**
 * Every live channel this filter lists (the same query as the channel pager, DatabaseQueryFactory
 * kind 2), and the index of the one whose key ("live:<streamId>") is given, -1 when absent.
 * Called off the main thread (samplerObserveStates).
 */
fun CatalogFilter.loadWithIndex(key: String?): Pair<List<Channel>, Int> {
    val query = DatabaseProvider.buildSearchQuery("live_channel", "live_fts", this, null, 0L, false, null)
    val channels = SourceRepository.database().contentDao().queryLive(query).map { channelOf(it as LiveEntity) }
    return Pair(channels, channels.indexOfFirst { "live:" + it.channelId == key })
}
