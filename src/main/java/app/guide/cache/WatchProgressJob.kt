/*
 * Publishes the watch-progress list of every url into status as (url, list) pairs in urls order,
 * refreshed whenever any list changes. An empty urls list sets status to null, and so does any
 * failure other than cancellation.
 */
package app.guide.cache

import androidx.compose.runtime.MutableState
import app.background.WatchProgressRepository
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import java.util.concurrent.CancellationException

class WatchProgressJob(
    private val urls: ArrayList<String>,
    private val status: MutableState<List<Pair<String, Any?>>?>,
) {
    suspend fun run() {
        if (urls.isEmpty()) { status.value = null; return }
        val flows = urls.map { url -> WatchProgressRepository.observeList(url).map { url to it } }
        // combine emits nothing until every flow has emitted at least once. Cancellation is
        // rethrown so that stopping the job never writes null.
        try {
            combine(flows) { it.toList() }.collect { status.value = it }
        } catch (e: CancellationException) { throw e }
        catch (_: Throwable) { status.value = null }
    }
}
