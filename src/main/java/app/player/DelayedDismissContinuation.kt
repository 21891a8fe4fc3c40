/*
 * Marks the player as dismissed by the user, then after 100 ms moves focus to the given requester,
 * discarding any exception from that call.
 */
package app.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun CoroutineScope.delayedDismissContinuation(
    dismissable: Boolean,
    playerState: PlayerState,
    dismissedByUser: MutableState<Boolean>,
    onDismissFocusRequester: FocusRequester
) {
    if (!dismissable) return
    if (dismissedByUser.value || playerState.query.value != null) return
    // The flag is set before the delay, so calls arriving during the wait return early.
    dismissedByUser.value = true
    delay(100)
    runCatching { onDismissFocusRequester.requestFocus() }
}
