/*
 * Defines how the timer's parts talk to each other. A page-side View asks its Presenter for timer
 * info and reports, and the Presenter forwards those requests to a DataSource. Results come back
 * through DataCallback, and the Presenter turns them into View calls for tips, rewards, the round
 * length and dialogs.
 */
package com.zalveto.timer.core;

import com.zalveto.timer.model.ActInfoBean;
import com.zalveto.timer.model.TimerInfoModel;
import com.zalveto.timer.model.TimerReportModel;

public interface TimerContract {

  interface DataSource {
    void getTimerInfo(String type, String contentId);

    void getTimerReport(String contentType, String contentId);

    void onDestroy();

    void timerStatus(String status, String type, String contentId);
  }

  interface View {
    void showTimerTips(String tips, int second);

    void setCurrentTimerType(String taskActType, String rewardCode);

    void showGetCoin(int reward, String taskActType, String rewardCode);

    void setMaxTime(int time, boolean nextIsGold);

    void hideTips();

    void onPause();

    void showDialog(ActInfoBean actInfoBean);

    void showActivityDialog(String tips, int coin, String activityUrl);

    void onTimerComplete(String url);
  }

  interface Presenter {
    void getTimerInfo(String type, String contentId);

    void getTimerReport(String type, String contentId);

    void onDestroy();

    void onBeforeTwoDay();

    void onBeforeTwoPause();

    void onTimerClick();

    void onVideoComplete(String type, String contentId);

    void simulateCountDown(String type);

    void setContentIdAndType(String contentType, String contentId);
  }

  /**
   * TimerPresenter implements this and passes itself to the repository it creates. Each setter may
   * receive null.
   */
  interface DataCallback {
    void setTimerInfo(TimerInfoModel timerInfoModel);

    void setTimerReport(TimerReportModel timerReportModel);

    void setTimerStatus(ActInfoBean actInfo);
  }
}
