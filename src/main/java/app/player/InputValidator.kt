/*
 * Text-change callback that stores the new text and clears the loading flag. Only layout 3 filters
 * input: rejected input leaves both states unchanged.
 */
package app.player

import androidx.compose.runtime.MutableState

class InputValidator(
    private val updateText: MutableState<String>,
    private val updateLoading: MutableState<Boolean>,
    private val layoutId: Int, // 3: at most four digits
) : (String) -> Unit {
    override fun invoke(filtered: String) {
        when (layoutId) {
            0 -> { updateText.value = filtered; updateLoading.value = false }
            1 -> { updateText.value = filtered; updateLoading.value = false }
            2 -> { updateText.value = filtered; updateLoading.value = false }
            // For example, "123" is accepted, while "12345" and "12a" are dropped, so neither the
            // text nor the loading flag changes.
            3 -> if (filtered.length <= 4 && filtered.all { it.isDigit() }) {
                updateText.value = filtered
                updateLoading.value = false
            }
            else -> { updateText.value = filtered; updateLoading.value = false }
        }
    }
}
