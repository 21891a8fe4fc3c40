/*
 * Formats playback durations and strips season/episode prefixes from episode titles. Display
 * labels are kept in volatile fields so another thread can swap them for translated text.
 */
package app.background

object EpisodeTitles {

  @Volatile var episodeLabel: String = "Epis\u00f3dio"
  @Volatile var episodeTitleFactory: (Int, Int) -> String = { season, episode -> "T$season E$episode" }
  @Volatile var untitledLabel: () -> String = { episodeLabel }
  @Volatile var nextEpisodeLabel: (Int, Int) -> String = { season, episode -> "T$season E$episode" }
  @Volatile var seasonEpisodePattern: String = "T%1\$d E%2\$d"

  private val episodePattern = Regex("^E\\d{1,3}\\s*[-\u2013\u2014:.]\\s*")
  private val seasonEpisodeRegex = Regex("^.*?\\b(?:S\\d{1,2}\\s*E\\d{1,3}|\\d{1,2}x\\d{1,3})\\b\\s*[-\u2013\u2014:.]*\\s*")

  /**
   * 3_725_000 ms gives 1:02:05, 65_000 gives 01:05, and negative values clamp to 00:00.
   */
  fun formatDuration(durationMs: Long): String {
    val totalSeconds = (durationMs.coerceAtLeast(0L) / 1000).toLong()
    val hours = totalSeconds / 3600
    val minutes = (totalSeconds % 3600) / 60
    val seconds = totalSeconds % 60
    return if (hours > 0) {
      String.format("%d:%02d:%02d", hours, minutes, seconds)
    } else {
      String.format("%02d:%02d", minutes, seconds)
    }
  }

  /**
   * Leading text up to an S01E02 or 1x02 token is dropped first, then an E05 - prefix. "S01E03"
   * with episode 3 ends blank and becomes the label plus 3, while episode 0 keeps the raw title.
   */
  fun cleanEpisodeTitle(episodeNumber: Int, title: String): String {
    var cleaned = title.trim()
    cleaned = cleaned.replaceFirst(seasonEpisodeRegex, "").trim()
    cleaned = cleaned.replaceFirst(episodePattern, "").trim()
    if (cleaned.isBlank()) {
      cleaned = if (episodeNumber > 0) {
        "$episodeLabel $episodeNumber"
      } else {
        title.trim().ifBlank { untitledLabel() }
      }
    }
    return cleaned
  }
}

fun formatDuration(durationMs: Long): String = EpisodeTitles.formatDuration(durationMs)
