/*
 * Wraps a flow collector so that each upstream value is reshaped according to mode before being
 * passed downstream. Mode 0 turns watch-progress rows into at most 20 continue-watching items,
 * keeping one per series and offering the next episode once a series episode is finished. Mode 1
 * indexes rows by content key, mode 3 forwards a nested value only when it is present, and other
 * modes pass through only non-null values.
 */
package app.background

import app.iptv.SourceRepository
import app.playback.progressOf
import com.qualario.tv.db.WatchProgressEntity
import kotlinx.coroutines.flow.FlowCollector

class WatchProgressMapper(
    val downstream: FlowCollector<Any?>,
    val mode: Int  // 0=continue-watching items, 1=entries by content key, 3=non-null second value, other=non-null values
) : FlowCollector<Any?> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                val entities = value as List<WatchProgressEntity>
                // Only the first row of each series, in list order, can produce an item; later
                // rows of that series are skipped even if the first row was hidden, because the
                // add happens before the hidden check.
                val seenSeries = mutableSetOf<String>()
                val items = mutableListOf<ContinueItem>()
                for (entry in entities) {
                    // Output stops at 20 items, and rows past that point are never examined, so no
                    // further episodes are loaded.
                    if (items.size >= 20) break
                    val meta = ProgressMeta(
                        listId = entry.listId, contentKey = entry.contentKey, streamId = entry.streamId,
                        isEpisode = entry.type == "EPISODE", seriesId = entry.seriesId,
                        season = entry.seasonNumber, episode = entry.episodeNumber,
                        title = entry.title, seriesTitle = entry.seriesTitle,
                        poster = entry.posterUrl, url = entry.url
                    )
                    if (entry.type == "EPISODE" && entry.seriesId != null) {
                        val sid = entry.seriesId
                        if (!seenSeries.add(sid) || entry.hidden) continue
                        if (!entry.isCompleted) {
                            val displayTitle = entry.seriesTitle.ifBlank { entry.title }
                            val episodeLabel = EpisodeTitles.episodeTitleFactory(entry.seasonNumber, entry.episodeNumber)
                            val episodeTitle = EpisodeTitles.cleanEpisodeTitle(entry.episodeNumber, entry.title)
                            val duration = EpisodeTitles.formatDuration(entry.positionMs)
                            // The subtitle joins the episode label, the cleaned title and the
                            // formatted position with " · "; missing progress gives a fraction of
                            // 0, and both meta slots hold this same row.
                            items += ContinueItem(displayTitle, "$episodeLabel · $episodeTitle · $duration", entry.posterUrl, progressOf(entry)?.fraction ?: 0f, meta, meta)
                            continue
                        }
                        // Finished episode: offer the following episode of the series
                        val all = SourceRepository.loadEpisodes(entry.listId, sid)
                        // Takes the first later episode in list order: for a finished S2E5, this
                        // is an S2E6 or an S3E1, whichever the list holds first; if there is none,
                        // the row adds no item.
                        val next = all.firstOrNull { it.season > entry.seasonNumber || (it.season == entry.seasonNumber && it.number > entry.episodeNumber) } ?: continue
                        val nextMeta = ProgressMeta(listId = entry.listId, contentKey = "ep:${next.id}", streamId = next.id, isEpisode = true, seriesId = entry.seriesId, season = next.season, episode = next.number, title = next.title, seriesTitle = entry.seriesTitle, poster = entry.posterUrl, url = next.url)
                        // The next-episode item starts at 0 progress; its first meta points at the
                        // next episode and its second keeps the finished row.
                        items += ContinueItem(entry.seriesTitle.ifBlank { entry.title }, EpisodeTitles.nextEpisodeLabel(next.season, next.number), entry.posterUrl, 0f, nextMeta, meta)
                    } else if (!entry.hidden && !entry.isCompleted) {
                        // Movies and episodes without a series id appear only while they are
                        // neither hidden nor completed.
                        items += ContinueItem(entry.title, EpisodeTitles.formatDuration(entry.positionMs), entry.posterUrl, progressOf(entry)?.fraction ?: 0f, meta, meta)
                    }
                }
                downstream.emit(items)
            }
            1 -> {
                val entities = value as List<WatchProgressEntity>
                // If a content key appears more than once, associateBy keeps the last row for it.
                downstream.emit(entities.associateBy { it.contentKey })
            }
            3 -> {
                val stats = value as Pair<*, *>
                // Emits nothing for this value when b is null.
                stats.second?.let { downstream.emit(it) }
            }
            else -> { if (value != null) downstream.emit(value) }
        }
    }
}
