/*
 * Always makes the controls visible. When visibleState is false, it hides them again 4.5 seconds
 * later, unless the coroutine is cancelled during that delay.
 */
package app.player

import kotlinx.coroutines.delay
import runtime.ValueHolder

class ControlsVisibilityTimer(
    val visibleState: ValueHolder<Boolean>,
    val controlsVisible: ValueHolder<Boolean>
) {
    suspend fun run() {
        if (visibleState.getValue()) {
            controlsVisible.setValue(true)
        } else {
            // Show the controls and hide them again after a while
            controlsVisible.setValue(true)
            delay(4500L)
            controlsVisible.setValue(false)
        }
    }
}
