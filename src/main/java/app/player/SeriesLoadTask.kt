/*
 * Runs as a coroutine block but does no suspending work. It builds an EpisodeSaveTask from the
 * saved list's id and the series' id, title and TMDB id, and hands it to SavedListStore's executor
 * to save the items.
 */
package app.player

import app.background.EpisodeSaveTask
import app.background.ProgressMeta
import app.background.SavedList
import app.data.SavedListStore
import app.iptv.SeriesItem
import kotlinx.coroutines.CoroutineScope

/** Saves [items] for the series [destination] into [seek] in the background. */
class SeriesLoadTask(
    val seek: SavedList,
    val destination: SeriesItem,
    val items: List<ProgressMeta>,
) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            SavedListStore.executor.execute(
                EpisodeSaveTask(seek.listId, items, destination.seriesId, destination.seriesTitle, destination.tmdbId),
            )
        }
    }
