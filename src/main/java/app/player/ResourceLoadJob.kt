/*
 * Turns a load result into the screen's load state. It first checks on the IO dispatcher whether
 * the named resource is already stored. If it is stored, or the source loaded successfully, it
 * fetches the resource and publishes a ready or error state. Otherwise it maps the source alone to
 * an error or resolved state.
 */
package app.player

import androidx.compose.runtime.MutableState
import app.background.SavedList
import app.iptv.FailedState
import app.iptv.LoadResult
import app.iptv.LoadSuccess
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ResourceLoadJob(
    private val source: LoadResult,
    private val key: String?,
    private val repository: SavedList,
    private val name: String,
    private val forceRefresh: Boolean,
    private val loadState: MutableState<UiState>,
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val existing = withContext(Dispatchers.IO, ResourceExistsCheck(repository, name))
        // A stored copy lets the fetch go ahead even when the source did not succeed.
        if (existing || source is LoadSuccess) {
            loadState.value = try {
                val fetchResource = withContext(Dispatchers.IO, ResourceFetchJob(repository, name, forceRefresh))
                ReadyState(fetchResource)
            } catch (throwable: Throwable) {
                // Cancellation is rethrown so the coroutine really stops instead of showing an
                // error. An exception with no message is shown by its class name, for example
                // "IllegalStateException".
                if (throwable is CancellationException) {
                    throw throwable
                }
                ErrorState(throwable.message ?: throwable::class.java.simpleName)
            }
        } else {
            loadState.value = when (source) {
                is FailedState -> ErrorState(key ?: source.message)
                else -> ResolvedState
            }
        }
    }
}
