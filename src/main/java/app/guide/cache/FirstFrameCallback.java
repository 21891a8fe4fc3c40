/*
 * Frame callback that records startup time once. The first call sets AppLogger.enabled, logs the
 * milliseconds since AppLogger.startTimeMs, and then either stores that value in
 * PerfMonitor.pendingStartupMs when PerfMonitor is disabled, or adds it as a sample and a
 * histogram bucket under PerfMonitor.lock.
 */
package app.guide.cache;

import android.os.SystemClock;
import android.view.Choreographer;


import app.background.AppLogger;
import app.background.PerfMonitor;


public final class FirstFrameCallback implements Choreographer.FrameCallback {

    @Override
    public final void doFrame(long frameTimeNanos) {
        // AppLogger.enabled serves as the once-only guard, so later frames return here without
        // logging again.
        if (AppLogger.enabled) {
            return;
        }
        AppLogger.enabled = true;
        long jElapsedRealtime = SystemClock.elapsedRealtime() - AppLogger.startTimeMs;
        AppLogger.log("arranque", "primeiro ecrã em " + jElapsedRealtime + " ms desde o início do processo");
        if (!PerfMonitor.enabled) {
            PerfMonitor.pendingStartupMs = jElapsedRealtime;
            return;
        }
        // Both updates share PerfMonitor.lock, so they happen together with respect to any other
        // code holding that lock.
        synchronized (PerfMonitor.lock) {
            PerfMonitor.addSample(PerfMonitor.startupMs, jElapsedRealtime, 10);
            PerfMonitor.recordBucket(jElapsedRealtime, PerfMonitor.playHist);
        }
    }
}
