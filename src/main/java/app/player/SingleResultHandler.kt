/*
 * Routes a chosen PlaybackItem based on whether saved progress exists for it in the SavedList.
 * Without progress it is published straight to resultState. With progress, ProgressDialogJob is
 * launched in the given scope with both states.
 */
package app.player

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import app.background.SavedList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SingleResultHandler(
    private val source: SavedList,
    private val scope: CoroutineScope,
    private val resultState: MutableState<PlaybackItem?>,
    private val context: Context,
    private val pendingState: MutableState<SharedPreferences?>,
) : (PlaybackItem) -> Unit {

    override fun invoke(single: PlaybackItem) {
        val progress = CursorColumns.findProgress(source, single)
        if (progress == null) {
            resultState.value = single
        } else {
            scope.launch(block = ProgressDialogJob(single, context, progress, resultState, pendingState))
        }
    }
}
