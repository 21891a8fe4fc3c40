/*
 * Samples the player every 500 ms, copying its current position and duration into the two state
 * holders. It passes onProgressTick to saveProgress on every 30th tick. The loop only ends when
 * the coroutine is cancelled at the delay.
 */
package app.player

import androidx.media3.exoplayer.ExoPlayer
import app.background.ProgressMeta
import kotlinx.coroutines.delay
import runtime.LongStateHolder
import util.MathUtil

class PlaybackProgressPoller(
    val player: ExoPlayer,
    val positionState: LongStateHolder,
    val durationState: LongStateHolder,
    val onProgressTick: ProgressMeta
) {
    suspend fun run() {
        var progressSaveCounter = 0
        while (true) {
            delay(500)
            positionState.setLong(player.currentPosition)
            // ExoPlayer reports an unknown duration as a negative value, so atLeast turns that
            // into 0 rather than storing it.
            durationState.setLong(MathUtil.atLeast(player.duration, 0L))
            progressSaveCounter += 500
            // Persist the playback progress every 15 seconds
            if (progressSaveCounter >= 15_000) {
                saveProgress(onProgressTick, player)
                progressSaveCounter = 0
            }
        }
    }
}
