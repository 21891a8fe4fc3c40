/*
 * Recomputes PerfMonitor.budgetNs from the activity's default display refresh rate whenever a
 * display changes. Display additions and removals are ignored.
 */
package app.background;

import android.app.Activity;
import android.hardware.display.DisplayManager;

public final class RefreshRateListener implements DisplayManager.DisplayListener {
  public final Activity activity;

  public RefreshRateListener(Activity activity) {
     this.activity = activity;
  }

  @Override
  public void onDisplayAdded(int displayId) {
  }

  @Override
  public void onDisplayChanged(int displayId) {
     Activity activity = this.activity;
     // The fallback is used when the rate is NaN or not positive. For example, 60 Hz gives 1e9 /
     // 60 * 1.5 = 25,000,000 ns.
     float fallback = 60.0F;
     float refreshRate = 60.0F;
     try {
        // Any failure while reading the rate leaves the 60 Hz default in place.
        refreshRate = activity.getWindowManager().getDefaultDisplay().getRefreshRate();
     } catch (Throwable ignored) {
     }

     // frame budget: 1.5 frame intervals at the clamped refresh rate
     PerfMonitor.budgetNs = (long)(1.0E9 / (!Float.isNaN(refreshRate) && !(refreshRate <= 0.0F) ? kotlin.ranges.RangesKt.coerceIn(refreshRate, 24.0F, 144.0F) : fallback) * 1.5);
  }

  @Override
  public void onDisplayRemoved(int displayId) {
  }
}
