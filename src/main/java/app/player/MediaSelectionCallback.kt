/*
 * Converts a two-argument selection into the next value of output. Kind 0 starts a single stream,
 * and other kinds open the live view at a chosen channel.
 */
package app.player

import androidx.compose.runtime.MutableState
import app.iptv.Channel

internal class MediaSelectionCallback(
    private val output: MutableState<Any?>,
    private val kind: Int,
) : (Any?, Any?) -> Unit {

    override fun invoke(arg0: Any?, arg1: Any?) {
        when (kind) {
            0 -> {
                // Arguments come as url then title, while PlaybackItem takes the title first.
                val url = arg0 as String
                val title = arg1 as String
                output.value = PlaybackItem(title, url, null, null)
            }
            else -> {
                val channels = arg0 as List<Channel>
                val index = arg1 as Int
                output.value = LiveState(
                    channels = channels,
                    start = channels[index],
                    guide = false,
                )
            }
        }
    }
}
