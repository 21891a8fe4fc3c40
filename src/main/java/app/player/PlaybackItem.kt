/*
 * Describes one stream to play with its title, URL, key and poster. By default it has no queue,
 * shown by an empty episode list and index -1, and no progress meta.
 */
package app.player

import app.background.ProgressMeta
import app.iptv.Episode

/** A single playable stream with its episode queue. */
data class PlaybackItem(
    val title: String,
    val url: String,
    val key: String?,
    val posterUrl: String?,
    val queue: List<Episode> = emptyList(),
    val queueIndex: Int = -1,
    val seriesTitle: String = "",
    val meta: ProgressMeta? = null,
) : Playable {

    override fun toString(): String =
        "Single(title=" + title + ", url=" + url + ", key=" + key + ", poster=" + posterUrl + ", queue=" + queue +
            ", qi=" + queueIndex + ", seriesTitle=" + seriesTitle + ", meta=" + meta + ")"
}
