/*
 * Seeks the player to the saved resume position of the given content, loading it on the IO
 * dispatcher. With no metadata, or a position of 0, the player stays where it is.
 */
package app.player

import androidx.media3.exoplayer.ExoPlayer
import app.background.ProgressMeta
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ResumePlaybackCoroutine(
  private val meta: ProgressMeta?,
  private val player: ExoPlayer
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    val progressMeta = meta ?: return

    val positionMs = withContext(Dispatchers.IO, LoadResumePosition(progressMeta))

    if (positionMs > 0L) {
      player.seekTo(positionMs)
    }
  }
}
