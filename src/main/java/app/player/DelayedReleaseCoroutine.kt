/*
 * Restores focus after a short pause. When state holds no target, it waits 60 ms, then asks the
 * requester mapped to stateHolder's current target to take focus. It runs as a coroutine body.
 */
package app.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedReleaseCoroutine(
    private val state: MutableState<FocusTarget?>,
    private val params: Map<FocusTarget?, FocusRequester>,
    private val stateHolder: MutableState<FocusTarget?>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (state.value != null) return
        delay(60L)
        // Failures, such as a missing requester for the target, are ignored
        runCatching {
            params.getValue(stateHolder.value).requestFocus()
        }
    }
}
