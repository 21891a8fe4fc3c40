/*
 * Switches playback to the channel at the stored index. It resets the retry bookkeeping, sets the
 * software-decoding preference, starts the stream, and then suspends while now/next loads.
 */
package app.player

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import app.iptv.Channel
import app.iptv.NowNext
import app.melito.ui.ChannelHistory

internal suspend fun ChannelPlaybackContinuation(
            retryController: RetryController,
            channels: List<Channel>,
            channelRepositoryState: MutableIntState,
            context: Context,
            exoPlayer: ExoPlayer,
            fetchNowNext: (suspend (Channel) -> NowNext)?,
            nowNextState: MutableState<NowNext>
        ) {
            // Passing null removes every pending callback and message on the handler, so a retry
            // queued for the previous channel cannot fire after the switch.
            retryController.mainHandler.removeCallbacksAndMessages(null)
            retryController.retryCount = 0
            retryController.softwareTried = false
            retryController.awaitingFrame = false
            retryController.rendered = false
            retryController.lastFrameTime = 0L
            retryController.updatePosition()
            retryController.setState(Playing)

            // An index outside the list returns here, after the reset, so the controller is still
            // cleared.
            val ch = channels.getOrNull(channelRepositoryState.intValue)
            ?: return
            val channelId = ch.channelId

            // Flag attivo se il canale ha un timestamp registrato negli ultimi 14 giorni.
            val now = System.currentTimeMillis()
            val deactivatedAt = ChannelHistory.load(context)[channelId]
            // 1_209_600_000 ms is 14 days: a timestamp 10 days old sets the flag and one 15 days
            // old clears it. The flag is in place before prepare runs.
            DecoderSelector.preferSoftware = deactivatedAt != null &&
                now - deactivatedAt < 1_209_600_000L

            exoPlayer.setMediaItem(MediaItem.fromUri(ch.url))
            exoPlayer.prepare()
            exoPlayer.play()

            // Carica now/next. Reset prima del fetch.
            nowNextState.value = NowNext()
            val fetch = fetchNowNext ?: return
            nowNextState.value = try {
                fetch(ch)
            } catch (e: Exception) {
                NowNext()
            }
        }
