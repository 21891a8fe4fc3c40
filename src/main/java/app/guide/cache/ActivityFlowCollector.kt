/*
 * Suspends while PerfMonitor.stats is collected into the activity. Cancellation or failure still
 * runs the finally block, so the activity is always detached from PerfMonitor.
 */
package app.guide.cache

import app.background.PerfMonitor
import app.perf.PerfStatsCollector
import com.qualario.tv.MainActivity

/**
 * Forwards the perf-monitor stats to the activity for as long as the collection runs,
 * and detaches the activity from the monitor once it ends.
 */
internal class ActivityFlowCollector(
    private val activity: MainActivity,
) {

    suspend operator fun invoke() {
        try {
            PerfMonitor.stats.collect(PerfStatsCollector(1, activity))
        } finally {
            PerfMonitor.detach(activity)
        }
    }
}
