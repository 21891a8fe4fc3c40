/*
 * Adapts a two-argument option handler into a one-argument click callback, passing true as the
 * second argument in every mode.
 */
package app.player

import app.data.PlayerOption

class ClickHandler(
    private val handler: (PlayerOption, Boolean) -> Unit,
    private val mode: Int,
) : (PlayerOption) -> Unit {
    override fun invoke(option: PlayerOption) {
        when (mode) {

            0 -> handler(option, true)

            else -> handler(option, true)
        }
    }
}
