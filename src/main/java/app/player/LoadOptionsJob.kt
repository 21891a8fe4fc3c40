/*
 * Computes the options with PreloadCoroutine on the IO dispatcher, then assigns the result to the
 * state in the caller's context.
 */
package app.player

import androidx.compose.runtime.MutableState
import app.background.SavedList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LoadOptionsJob(
    repository: SavedList,
    contentLoaded: Boolean,
    options: MutableState<List<Any?>>,
) {
    options.value = withContext(Dispatchers.IO) {
        (PreloadCoroutine(repository, contentLoaded, null) as suspend CoroutineScope.() -> List<Any?>)(this)
    }
}
