/*
 * Waits 60 ms, then requests focus, swallowing any exception the request throws.
 */
package app.player

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal fun requestFocusLater(requester: FocusRequester): suspend CoroutineScope.() -> Unit = {
    delay(60L)
    try { requester.requestFocus() } catch (e: Throwable) { }
}
