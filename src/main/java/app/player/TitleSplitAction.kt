/*
 * Adapts a six-argument selection into one PlaybackItem, which is handed to the callback. The
 * title's leading segment is added as an extra field.
 */
package app.player

import app.iptv.Episode

internal class TitleSplitAction(
    private val callback: (PlaybackItem) -> Unit,
) : (String, String, String?, String?, List<Episode>, Int) -> Unit {
    override fun invoke(title: String, url: String, seriesId: String?, epgChannelId: String?, siblingEpisodes: List<Episode>, seasonNumber: Int) {
        // Part of the title before the " · " separator, or the whole title
        val formattedId = title.substringBefore(" · ")

        callback(PlaybackItem(title, url, seriesId, epgChannelId, siblingEpisodes, seasonNumber, formattedId))
    }
}
