/*
 * Drives PlaybackMetrics through one playback on Robolectric's paused main looper, so the measured
 * times are exactly the amounts idleFor advances. On release, the metrics add their totals to
 * PerfMonitor, and the test checks all four totals.
 */
package app.player

import android.os.Looper
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime
import app.background.PerfMonitor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlaybackMetricsTest {
    /**
     * One fixed event time with empty timelines is passed to every callback.
     */
    private val t = EventTime(0, Timeline.EMPTY, 0, null, 0, Timeline.EMPTY, 0, null, 0, 0)
    private fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun releasedPlayerAddsItsPlayingTimeDroppedFramesAndStallsToTheMonitor() {
        PerfMonitor.setActive(true)
        // The exact totals asserted below assume that flush leaves the monitor's totals at zero.
        PerfMonitor.flush()
        val metrics = PlaybackMetrics("direto")
        metrics.onPlaybackStateChanged(t, Player.STATE_BUFFERING) // before the first READY: not a stall
        metrics.onPlaybackStateChanged(t, Player.STATE_READY)
        metrics.onIsPlayingChanged(t, true)
        // 60 000 ms of playing time pass before the stall.
        pass(60_000)
        metrics.onPlaybackStateChanged(t, Player.STATE_BUFFERING)
        metrics.onIsPlayingChanged(t, false)
        // A stall of 750 ms: BUFFERING after a READY counts as one rebuffer, timed until the next
        // READY.
        pass(750)
        metrics.onPlaybackStateChanged(t, Player.STATE_READY)
        metrics.onDroppedVideoFrames(t, 3, 1000)
        metrics.onPlayerReleased(t)
        assertEquals(60_000L, PerfMonitor.totalPlayingMs)
        assertEquals(3L, PerfMonitor.totalDroppedFrames)
        assertEquals(1, PerfMonitor.totalRebuffers)
        assertEquals(750L, PerfMonitor.totalRebufferMs)
        // The monitor is turned off again, but only if every assertion passed.
        PerfMonitor.setActive(false)
    }
}
