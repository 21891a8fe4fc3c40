/*
 * Holds the channel list, the starting channel and the guide flag for live playback. toString
 * prints all three with a "Live" prefix.
 */
package app.player

import app.iptv.Channel

data class LiveState(
    val channels: List<Channel>,
    val start: Channel,
    val guide: Boolean,
) : Playable {
    override fun toString(): String = "Live(channels=$channels, start=$start, guide=$guide)"
}
