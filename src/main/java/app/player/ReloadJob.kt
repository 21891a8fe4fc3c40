/*
 * Suspends until WatchProgressCollector, run in a fresh coroutineScope, and any children it starts
 * there have finished.
 */
package app.player

import androidx.compose.runtime.MutableState
import app.data.PlayerRepository
import kotlinx.coroutines.coroutineScope

suspend fun ReloadJob(
    repository: PlayerRepository,
    state: MutableState<Boolean>,
) {
    coroutineScope {
        WatchProgressCollector(repository, state)
    }
}
