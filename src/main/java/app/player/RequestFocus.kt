@file:JvmName("RequestFocus")

package app.player

import androidx.compose.ui.focus.FocusRequester

/** FocusRequester.requestFocus() for the Java coroutine bodies (its no-argument form is hidden from Java). */
fun requestFocus(requester: FocusRequester) {
    requester.requestFocus()
}
