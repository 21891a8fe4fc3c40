/*
 * Holds Compose state for a player screen: a nullable query string, a counter that increment
 * raises by one, and a single shared FocusRequester.
 */
package app.player

import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusRequester

@Stable
class PlayerState {

    val query = mutableStateOf<String?>(null)
    val counter = mutableIntStateOf(0)
    val focusRequester = FocusRequester()

    fun setQuery(k: String) { query.value = k }

    fun increment() { counter.intValue += 1 }
}
