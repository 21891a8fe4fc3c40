/*
 * Demo-only lookup. For the demo list, a request of the form play:vod:<id> becomes a PlayRequest
 * for the matching DemoCatalog VOD item after 400 ms. Any other list, a different prefix or an
 * unknown id leaves uiState untouched.
 */
package app.player

import androidx.compose.runtime.MutableState
import app.background.SavedList
import app.iptv.DemoCatalog
import kotlinx.coroutines.delay

// ── Demo: mapeia "play:vod:<id>" → item do catalogo fake de VOD ─────────────
suspend fun vodLookupCoroutine(
    requestId: String?,
    input: SavedList,
    uiState: MutableState<PlaybackItem?>,
) {
    if (requestId == null || input.listId != "__demo__") return
    if (!requestId.startsWith("play:vod:")) return
    val itemId = requestId.removePrefix("play:vod:")
    val item = DemoCatalog.vodCatalog.items.firstOrNull { it.itemId == itemId }
    item ?: return
    delay(400)
    uiState.value = PlaybackItem(item.title, item.url, "vod:" + item.itemId, item.poster)
}
