/*
 * The performance monitor's warm-up overlay, shown over the screen after the first frame while PerfMonitor.visible
 * (PerfMonitor.showWarmupOverlay): turns the monitor on (ServiceFactory 0) or off (1); closing it, or Back, hides it
 * for this process (2).
 */
package app.dialogs

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.components.StatePanel
import app.guide.cache.ServiceFactory
import com.qualario.tv.R

@Composable
fun WarmupOverlay() {
    BackHandler { ServiceFactory(2)() }
    StatePanel(
        stringResource(R.string.perf_monitor_title),
        stringResource(R.string.perf_monitor_text),
        null,
        listOf(
            stringResource(R.string.perf_monitor_on) to { ServiceFactory(0)() },
            stringResource(R.string.perf_monitor_off) to { ServiceFactory(1)() },
            stringResource(R.string.close) to { ServiceFactory(2)() }
        ),
        corner = true
    )
}
