/*
 * Builds a coroutine block that loads seasons and a selected index for the current selection off
 * the main thread, then passes the list, the chosen entry and autoPlay to onSelectEpisode.
 */
package app.player

import androidx.compose.runtime.MutableState
import app.database.dao.CatalogFilter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal fun samplerObserveStates(
    onSelectEpisode: (List<Any?>, Any?, Boolean) -> Unit,
    autoPlay: Boolean,
    catalogFilter: CatalogFilter,
    selection: MutableState<String?>,
): suspend CoroutineScope.() -> Unit = {
    val pair = withContext(Dispatchers.IO) {
        catalogFilter.loadWithIndex(selection.value)
    }
    val seasons = pair.first
    val selectedIndex = pair.second
    if (seasons.isNotEmpty()) {
        // The index is clamped, so with 3 seasons an index of 7 picks seasons[2] and -1 picks
        // seasons[0].
        val target = seasons[selectedIndex.coerceIn(0, seasons.lastIndex)]
        onSelectEpisode.invoke(seasons, target, autoPlay)
    }
}
