package com.qualario.tv

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.background.AppLogger
import app.background.PerfMonitor
import app.background.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

// The monitor's start hooks as the program joins them: the application's log rotation, the warm-up overlay after the activity's
// first frame, its switches, the listeners and the minute flush.
@RunWith(RobolectricTestRunner::class)
class PerfStartTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<MelitoApplication>()

    private fun shown(text: Int) = rule.onAllNodesWithText(app.getString(text)).fetchSemanticsNodes().isNotEmpty()

    private fun start(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java).also {
        rule.waitUntil(20_000) { shown(R.string.perf_monitor_on) }
    }

    // As a new process: the monitor off and its overlay not yet shown or dismissed.
    @Before
    fun newProcess() {
        PerfMonitor.setActive(false)
        PerfMonitor.firstFrameDone = false
        PerfMonitor.dismissed = false
    }

    @Test
    fun perfLogOver256KiBIsRotatedAtStart() {
        val log = File(app.filesDir, "perf.log").apply { writeBytes(ByteArray(256 * 1024 + 1)) }
        app.onCreate()
        assertFalse(log.exists())
        assertEquals(256 * 1024L + 1, File(app.filesDir, "perf.old.log").length())
        assertEquals(log, AppLogger.logFile)
    }

    @Test
    fun warmUpOverlayTurnsTheMonitorOnWhichKeepsTheStartupTimeAttachesTheListenersAndFlushesEachMinuteOldWindow() {
        val log = File(app.filesDir, "perf.log").apply { delete() }
        AppLogger.logFile = log
        PerfMonitor.startupMs.clear()
        PerfMonitor.budgetNs = 1L
        AppLogger.enabled = false // FirstFrameCallback's once-only guard: no frame yet in this process
        start().use {
            rule.onNodeWithText(app.getString(R.string.perf_monitor_on)).performClick()
            assertTrue(PerfMonitor.enabled)
            assertFalse(shown(R.string.perf_monitor_on))
            val startup = PerfMonitor.startupMs.single()
            rule.waitUntil(10_000) { PerfMonitor.budgetNs == 25_000_000L } // the display listener came with the switch
            PerfMonitor.windowStart -= 60_000L
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PerfMonitor.everyMs))
            waitFor { log.readText().contains("arranque [$startup] ms") }
            // And each minute after it.
            PerfMonitor.windowStart -= 60_000L
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PerfMonitor.everyMs))
            waitFor { log.readLines().count { "janela" in it } == 2 }
        }
        PerfMonitor.setActive(false)
    }

    @Test
    fun offLeavesTheMonitorOffAndBackHidesTheOverlayForTheProcess() {
        start().use {
            rule.onNodeWithText(app.getString(R.string.perf_monitor_off)).performClick()
            assertFalse(PerfMonitor.enabled)
            assertFalse(shown(R.string.perf_monitor_on))
        }
        PerfMonitor.firstFrameDone = false // as in a new process
        start().use { scenario ->
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            rule.waitUntil(10_000) { !shown(R.string.perf_monitor_on) }
            assertFalse(PerfMonitor.enabled)
        }
        // The activity started again in this process.
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitForIdle()
            assertFalse(shown(R.string.perf_monitor_on))
        }
    }
}
