/*
 * Builds a coroutine block that refreshes playlist content types through SourceRepository, calling
 * refresh once per type.
 */
package app.player

import app.background.SavedList
import app.iptv.SourceRepository
import kotlinx.coroutines.CoroutineScope

// A forced refresh reloads only the given type; otherwise that type goes first, then the remaining ones.
internal fun rememberCategoryRefreshAction(
    refreshCount: Int,
    playlist: SavedList,
    primary: String,
): suspend CoroutineScope.() -> Unit = {
    if (refreshCount > 0) {
        SourceRepository.refresh(playlist, primary, true)
    } else {
        // With primary "vod" the order is vod, live, series, each with the flag false. A positive
        // refreshCount passes true for the primary type only.
        val others = listOf("live", "vod", "series").filter { it != primary }
        (listOf(primary) + others).forEach { type ->
            SourceRepository.refresh(playlist, type, false)
        }
    }
}
