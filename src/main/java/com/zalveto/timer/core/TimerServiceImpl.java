package com.zalveto.timer.core;

import android.os.Handler;
import android.os.Looper;

import com.zalveto.framework.common.timer.ITimerService;
import com.zalveto.framework.common.timer.TimerEvent;
import com.zalveto.framework.utils.CacheStore;

public class TimerServiceImpl implements ITimerService {

  /**
   * One controller instance receives every event, so timer state carries across pages.
   */
  private TimerLifecycle lifecycle = new TimerViewController();

  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  @Override
  public void handleTimerStatus(TimerEvent event) {
    // Pages report from web view and pool threads; the timer works on views, so it runs on the
    // main thread.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      mainHandler.post(() -> handleTimerStatus(event));
      return;
    }
    // Status codes: 1 create, 2 page move, 3 pause, 4 destroy, 8 video complete. Any other value
    // is ignored.
    int status2 = event.getStatus();
    if (status2 == 1) {
      if (lifecycle != null) {
        lifecycle.onCreate(event);
      }
    } else if (status2 == 3) {
      if (lifecycle != null) {
        lifecycle.onPause(event);
      }
    } else if (status2 == 4) {
      if (lifecycle != null) {
        lifecycle.onDestroy(event);
      }
    } else if (status2 == 8) {
      if (lifecycle != null) {
        lifecycle.onVideoComplete(event);
      }
    } else if (status2 == 2) {
      if (lifecycle != null) {
        lifecycle.onPageMove(event);
      }
    }
  }

  @Override
  public void initData() {
    // Resets the stored timer position to zero.
    CacheStore.putLong("timer_last_position", 0L);
  }
}
