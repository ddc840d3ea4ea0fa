/*
 * Turns timer data into view actions and runs a local countdown for the timer. TimerViewController
 * creates it with itself as the view. The presenter builds a TimerDataRepository with itself as
 * the callback, so requests leave through getTimerInfo, getTimerReport and onVideoComplete and
 * return through setTimerInfo, setTimerReport and setTimerStatus. Those callbacks set the timer
 * type, round length, coin reward, tips and dialogs, and setTimerInfo also restarts the countdown.
 * How often tips appear is capped by counters and timestamps kept in CacheStore. The jumpUrl from
 * the latest info or report is what a timer click opens.
 */
package com.zalveto.timer.core;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalveto.framework.common.application.AppLifecycleDelegate;
import com.zalveto.framework.common.utils.DateUtils;
import com.zalveto.framework.common.utils.LoginChecker;
import com.zalveto.framework.common.utils.WebUtils;
import com.zalveto.framework.utils.CacheStore;
import com.zalveto.framework.utils.LocaleTimeTask;
import com.zalveto.framework.utils.ResourceUtil;
import com.zalveto.timer.R;
import com.zalveto.timer.model.ActInfoBean;
import com.zalveto.timer.model.TimerDataRepository;
import com.zalveto.timer.model.TimerInfoModel;
import com.zalveto.timer.model.TimerReportModel;
import com.zalveto.timer.model.TimerTaskBean;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimerPresenter implements TimerContract.DataCallback, TimerContract.Presenter {

  /**
   * Ticks the countdown once a second through message 1 and holds the presenter weakly, so pending
   * messages don't keep it alive. It ticks only for image, news and home content. Example: with
   * countDown 5 the first tick drops it to 4, and the sixth message, five seconds later, finds 0,
   * pauses the view and stops.
   */
  private static class CountDownHandler extends Handler {

    private final WeakReference<TimerPresenter> presenterRef;

    CountDownHandler(TimerPresenter presenter) {
      presenterRef = new WeakReference<>(presenter);
    }

    @Override
    public void handleMessage(Message msg) {
      TimerPresenter presenter = presenterRef.get();
      if (presenter == null) {
        return;
      }
      if (msg.what == 1) {
        if (TextUtils.equals(presenter.contentType, "image") || TextUtils.equals(presenter.contentType, "news") || TextUtils.equals(presenter.contentType, "home")) {
          if (presenter.countDown == 0) {
            presenter.view.onPause();
            presenter.stopCountDown();
          } else if (presenter.countDown > 0) {
            presenter.countDown--;
            sendEmptyMessageDelayed(1, 1000);
          }
        }
      }
    }
  }

  /**
   * Link that onTimerClick opens. Each info or report that carries a config model replaces it;
   * otherwise the old value stays.
   */
  private String jumpUrl;
  /**
   * Read by the countdown, the two-day tip key choice and the news slide tip.
   */
  private String contentType;

  private TimerContract.View view;
  private TimerContract.DataSource dataSource;
  /**
   * CacheStore keys. Home content gets its own pair, suffixed with "_home", so its two-day tip is
   * counted apart from other types.
   */
  private final String twoDayTipsKey = "two_day_timer_tips_last";
  private final String firstShowTimeKey = "timer_first_show_time_num";
  private final String topKey = "timer_top_key";
  /**
   * Tip display lengths in seconds, passed on to view.showTimerTips.
   */
  private final int longTipDuration = 10;
  private final int shortTipDuration = 5;

  private CountDownHandler handler = new CountDownHandler(this);
  /**
   * Seconds used when CacheStore holds no positive timer_count_down_time.
   */
  private final int defaultCountDown = 5;
  private int countDown = 0;
  /**
   * Category of the last tip shown: 1 is the two-day tip, 2 the slide tip, 3 the login tip and 4 a
   * server task tip.
   */
  private int tipsType = -1;

  public TimerPresenter(TimerContract.View view) {
    this.dataSource = new TimerDataRepository(this);
    this.view = view;
  }

  @Override
  public void setContentIdAndType(String contentType, String contentId) {
    // Only the type is kept; contentId is not stored here.
    this.contentType = contentType;
  }

  @Override
  public void getTimerInfo(String type, String contentId) {
    if (dataSource != null) {
      dataSource.getTimerInfo(type, contentId);
    }
  }

  @Override
  public void getTimerReport(String type, String contentId) {
    // When the user is not logged in, no report is requested and the short login tip is shown
    // instead.
    if (!LoginChecker.checkLogin(AppLifecycleDelegate.getApplication(), false)) {
      showTips(ResourceUtil.getString(R.string.timer_no_login_tips), shortTipDuration, 3);
      return;
    }
    if (dataSource != null) {
      dataSource.getTimerReport(type, contentId);
    }
  }

  @Override
  public void onDestroy() {
    if (dataSource != null) {
      dataSource.onDestroy();
    }
    stopCountDown();
  }

  private void stopCountDown() {
    if (handler != null) {
      // Passing null clears every pending message and runnable, including a two-day tip still
      // waiting from onBeforeTwoDay.
      handler.removeCallbacksAndMessages(null);
      handler.removeMessages(1);
    }
    countDown = 0;
  }

  @Override
  public void onBeforeTwoDay() {
    if (handler != null) {
      // The two-day tip appears 1.5 s after setMaxTime calls this. onDestroy removes the post if
      // it hasn't run yet.
      handler.postDelayed(() -> showTwoDayTips(), 1500);
    }
  }

  private void showTwoDayTips() {
    if (TextUtils.equals(contentType, "home")) {
      showTipsWithLimit(twoDayTipsKey + "_" + contentType, firstShowTimeKey + "_" + contentType, R.string.timer_two_day_tips_home);
    } else {
      showTipsWithLimit(twoDayTipsKey, firstShowTimeKey, R.string.timer_two_day_tips);
    }
  }

  /**
   * Shows the tip at most twice per key pair. The first show happens when no timestamp is stored
   * and sets the counter to 1. A second show happens only when DateUtils.daysBetween of the stored
   * and current formatted times is positive, and it raises the counter to 2. After that, showCount
   * <= 1 fails and no further tip appears.
   */
  private void showTipsWithLimit(String tipsKey, String firstTimeKey, int timerTwoDayTips) {
    long lastTime = CacheStore.getLong(tipsKey, 0);
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    long time = LocaleTimeTask.getInstance().getCurrentTimeMillis();
    // 0 is the default when nothing was stored, so it marks the very first show.
    if (lastTime == 0) {
      showTips(ResourceUtil.getString(timerTwoDayTips), longTipDuration, 1);
      CacheStore.putLong(tipsKey, time);
      CacheStore.putInt(firstTimeKey, 1);
    } else {
      int showCount = CacheStore.getInt(firstTimeKey, 0);
      if (showCount <= 1) {
        if (DateUtils.daysBetween(format.format(new Date(lastTime)), format.format(new Date(time))) > 0) {
          showTips(ResourceUtil.getString(timerTwoDayTips), longTipDuration, 1);
          CacheStore.putLong(tipsKey, time);
          CacheStore.putInt(firstTimeKey, showCount + 1);
        }
      }
    }
  }

  @Override
  public void onBeforeTwoPause() {
    // Only news content gets the slide tip, at most twice across runs, counted under topKey. The
    // first show lasts 20 seconds and the second 10; once the counter reaches 2, nothing is shown.
    if (TextUtils.equals(contentType, "news")) {
      int time = CacheStore.getInt(topKey, 0);
      if (time == 0) {
        showTips(ResourceUtil.getString(R.string.timer_slide_tips), 2 * longTipDuration, 2);
        CacheStore.putInt(topKey, time + 1);
      } else if (time == 1) {
        showTips(ResourceUtil.getString(R.string.timer_slide_tips), longTipDuration, 2);
        CacheStore.putInt(topKey, time + 1);
      }
    }
  }

  @Override
  public void onTimerClick() {
    // Passing true to checkLogin differs from the report check. The link opens only after login
    // succeeds and a jumpUrl has arrived.
    if (LoginChecker.checkLogin(AppLifecycleDelegate.getApplication(), true) && !TextUtils.isEmpty(jumpUrl)) {
      WebUtils.openPublicWeb(AppLifecycleDelegate.getApplication(), jumpUrl);
    }
  }

  @Override
  public void onVideoComplete(String type, String contentId) {
    if (dataSource != null) {
      dataSource.timerStatus("1", type, contentId);
    }
  }

  @Override
  public void simulateCountDown(String type) {
    if (TextUtils.equals(type, "news") || TextUtils.equals(type, "image") || TextUtils.equals(type, "home")) {
      int time = CacheStore.getInt("timer_count_down_time");
      if (time > 0) {
        countDown = time;
      } else {
        countDown = defaultCountDown;
      }
      handler.removeMessages(1, null);
      handler.sendEmptyMessage(1);
    }
  }

  private void showTips(String tipsMsg, int delay, int tipsType) {
    if (view != null) {
      view.showTimerTips(tipsMsg, delay);
    }
    // tipsType is recorded even when there is no view.
    this.tipsType = tipsType;
  }

  @Override
  public void setTimerInfo(TimerInfoModel timerInfoModel) {
    if (timerInfoModel == null)
      return;
    if (timerInfoModel.getTimerConfigModel() != null) {
      jumpUrl = timerInfoModel.getTimerConfigModel().getJumpUrl();
    }
    //判断计时器类型，是普通计时器还是金蛋计时器
    if (timerInfoModel.getActInfo() != null && view != null) {
      if (TextUtils.equals(timerInfoModel.getActInfo().getTaskActType(), "read_timer_golden")) {
        view.setCurrentTimerType("read_timer_golden", timerInfoModel.getActInfo().rewardCode);
      } else {
        view.setCurrentTimerType("read_timer_common", "");
      }
    }
    TimerTaskBean task = timerInfoModel.getTask();
    if (task != null && task.getTime() > 0) {
      if (task.getAmount() > 0) {
        if (view != null) {
          view.setMaxTime(task.getTime(), true);
          simulateCountDown(contentType);
        }
      } else if (task.getAmount() == -1) {
        if (view != null) {
          view.setMaxTime(task.getTime(), false);
          simulateCountDown(contentType);
        }
      }
    }

    // Server tips are shown only for the read_timer type, for the server's own duration in
    // seconds.
    if (timerInfoModel.getActInfo() != null && TextUtils.equals(timerInfoModel.getActInfo().getTaskActType(), "read_timer") && !TextUtils.isEmpty(timerInfoModel.getActInfo().getTaskTips())) {
      showTips(timerInfoModel.getActInfo().getTaskTips(), timerInfoModel.getActInfo().getTipsShowTime(), 4);
      return;
    }
  }

  @Override
  public void setTimerReport(TimerReportModel timerReportModel) {
    if (timerReportModel == null)
      return;
    if (timerReportModel.getTimerConfigModel() != null) {
      jumpUrl = timerReportModel.getTimerConfigModel().getJumpUrl();
    }
    ActInfoBean actInfo = timerReportModel.getActInfo();
    String timerType = "read_timer_golden";
    String rewardCode = "";
    if (actInfo != null && TextUtils.equals(actInfo.getTaskActType(), "read_timer_golden")) {
      if (actInfo.nextIsGoldEgg == 1) {
        rewardCode = actInfo.rewardCode;
      } else {
        timerType = "read_timer_common";
      }
    } else {
      timerType = "read_timer_common";
      rewardCode = "";
    }
    if (timerReportModel.getAmount() > 0) {
      if (view != null) {
        view.showGetCoin(timerReportModel.getAmount(), timerType, rewardCode);
      }
    }
    TimerTaskBean nextTaskInfo = timerReportModel.getNextTask();
    // The next round's length is set as in setTimerInfo, but the countdown is not restarted here.
    if (nextTaskInfo != null && nextTaskInfo.getTime() > 0) {
      if (nextTaskInfo.getAmount() == -1) {
        if (view != null) {
          view.setMaxTime(nextTaskInfo.getTime(), false);
        }
      } else if (nextTaskInfo.getAmount() > 0) {
        if (view != null) {
          view.setMaxTime(nextTaskInfo.getTime(), true);
        }
      }
    }
    // The actInfo type decides the follow-up: a read_timer tip, a challenge dialog, or a
    // lot_card/lot_wheel dialog, which also needs a task id.
    if (actInfo != null && view != null) {
      if (TextUtils.equals(actInfo.getTaskActType(), "read_timer") && !TextUtils.isEmpty(actInfo.getTaskTips())) {
        showTips(actInfo.getTaskTips(), actInfo.getTipsShowTime(), 4);
      } else if (TextUtils.equals(actInfo.getTaskActType(), "challenge") && !TextUtils.isEmpty(actInfo.getTaskTips())) {
        view.showActivityDialog(actInfo.getTaskTips(), actInfo.getTaskCoins(), actInfo.getActivityUrl());
      } else if ((TextUtils.equals(actInfo.getTaskActType(), "lot_card") || TextUtils.equals(actInfo.getTaskActType(), "lot_wheel")) && !TextUtils.isEmpty(actInfo.getTaskId())) {
        view.showDialog(actInfo);
      }
    }
  }

  @Override
  public void setTimerStatus(ActInfoBean actInfo) {
    if (actInfo != null && TextUtils.equals(actInfo.getTaskActType(), "read_timer") && !TextUtils.isEmpty(actInfo.getTaskTips())) {
      showTips(actInfo.getTaskTips(), actInfo.getTipsShowTime(), 4);
    }
  }
}
