/*
 * Queues a BackgroundTask for the list on WatchProgressRepository's executor, then builds
 * RepositoryRefreshTask with the list and UI state inside coroutineScope.
 */
package app.player

import android.content.Context
import androidx.compose.runtime.MutableState
import app.background.BackgroundTask
import app.background.SavedList
import app.background.WatchProgressRepository
import kotlinx.coroutines.coroutineScope

suspend fun enqueueWorkCoroutine(
    context: Context,
    input: SavedList,
    uiState: MutableState<PlayRequest?>,
) {
    // The application context keeps the queued task from holding the caller's shorter-lived
    // context.
    WatchProgressRepository.executor.execute(BackgroundTask(context.applicationContext, 0, input.listId))
    coroutineScope { RepositoryRefreshTask(input, uiState) }
}
