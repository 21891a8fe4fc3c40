/*
 * Checks AppLogger's two sinks: an in-memory buffer that keeps only the last 300 lines, and a log
 * file that gets every line. The file is written on another thread, so its check polls through
 * waitFor, which the other tests in this package also use.
 */
package app.background

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppLoggerTest {
    private val ctx = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun memoryRingKeepsTheLast300LinesAndTheFileGetsEveryLine() {
        val file = File(ctx.filesDir, "ring.log").apply { delete() }
        // Setting logFile before logging sends the lines to this file; clearing it right after
        // keeps later tests from appending here.
        AppLogger.logFile = file
        for (i in 1..305) AppLogger.log("t", "linha $i")
        AppLogger.logFile = null
        // 305 lines into a 300-line buffer drop the oldest 5, so the first kept line is number 6.
        assertEquals(300, AppLogger.buffer.size)
        assertTrue(AppLogger.buffer.first().endsWith("[t] linha 6"))
        assertTrue(AppLogger.buffer.last().endsWith("[t] linha 305"))
        waitFor { file.readLines().size == 305 }
    }
}

/** Polls for up to 10 s: the log file and the reports are written off the caller's thread. */
fun waitFor(check: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    // runCatching turns an exception from check, such as reading a file not yet created, into
    // false, so polling goes on.
    while (!runCatching(check).getOrDefault(false)) {
        // This resolves to Kotlin's check, not the parameter: past the deadline it throws
        // IllegalStateException("timed out").
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}
