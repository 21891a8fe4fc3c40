/*
 * Suspends until WatchProgressCollector, run in a fresh coroutineScope, and any children it starts
 * there have finished.
 */
package app.player

import androidx.compose.runtime.MutableState
import app.background.SavedList
import kotlinx.coroutines.coroutineScope

suspend fun ReloadJob(
    repository: SavedList,
    state: MutableState<Boolean>,
) {
    coroutineScope {
        WatchProgressCollector(repository, state)
    }
}
