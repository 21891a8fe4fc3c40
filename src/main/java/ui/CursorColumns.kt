/*
 * Episode actions of the series screens. playInSeason plays an episode with its season as the
 * queue: the callback gets the episode's title, address, the series poster, the season's episodes
 * and the episode's place among them (the fields a queued PlaybackItem carries). Worked out from
 * its callers (ListAppender variant 2, the episode row's second action); nothing in the first
 * commit consumes the callback yet.
 */
package ui

import android.content.Context
import app.background.ProgressMeta
import app.background.SavedList
import app.background.WatchProgressTask
import app.data.PlayerOption
import app.iptv.Episode
import app.iptv.EpgRepository
import app.iptv.Season
import app.iptv.SeriesItem
import app.iptv.SourceRepository
import com.qualario.tv.R
import org.json.JSONObject
import java.net.URLEncoder

object CursorColumns {
    @JvmStatic
    fun playInSeason(
        episode: Episode,
        series: SeriesItem,
        episodes: List<*>,
        callback: (Any?, Any?, Any?, Any?, Any?) -> Any?
    ) {
        callback(episode.title, episode.url, series.poster, episodes, episodes.indexOf(episode))
    }

    /**
     * Seasons of a series from the Xtream server (get_series_info), in season order; each episode's
     * address is {server}/series/{user}/{password}/{id}.{ext}. A failure goes to the caller.
     */
    @JvmStatic
    fun fetchSeasons(server: String, username: String, password: String, seriesId: String): List<Season> {
        val base = EpgRepository.normalizeUrl(server)
        val json = JSONObject(EpgRepository.fetchText(SourceRepository.xtreamApi(server, username, password) +
            "get_series_info&series_id=" + URLEncoder.encode(seriesId, "UTF-8")))
        val episodes = json.optJSONObject("episodes") ?: return emptyList()
        return episodes.keys().asSequence().sortedBy { it.toIntOrNull() ?: 0 }.map { season ->
            val rows = episodes.getJSONArray(season)
            Season(season, (0 until rows.length()).map { i ->
                val e = rows.getJSONObject(i)
                val id = e.getString("id")
                Episode(id, e.optString("title"), "$base/series/$username/$password/$id." + e.optString("container_extension", "mp4"),
                    seriesId, e.optInt("season", season.toIntOrNull() ?: 0), e.optInt("episode_num"),
                    e.optJSONObject("info")?.optInt("duration_secs") ?: 0)
            })
        }.toList()
    }

    /** The episode as the progress store keys it ("ep:<id>"), within its list and series. */
    @JvmStatic
    fun buildProgressMeta(list: SavedList, series: SeriesItem, episode: Episode): ProgressMeta =
        ProgressMeta(list.listId, "ep:" + episode.id, episode.id, true, series.id, episode.season, episode.number,
            episode.title, series.name, series.poster, episode.url)

    /**
     * The episode row's menu: mark watched (WatchProgressTask mode 0) and remove its progress (mode 2),
     * each run off the main thread, then onChanged.
     */
    @JvmStatic
    fun episodeOptions(context: Context, meta: ProgressMeta, onChanged: () -> Any?): List<PlayerOption> =
        listOf(context.getString(R.string.mark_watched) to 0, context.getString(R.string.remove) to 2).map { (label, mode) ->
            label to { Thread { WatchProgressTask(meta, mode).run(); onChanged() }.start() }
        }
}
