/*
 * Drives the shared PerfMonitor through FrameMetricsListener with frames built by Robolectric's
 * FrameMetricsBuilder. It checks how frames are counted per UI state, that PerfStatsCollector sets
 * the frame budget from the activity's display, and that flush writes the window summary to the
 * log file and resets the totals. Because PerfMonitor keeps state across tests, each test first
 * activates it and sets budgetNs or flushes.
 */
package app.background

import android.app.Activity
import android.os.SystemClock
import android.view.FrameMetrics
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import app.perf.PerfStatsCollector
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.FrameMetricsBuilder
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PerfMonitorTest {
    /**
     * Only DRAW_DURATION is set, converted from milliseconds to nanoseconds.
     */
    private fun frame(ms: Long): FrameMetrics = FrameMetricsBuilder()
        .setMetric(FrameMetrics.DRAW_DURATION, ms * 1_000_000).build()

    @Test
    fun framesAfterAKeyPressCountAsNavigationAndLateOnesAsJanky() {
        PerfMonitor.setActive(true)
        // Starts a fresh window so counts left by earlier tests do not leak into the assertions.
        PerfMonitor.flush()
        PerfMonitor.budgetNs = 25_000_000L
        // A key press just now makes the frames that follow count as navigation.
        PerfMonitor.lastKeyDownMs = SystemClock.uptimeMillis()
        val listener = FrameMetricsListener()
        // With a 25 ms budget, the 20 ms frame is on time while the 30 and 60 ms frames are late.
        for (ms in listOf(20L, 30L, 60L)) listener.onFrameMetricsAvailable(null, frame(ms), 0)
        assertEquals(3L, PerfMonitor.uiFrames)
        // NAV counts 3 frames, 2 of them over budget; the third count of 1 matches only the 60 ms
        // frame.
        assertArrayEquals(longArrayOf(3, 2, 1), PerfMonitor.stateCounts[UiState.NAV.ordinal])
        // The 20 and 30 ms frames share bucket 1 and the 60 ms frame falls in bucket 3.
        assertArrayEquals(longArrayOf(0, 2, 0, 1, 0, 0, 0, 0, 0, 0), PerfMonitor.uiNavHist)
        // The first frame of a window is not counted; an import in progress wins over navigation.
        listener.onFrameMetricsAvailable(null, FrameMetricsBuilder().setMetric(FrameMetrics.FIRST_DRAW_FRAME, 1).setMetric(FrameMetrics.DRAW_DURATION, 9_000_000).build(), 0)
        // While activeFrames is above zero the frame counts as IMPORT, even though a key press is
        // recent.
        PerfMonitor.activeFrames.incrementAndGet()
        listener.onFrameMetricsAvailable(null, frame(10), 0)
        PerfMonitor.activeFrames.decrementAndGet()
        // 4, not 5: the frame flagged FIRST_DRAW_FRAME was skipped.
        assertEquals(4L, PerfMonitor.uiFrames)
        assertEquals(1L, PerfMonitor.stateCounts[UiState.IMPORT.ordinal][0])
    }

    @Test
    fun startedActivityGetsTheFrameBudgetOfItsDisplay() = runBlocking {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A budget of 1 ns makes sure the assertion sees a value written by emit(true).
        PerfMonitor.budgetNs = 1L
        PerfStatsCollector(1, activity).emit(true)
        assertEquals(25_000_000L, PerfMonitor.budgetNs) // 1.5 frames at the display's 60 Hz
        PerfStatsCollector(1, activity).emit(false)
    }

    @Test
    fun flushWritesTheWindowIntoPerfLogAndStartsANewOne() {
        val log = File(ApplicationProvider.getApplicationContext<Context>().filesDir, "perf.log").apply { delete() }
        AppLogger.logFile = log
        PerfMonitor.setActive(true)
        // The window's samples and totals are changed while holding PerfMonitor.lock.
        synchronized(PerfMonitor.lock) {
            PerfMonitor.addSample(PerfMonitor.startupMs, 1234L, 10)
            PerfMonitor.totalPlayingMs += 90_000L
        }
        PerfMonitor.recordError("ERROR_CODE_IO_BAD_HTTP_STATUS")
        PerfMonitor.flush()
        AppLogger.logFile = null
        // The log line is written off the test thread, so it is polled for; 90,000 ms shows as 90
        // s.
        waitFor { log.readText().contains("arranque [1234] ms") }
        val line = log.readText()
        assertTrue(line, line.contains("reprodução 90 s") && line.contains("ERROR_CODE_IO_BAD_HTTP_STATUS=1"))
        // flush zeroes the window's totals.
        assertEquals(0L, PerfMonitor.totalPlayingMs)
    }
}
