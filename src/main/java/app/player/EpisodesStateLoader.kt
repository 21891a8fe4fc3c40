/*
 * Sets resultState to Loading. It then replaces that with ReadyState holding the seasons fetched
 * on the IO dispatcher, or with ErrorState when the fetch fails.
 */
package app.player

import app.background.SavedList
import app.iptv.SeriesItem
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EpisodesStateLoader(
    private val resultState: MutableState<Any?>,
    private val account: SavedList,
    private val series: SeriesItem,
) {
    suspend fun load() {
        resultState.value = Loading
        resultState.value = try {
            ReadyState(withContext(Dispatchers.IO) { EpisodeListFetcher(account, series).invoke() })
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (t: Throwable) {
            // When the throwable has no message, its class simple name is used, for example
            // "IOException".
            ErrorState(t.message ?: t.javaClass.simpleName)
        }
    }
}
