/*
 * Feeds every emission of the saved list's observed progress into state through FlowSetter,
 * suspending until cancelled or the flow completes.
 */
package app.player

import app.background.SavedList
import app.background.WatchProgressRepository
import app.guide.cache.FlowSetter
import androidx.compose.runtime.MutableState

class RepositoryRefreshTask(
    val repository: SavedList,
    val state: MutableState<Boolean>
) {
    suspend fun run() {
        WatchProgressRepository.observeList(repository.listId).collect(FlowSetter(state, 2))
    }
}
