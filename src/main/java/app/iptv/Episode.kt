/*
 * One series episode, with season, episode number and duration in seconds.
 */
package app.iptv

data class Episode(
    val id: String,
    val title: String,
    val url: String,
    val seriesId: String,
    val season: Int,
    val number: Int,
    val durationSecs: Int,
)
