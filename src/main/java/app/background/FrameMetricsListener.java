/*
 * Classifies each rendered window frame while PerfMonitor is enabled and adds it to PerfMonitor's
 * counters. A frame is janky when its total duration exceeds the vsync deadline on API 31+, or
 * PerfMonitor.budgetNs otherwise. It is slow above 50 ms. Each frame is also tagged with a UiState
 * taken from active imports, playback or recent navigation. All counter writes happen under
 * PerfMonitor.lock, the same lock PerfSampler uses.
 */
package app.background;

import android.os.Build;
import android.os.SystemClock;
import android.view.FrameMetrics;
import android.view.Window;


public final class FrameMetricsListener implements Window.OnFrameMetricsAvailableListener {
  @Override
  public void onFrameMetricsAvailable(Window window, FrameMetrics metrics, int dropCount) {
     if (PerfMonitor.enabled) {
        long totalNs = metrics.getMetric(FrameMetrics.TOTAL_DURATION);
        // On API 26 and later, frames whose frameType is 1 are skipped. Below API 26 the type is
        // not queried, so every frame is counted.
        if (Build.VERSION.SDK_INT < 26 || metrics.getMetric(FrameMetrics.FIRST_DRAW_FRAME) != 1L) {
           // Frames with a zero or negative total duration are ignored.
           if (totalNs > 0L) {
              long deadlineNs;
              if (Build.VERSION.SDK_INT >= 31) {
                 deadlineNs = metrics.getMetric(FrameMetrics.DEADLINE);
              } else {
                 deadlineNs = -1L;
              }

              long budgetNs = PerfMonitor.budgetNs;
              boolean slow = true;
              boolean janky;
              // A positive vsync deadline takes precedence. The -1 used before API 31 falls back
              // to the refresh-based budget.
              if (deadlineNs > 0L) {
                 janky = totalNs <= deadlineNs;
              } else {
                 janky = totalNs <= budgetNs;
              }

              // The comparison above is true for on-time frames, so it is inverted here. Janky
              // ends up true only when the duration is over the limit.
              if (!janky) {
                 janky = true;
              } else {
                 janky = false;
              }

              UiState state;
              // Example: a 60 ms frame is slow, but one of exactly 50,000,000 ns is not.
              if (totalNs <= 50000000L) {
                 slow = false;
              }

              // Precedence: any active import wins over playback, which wins over navigation
              // within the last 3000 ms inclusive.
              if (PerfMonitor.activeFrames.get() > 0) {
                 state = UiState.IMPORT;
              } else {
                 long sinceNavMs = SystemClock.uptimeMillis() - PerfMonitor.lastKeyDownMs;
                 if (PerfMonitor.playerActive) {
                    state = UiState.PLAY;
                 } else if (0L <= sinceNavMs && sinceNavMs < 3001L) {
                    state = UiState.NAV;
                 } else {
                    state = UiState.IDLE;
                 }
              }

              synchronized (PerfMonitor.lock) {
                 PerfMonitor.uiFrames++;
                 if (janky) {
                    ++PerfMonitor.uiJanky;
                 }

                 if (slow) {
                    ++PerfMonitor.uiSlow;
                 }

                 // per state: [frames, janky, slow]
                 long[] counts = PerfMonitor.stateCounts[state.ordinal()];
                 counts[0]++;
                 if (janky) {
                    ++counts[1];
                 }

                 if (slow) {
                    ++counts[2];
                 }

                 if (state == UiState.NAV) {
                    // Only navigation frames feed the histogram, bucketed by whole milliseconds;
                    // for example, 23,400,000 ns goes into bucket 23.
                    PerfMonitor.recordBucket(totalNs / 1000000L, PerfMonitor.uiNavHist);
                 }
              }
           }
        }
     }
  }
}
