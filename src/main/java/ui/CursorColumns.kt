/*
 * Episode actions of the series screens. addEpisodes plays an episode with its season as the
 * queue: the callback gets the episode's title, address, the series poster, the season's episodes
 * and the episode's place among them (the fields a queued PlaybackItem carries). Worked out from
 * its callers (ListAppender variant 2, the episode row's second action); nothing in the first
 * commit consumes the callback yet.
 */
package ui

import app.iptv.Episode
import app.iptv.SeriesItem

object CursorColumns {
    @JvmStatic
    fun addEpisodes(
        episode: Episode,
        series: SeriesItem,
        episodes: List<*>,
        callback: (Any?, Any?, Any?, Any?, Any?) -> Any?
    ) {
        callback(episode.title, episode.url, series.poster, episodes, episodes.indexOf(episode))
    }
}
