/*
 * Follows PerfMonitor.stats (the monitor's on/off switch) for a started activity: attaches the
 * frame, display and sampling listeners when it is on and detaches them when it is off.
 */
package app.perf

import android.app.Activity
import app.background.PerfMonitor
import kotlinx.coroutines.flow.FlowCollector

class PerfStatsCollector(private val kind: Int, private val activity: Activity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) PerfMonitor.attach(activity) else PerfMonitor.detach(activity)
    }
}
