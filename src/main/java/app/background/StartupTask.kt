/*
 * Runnable whose kind selects one startup step: 0 runs the logger's startup hook ignoring any
 * failure, 1 schedules kind 2 on a fresh executor, and any other kind writes the ProfileInstaller
 * profile for the context.
 */
package app.background

import android.content.Context
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Startup work chosen by [kind]; kind 1 runs kind 2 on a single background thread.
 */
internal class StartupTask(
    private val context: Context,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                try {
                    Logger2.onStartup(context)
                } catch (ignored: Throwable) {
                }
            }
            1 -> {
                // Zero core threads, at most one, and an unbounded queue run tasks one at a time
                // on a single worker, which exits as soon as it goes idle.
                val executor = ThreadPoolExecutor(0, 1, 0, TimeUnit.MILLISECONDS, LinkedBlockingQueue())
                executor.execute(StartupTask(context, 2))
            }
            else -> {
                androidx.profileinstaller.ProfileInstaller.writeProfile(context)
            }
        }
    }
}
