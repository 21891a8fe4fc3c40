/*
 * Loads the seasons of one series for a saved list. The demo list builds its seasons locally and
 * never touches the cache. Any other list first checks SourceRepository.listCache under a key made
 * from the list id and series id. On a miss, an xtream account fetches from the server and stores
 * the episodes locally. If that throws, the locally stored episodes are used instead. The result
 * is then put in the cache, so later calls for the same list and series return it without any
 * network or database work.
 */
package app.player

import app.background.SavedList
import app.iptv.DemoCatalog
import app.iptv.Episode
import app.iptv.Season
import app.iptv.SeriesItem
import app.iptv.SourceRepository
import com.qualario.tv.db.EpisodeEntity
import ui.CursorColumns

class EpisodeListFetcher(val account: SavedList, val series: SeriesItem) {
    suspend operator fun invoke(): List<Season> {
        // The demo list builds two fixed seasons locally and is never cached.
        if (account.listId == "__demo__") {
            // Season 1 gets 6 episodes and season 2 gets 4. For season 1 episode 1, the title
            // index is (1-1+1) % titles.size and the url index is (1+1) % urls.size. For episode
            // 3, durationMs is 3*120+1500 = 1860.
            return (1..2).map { season ->
                val episodeCount = if (season == 1) 6 else 4
                Season(
                    name = season.toString(),
                    episodes = (1..episodeCount).map { number ->
                        val titles = DemoCatalog.episodeTitles as List<String>
                        val urls = DemoCatalog.demoStreamUrls as List<String>
                        Episode(
                            id = series.id + "-s" + season + "e" + number,
                            title = titles[(number - 1 + season) % titles.size],
                            url = urls[(number + season) % urls.size],
                            seriesId = series.id,
                            season = season,
                            number = number,
                            durationSecs = number * 120 + 1500,
                        )
                    },
                )
            }
        }
        val cache = SourceRepository.listCache
        // The key is built from the list id, a "|" separator and the series id.
        val cacheKey = account.listId + "|" + series.id
        // A cached value returns at once, even an empty list stored earlier.
        cache.get(cacheKey)?.let { return it }
        val loaded: List<Season> = try {
            if (account.type.equals("xtream", ignoreCase = true)) {
                // Missing server, username or password values are passed as empty strings rather
                // than null.
                CursorColumns.fetchSeasons(
                    account.server ?: "", account.username ?: "", account.password ?: "", series.id,
                )
                    .also { SourceRepository.saveEpisodes(account, series.id, it) }
            } else emptyList()
        } catch (e: Exception) {
            // Fall back to the episodes stored locally; rethrow when there are none.
            SourceRepository.database().contentDao().episodesForSeries(account.listId, series.id).filterIsInstance<EpisodeEntity>()
                .map { entity ->
                    Episode(
                        id = entity.episodeId,
                        title = entity.title,
                        url = entity.url,
                        seriesId = entity.seriesId,
                        season = entity.season,
                        number = entity.number,
                        durationSecs = 0,
                    )
                }
                .groupBy { it.season }
                .map { (num, eps) -> Season(name = num.toString(), episodes = eps) }
                .ifEmpty { throw e }
        }
        // Non-xtream accounts reach this line with an empty list, and that empty result is cached
        // too. When the fallback throws, this line is skipped and nothing is cached.
        cache.put(cacheKey, loaded)
        return loaded
    }
}
