/*
 * Runnable whose rcRow selects one deferred job: 0 posts a FirstFrameCallback for the next frame,
 * 2 flushes PerfMonitor at once, and values other than 0, 1 and 2 flush only when at least a
 * minute has passed since PerfMonitor.windowStart. Otherwise they post flushRunnable again after
 * everyMs, so the check repeats until the minute is reached.
 */
package app.guide.cache;

import android.view.Choreographer;


import app.background.PerfMonitor;

import java.util.concurrent.ExecutorService;


public final class DeferredTask implements Runnable {

    public final int rcRow;

    public DeferredTask(int rcRow) {
        this.rcRow = rcRow;
    }

    @Override
    public final void run() {
        switch (this.rcRow) {
            case 0:
                // The callback runs when the next frame is produced, so FirstFrameCallback
                // measures the time until the first frame.
                Choreographer.getInstance().postFrameCallback(new FirstFrameCallback());
                return;
            case 1:
                return;
            case 2:
                PerfMonitor.flush();
                return;
            default:
                long jCurrentTimeMillis = System.currentTimeMillis() - PerfMonitor.windowStart;
                // Flush once a minute has passed, otherwise check again later.
                if (jCurrentTimeMillis >= 60000) {
                    PerfMonitor.flush();
                    return;
                } else {
                    PerfMonitor.handler().postDelayed(PerfMonitor.flushRunnable, PerfMonitor.everyMs);
                    return;
                }
        }
    }
}
