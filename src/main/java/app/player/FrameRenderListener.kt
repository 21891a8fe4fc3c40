/*
 * Stores the elapsed-realtime clock reading for each video frame about to be rendered in the
 * controller's lastFrameTime. That clock keeps counting through deep sleep and ignores wall-clock
 * changes.
 */
package app.player

import android.media.MediaFormat
import android.os.SystemClock
import androidx.media3.common.Format
import androidx.media3.exoplayer.video.VideoFrameMetadataListener

internal class FrameRenderListener(
  private val controller: RetryController
) : VideoFrameMetadataListener {

  override fun onVideoFrameAboutToBeRendered(
    presentationTimeUs: Long,
    releaseTimeNs: Long,
    format: Format,
    mediaFormat: MediaFormat?
  ) {
    controller.lastFrameTime = SystemClock.elapsedRealtime()
  }
}
