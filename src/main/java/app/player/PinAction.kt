/*
 * Works as a click action on the "pin" key in ParentalControl's prefs. It reports the resulting
 * on/off state through onDeactivate and clears the typed text in mutableVersion.
 */
package app.player

import androidx.compose.runtime.MutableState
import app.background.ParentalControl

// Action 0 removes the stored PIN; any other action stores the entered PIN once it has four digits.
internal class PinAction(
    private val parentalControl: ParentalControl,
    private val onDeactivate: (Boolean) -> Unit,
    private val mutableVersion: MutableState<String>,
    private val action: Int,
) : () -> Unit {
    override fun invoke() {
        when (action) {
            0 -> {
                parentalControl.prefs.edit().remove("pin").apply()
                onDeactivate.invoke(false)
                mutableVersion.value = ""
            }
            else -> {
                // Entry of any other length does nothing: the text stays, prefs are untouched and
                // onDeactivate is not called.
                if (mutableVersion.value.length == 4) {
                    val pin = mutableVersion.value
                    parentalControl.prefs.edit().putString("pin", pin).apply()
                    onDeactivate.invoke(true)
                    mutableVersion.value = ""
                }
            }
        }
    }
}
