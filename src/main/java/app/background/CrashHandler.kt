/*
 * Uncaught-exception hook that records the crash, bumps a stored crash counter below API 30, then
 * chains to the handler it replaced.
 */
package app.background

import android.content.Context
import android.os.Build

internal class CrashHandler(
    private val context: Context,
    private val defaultHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, error: Throwable) {
        // Each step swallows its own Throwable so a failure while logging or counting cannot stop
        // delegation to the previous handler.
        try {
            Logger2.logCrash(context, error)
        } catch (ignore: Throwable) {
        }
        // Count crashes in the perf monitor prefs (below API 30 only)
        if (Build.VERSION.SDK_INT < 30) {
            try {
                val sp = context.getSharedPreferences("perf_monitor", 0)
                // commit writes synchronously, so the incremented count reaches storage before
                // delegation.
                sp.edit().putInt("crashes", sp.getInt("crashes", 0) + 1).commit()
            } catch (ignore: Throwable) {
            }
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, error)
        }
    }
}
