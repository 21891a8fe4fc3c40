/*
 * Requests focus 80 ms later, but only when delayEnabled is nonzero and cancelToken is null. Any
 * throw from requestFocus is caught and passed to Result.failure.
 */
package app.player

import app.background.ContinueItem
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

class DelayedAction2(
    val delayEnabled: Int,
    val cancelToken: ContinueItem?,
    val action: FocusRequester
) {
    suspend fun run() {
        if (delayEnabled == 0) return
        if (cancelToken != null) return
        delay(80)
        try {
            action.requestFocus()
        } catch (exception: Throwable) {
            Result.failure<Unit>(exception)
        }
    }
}
