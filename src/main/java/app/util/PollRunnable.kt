/*
 * Kind 1: the frame watchdog of a live RetryController, run every second on its frameHandler.
 * While the stream is meant to be playing and a frame has been rendered, a video that shows no
 * new frame for STALL_MS is treated as a stall and handed to scheduleRetry.
 */
package app.util

import android.os.SystemClock
import app.common.helpers.FailureKind
import app.player.Playing
import app.player.RetryController

internal class PollRunnable(private val kind: Int, private val controller: RetryController) : Runnable {
    override fun run() {
        val c = controller
        if (c.released || c.player.isReleased) return
        val player = c.player
        if (player.isPlaying && c.rendered && c.lastFrameTime > 0L && c.getState() == Playing &&
            SystemClock.elapsedRealtime() - c.lastFrameTime > STALL_MS
        ) {
            c.scheduleRetry(FailureKind.OTHER, null)
        }
        c.frameHandler.postDelayed(this, 1000L)
    }

    companion object {
        const val STALL_MS = 8000L
    }
}
