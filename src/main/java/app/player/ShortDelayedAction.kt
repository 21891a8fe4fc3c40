/*
 * Waits 80 ms, then asks the requester for focus. Any exception, such as one from a requester that
 * isn't attached, is ignored.
 */
package app.player

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Requests focus after a short delay. */
class ShortDelayedAction(
    val focusRequester: FocusRequester,
) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            delay(80L)
            runCatching { focusRequester.requestFocus() }
        }
    }
