/*
 * Samples CPU load and memory while PerfMonitor is enabled, then reposts itself on PerfMonitor's
 * handler every 60 s. CPU load comes from the change in process CPU time over elapsed wall time.
 * PSS memory is converted to megabytes. For both, the sum, sample count and maximum are updated
 * under PerfMonitor.lock.
 */
package app.background;

import android.os.Debug;
import android.os.SystemClock;

public final class PerfSampler implements Runnable {
  @Override
  public void run() {
     if (PerfMonitor.enabled) {
        try {
           long cpuMs = PerfMonitor.cpuTimeMs();
           long nowMs = SystemClock.elapsedRealtime();
           // The first run, a negative CPU reading, or a clock that has not advanced records
           // nothing. Such a run only reseeds the previous readings.
           if (cpuMs >= 0L && PerfMonitor.lastCpuMs >= 0L && nowMs > PerfMonitor.lastCpuWallMs) {
              // Example: 600 ms of CPU over 60,000 ms of wall time gives 600 * 1000 / 100 / 60000
              // * 100 = 10, then clamped into 0..3200.
              int load = kotlin.ranges.RangesKt.coerceIn((int)((cpuMs - PerfMonitor.lastCpuMs) * 1000.0 / 100.0 / (nowMs - PerfMonitor.lastCpuWallMs) * 100), 0, 3200);
              synchronized (PerfMonitor.lock) {
                 PerfMonitor.cpuSum += (long) load;
                 PerfMonitor.cpuSamples++;
                 if (load > PerfMonitor.cpuMax) {
                    PerfMonitor.cpuMax = load;
                 }
              }
           }

           PerfMonitor.lastCpuMs = cpuMs;
           PerfMonitor.lastCpuWallMs = nowMs;

           // Debug.getPss reports kilobytes, divided here by 1024. A result under 1 MB is not
           // recorded.
           int pssMb = (int)(Debug.getPss() / 1024L);
           if (pssMb > 0) {
              synchronized (PerfMonitor.lock) {
                 PerfMonitor.memSum += (long) pssMb;
                 PerfMonitor.memSamples++;
                 if (pssMb > PerfMonitor.memMax) {
                    PerfMonitor.memMax = pssMb;
                 }
              }
           }
        } catch (Throwable ignored) {
        }

        // The task is rescheduled only while enabled, so once PerfMonitor is disabled the next run
        // ends the loop.
        PerfMonitor.handler().postDelayed(this, 60000L);
     }
  }
}
