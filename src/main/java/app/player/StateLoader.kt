/*
 * Builds a coroutine block that fetches VodInfo for one item on the IO dispatcher and stores it in
 * info, replacing the previous value.
 */
package app.player

import androidx.compose.runtime.MutableState
import app.background.SavedList
import app.iptv.SourceRepository
import app.iptv.VodInfo
import app.iptv.VodItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal fun loadVodInfo(
    playlist: SavedList,
    item: VodItem,
    info: MutableState<VodInfo?>,
): suspend CoroutineScope.() -> Unit = {
    info.value = withContext(Dispatchers.IO) { SourceRepository.vodInfo(playlist, item) }
}
