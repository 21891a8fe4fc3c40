/*
 * Moves focus to the requester after 250 ms, but only when firstSuspendingPassIsLate is false and
 * topBarNeedsRunnable is true. A failed focus request is ignored.
 */
package app.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Requests focus after a short delay unless suppressed or not wanted. */
class DelayedAction(
    val firstSuspendingPassIsLate: Boolean,
    val topBarNeedsRunnable: MutableState<Boolean>,
    val condition: FocusRequester,
) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            if (firstSuspendingPassIsLate || !topBarNeedsRunnable.value) return
            delay(250L)
            runCatching { condition.requestFocus() }
        }
    }
