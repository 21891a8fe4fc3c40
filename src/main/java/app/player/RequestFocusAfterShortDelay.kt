/*
 * Waits 60 ms, then asks the requester for focus, swallowing any error the request throws.
 */
package app.player

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.delay

suspend fun requestFocusAfterShortDelay(
    triggerRequest: FocusRequester,
) {
    delay(60L)
    try {
        triggerRequest.requestFocus()
    } catch (e: Throwable) {
        // A failed focus request is ignored.
    }
}
