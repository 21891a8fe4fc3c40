/*
 * Always makes the controls visible. When visibleState is false, it hides them again 4.5 seconds
 * later, unless the coroutine is cancelled during that delay.
 */
package app.player

import kotlinx.coroutines.delay
import androidx.compose.runtime.MutableState

class ControlsVisibilityTimer(
    val visibleState: MutableState<Boolean>,
    val controlsVisible: MutableState<Boolean>
) {
    suspend fun run() {
        if (visibleState.value) {
            controlsVisible.value = true
        } else {
            // Show the controls and hide them again after a while
            controlsVisible.value = true
            delay(4500L)
            controlsVisible.value = false
        }
    }
}
