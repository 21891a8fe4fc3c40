/*
 * A coroutine loops forever and reports the clock just after each minute boundary.
 */
package app.ui.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Passes the current time to [MinuteSink.onMinute] 50 ms after every wall-clock minute boundary.
 */
class MinuteClockTicker(val clock: MinuteSink) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (true) {
            val millis = System.currentTimeMillis() % 60000L
            // For example, 12,345 ms into a minute the wait is 47,655 + 50 = 47,705 ms. The wait
            // is recomputed on every pass, so timing drift does not build up.
            val remaining = (60000L - millis) + 50L
            delay(remaining)
            val currentTimeMillis = System.currentTimeMillis()
            this@MinuteClockTicker.clock.onMinute(currentTimeMillis)
        }
    }
}
