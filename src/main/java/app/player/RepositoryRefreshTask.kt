/*
 * Feeds every emission of the saved list's observed progress into state through FlowSetter,
 * suspending until cancelled or the flow completes.
 */
package app.player

import app.background.SavedList
import app.background.WatchProgressRepository
import app.guide.cache.FlowSetter
import runtime.ValueHolder

class RepositoryRefreshTask(
    val repository: SavedList,
    val state: ValueHolder<Boolean>
) {
    suspend fun run() {
        WatchProgressRepository.observeList(repository.listId).collect(FlowSetter(state, 2))
    }
}
