/*
 * The preview's effects. ChannelLoadEffect plays the channel in the muted preview player (or stops
 * it when there is none) and, when showExtra is set, fills now/next through epgLookup with the
 * channel id. ClockTickEffect keeps the pane's clock current, once a second.
 */
package app.player

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import app.iptv.Channel
import app.iptv.NowNext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class ChannelLoadEffect(
    private val channel: Channel?,
    private val showExtra: Boolean,
    private val player: ExoPlayer,
    private val epgLookup: suspend (String) -> NowNext?,
    private val epgState: MutableState<NowNext>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        epgState.value = NowNext()
        if (channel == null) {
            player.stop()
            player.clearMediaItems()
            return
        }
        player.setMediaItem(MediaItem.fromUri(channel.url))
        player.prepare()
        if (!showExtra) return
        epgState.value = try {
            epgLookup(channel.channelId) ?: NowNext()
        } catch (e: Exception) {
            NowNext()
        }
    }
}

class ClockTickEffect(
    private val epgState: MutableState<NowNext>,
    private val clock: MutableLongState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (true) {
            clock.longValue = System.currentTimeMillis()
            delay(1000L)
        }
    }
}
