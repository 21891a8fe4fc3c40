/*
 * Brings the series screen back to a given episode, but only once. Guarded by flag and restored,
 * it switches the selected season, waits briefly, and then scrolls the episode list to the episode
 * and focuses it.
 */
package app.player

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.iptv.Episode
import app.iptv.Season
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Selects the season once, then scrolls to [episode] and focuses it. */
class ScrollToEpisode(
    val seasonIndex: Int,
    val seasons: List<Season>,
    val flag: MutableState<Boolean>,
    val restored: MutableState<Boolean>,
    val selectedSeason: MutableIntState,
    val episode: Episode,
    val listState: LazyListState,
    val focusRequester: FocusRequester,
) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            if (!flag.value) return
            if (restored.value) return
            // This is set before the delay, so if the effect runs again while the delay is pending
            // it returns early instead of scrolling a second time.
            restored.value = true
            selectedSeason.intValue = seasonIndex
            delay(120L)
            val found = seasons[seasonIndex].episodes.indexOfFirst { it.id == episode.id }
            // Fall back to the first episode when it isn't in this season.
            val index = if (found >= 0) found else 0
            // Scroll and focus failures are swallowed, so the restore step can never throw out of
            // the effect.
            runCatching { listState.scrollToItem(index) }
            runCatching { focusRequester.requestFocus() }
        }
    }
