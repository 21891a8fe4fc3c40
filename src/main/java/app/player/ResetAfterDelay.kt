package app.player

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Shows the flag for four seconds, then hides it again.
internal fun rememberSleepLeafWalker(visible: MutableState<Boolean>): suspend CoroutineScope.() -> Unit = {
    visible.value = true
    delay(4_000L)
    visible.value = false
}
