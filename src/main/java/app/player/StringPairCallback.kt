/*
 * Packs the four strings into a PlaybackItem. Kind 0 passes it to a callback, and any other kind
 * stores it in a MutableState.
 */
package app.player

import androidx.compose.runtime.MutableState

class StringPairCallback(
    private val kind: Int, private val target: Any?,
) : (String, String, String?, String?) -> Unit {
    override fun invoke(t: String, u: String, v: String?, w: String?) {
        when (kind) {
            0 -> (target as (PlaybackItem) -> Unit).invoke(PlaybackItem(t, u, v, w))
            else -> (target as MutableState<PlaybackItem>).value = PlaybackItem(t, u, v, w)
        }
    }
}
