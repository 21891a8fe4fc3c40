package com.qualario.tv

import android.os.Looper
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.background.AppLogger
import app.background.PerfMonitor
import app.background.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

// The monitor's start hooks as the program joins them: the application's log rotation, the activity's first frame and listeners.
@RunWith(RobolectricTestRunner::class)
class PerfStartTest {
    private val app = ApplicationProvider.getApplicationContext<MelitoApplication>()

    @Test
    fun perfLogOver256KiBIsRotatedAtStart() {
        val log = File(app.filesDir, "perf.log").apply { writeBytes(ByteArray(256 * 1024 + 1)) }
        app.onCreate()
        assertFalse(log.exists())
        assertEquals(256 * 1024L + 1, File(app.filesDir, "perf.old.log").length())
        assertEquals(log, AppLogger.logFile)
    }

    @Test
    fun startingWithTheMonitorOnRecordsTheStartupTimeAttachesTheListenersAndFlushesIntoPerfLog() {
        val log = File(app.filesDir, "perf.log").apply { delete() }
        AppLogger.logFile = log
        PerfMonitor.setActive(true)
        PerfMonitor.flush()
        PerfMonitor.budgetNs = 1L
        AppLogger.enabled = false // FirstFrameCallback's once-only guard: no frame yet in this process
        ActivityScenario.launch(MainActivity::class.java).use {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val startup = PerfMonitor.startupMs.single()
            assertEquals(25_000_000L, PerfMonitor.budgetNs) // the display listener came with the start
            PerfMonitor.flush()
            waitFor { log.readText().contains("sessões 1") && log.readText().contains("arranque [$startup] ms") }
        }
        PerfMonitor.setActive(false)
    }
}
