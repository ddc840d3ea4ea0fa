package com.zalveto.timer.core;

import static com.zalveto.framework.utils.ObjectUtils.isNull;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDialog;

import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.common.timer.TimerEvent;
import com.zalveto.framework.common.application.AppLifecycleDelegate;
import com.zalveto.framework.common.utils.DateUtils;
import com.zalveto.framework.utils.ActivityUtils;
import com.zalveto.framework.utils.CacheStore;
import com.zalveto.framework.utils.LocaleTimeTask;
import com.zalveto.framework.utils.ScreenUtil;
import com.zalveto.timer.dialog.ChallengeDialog;
import com.zalveto.timer.dialog.TurnplateDialog;
import com.zalveto.timer.dialog.VideoTaskCompleteDialog;
import com.zalveto.timer.model.ActInfoBean;
import com.zalveto.timer.view.TimerView;
import com.zalveto.timer.view.TipsView;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

/**
 * Owns the floating timer view, its tip bubble and dialogs on the current page, and bridges
 * lifecycle events to the presenter. Views and context sit behind soft or weak references so a
 * finished Activity can be collected.
 */
public class TimerViewController implements TimerCallback, TimerContract.View, TimerLifecycle {

  /**
   * Message 0 hides the tip; it runs on the main looper because it touches views.
   */
  private static class HideTipsHandler extends Handler {

    private final WeakReference<TimerViewController> controllerRef;

    public HideTipsHandler(TimerViewController controller) {
      super(Looper.getMainLooper());
      controllerRef = new WeakReference<>(controller);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      TimerViewController controller = controllerRef.get();
      if (controller == null) {
        return;
      }

      if (msg.what == 0) {
        controller.hideTips();
      }
    }

  }

  private String sourceTag = "xxq";
  /**
   * Default vertical position is 235 dp above the screen bottom, used until a position is stored.
   */
  private final int defaultPositionY = ScreenUtil.getScreenHeight(AppLifecycleDelegate.getApplication()) - ScreenUtil.dp2px(235.0F);

  private String contentType = "";
  private String contentId = "";

  private String lastContentId;
  private final String lotCardKey = "key_dialog_lot_card";
  private final String lotWheelKey = "key_dialog_lot_wheel";

  private boolean paused = false;

  private WeakReference<Context> contextRef;
  private SoftReference<TimerView> timerViewRef;
  private SoftReference<AppCompatDialog> dialogRef;

  private SoftReference<TipsView> tipsViewRef;

  private SoftReference<ViewGroup> contentLayoutRef;
  private TimerContract.Presenter presenter;

  private HideTipsHandler tipsHandler;


  @Override
  public void onCreate(Object timerEvent) {
    startTimer((TimerEvent) timerEvent);
  }

  @Override
  public void onDestroy(Object timerEvent) {
    onDestroyEvent((TimerEvent) timerEvent);
  }

  @Override
  public void onPageMove(Object timerEvent) {
    onPageMoveEvent((TimerEvent) timerEvent);
  }

  @Override
  public void onPause(Object timerEvent) {
    onPauseEvent((TimerEvent) timerEvent);
  }

  @Override
  public void onVideoComplete(Object event) {
    onVideoCompleteEvent((TimerEvent) event);
  }


  /**
   * Order matters: the view is attached and the presenter bound before any request, since
   * presenter callbacks write into the timer view.
   */
  public void startTimer(TimerEvent event) {
    if (tipsHandler == null) {
      tipsHandler = new HideTipsHandler(this);
    }
    paused = false;
    attachTimerView(event);
    saveContentInfo(event);
    bindPresenter(event);
    // New content fetches fresh timer info; the same content resumes the existing countdown.
    if (contentChanged(event)) {
      requestTimerInfo();
    } else {
      resumeTimer(event);
    }
    EventReporter.sendViewShowEvent("home_video", "timer");
  }

  /**
   * Returns true when no id is recorded yet or the id differs, and records the new id.
   */
  private boolean contentChanged(TimerEvent event) {
    if (!TextUtils.isEmpty(lastContentId)) {
      if (TextUtils.isEmpty(lastContentId) || TextUtils.equals(lastContentId, event.getContentUrl())) {
        return false;
      }
    }
    lastContentId = event.getContentUrl();
    return true;
  }

  private void saveContentInfo(TimerEvent event) {
    this.contentType = event.getContentType();
    this.contentId = event.getContentUrl();
  }

  private void bindPresenter(TimerEvent event) {
    // Created once and kept until onDestroyEvent, so countdown state survives page moves.
    if (presenter == null) {
      presenter = new TimerPresenter(this);
    }
    presenter.setContentIdAndType(event.getContentType(), event.getContentUrl());
  }

  private void requestTimerInfo() {
    if (presenter != null) {
      presenter.getTimerInfo(contentType, contentId);
    }
  }

  private void requestTimerReport() {
    // No report is sent without a content id.
    if (presenter != null && !TextUtils.isEmpty(contentId)) {
      presenter.getTimerReport(contentType, contentId);
    }
  }

  /**
   * Makes the view visible and restarts the countdown; without an attached view it starts over.
   */
  private void resumeTimer(TimerEvent event) {
    if (!isNull(timerViewRef)) {
      TimerView timerView = timerViewRef.get();
      timerView.setVisibility(View.VISIBLE);
      timerView.onResume(event.getContentUrl());
      paused = false;
      if (presenter != null) {
        presenter.simulateCountDown(contentType);
      }
    } else {
      // Starting over is new content: timer info is fetched for the new view instead of
      // resuming again, which would come back here while no view can be attached.
      lastContentId = "";
      startTimer(event);
    }
  }

  public void onPauseEvent(TimerEvent event) {
    onPause();
  }

  @Override
  public void onPause() {
    // Set first so a later setMaxTime starts the timer already held.
    paused = true;
    if (!isNull(timerViewRef)) {
      timerViewRef.get().onPause();
    }
    if (presenter != null) {
      presenter.onBeforeTwoPause();
    }
  }

  @Override
  public void showDialog(ActInfoBean actInfo) {
    if (actInfo == null || isNull(contextRef)) {
      return;
    }
    // The context is the page Activity supplied as the event builder.
    Activity activity = (Activity) contextRef.get();
    if (ActivityUtils.isActivityAlive(activity)) {
      if (TextUtils.equals(actInfo.getTaskActType(), "lot_card")) {
        // Each lottery dialog is gated by DateUtils.isExpired on its own key, and the show time is
        // stored under that key.
        if (!DateUtils.isExpired(lotCardKey)) {
          new VideoTaskCompleteDialog(activity, actInfo).show();
          CacheStore.putLong(lotCardKey, LocaleTimeTask.getInstance().getTimestamp());
        }
      } else if (TextUtils.equals(actInfo.getTaskActType(), "lot_wheel")) {
        if (!DateUtils.isExpired(lotWheelKey)) {
          new TurnplateDialog(activity, actInfo).show();
          CacheStore.putLong(lotWheelKey, LocaleTimeTask.getInstance().getTimestamp());
        }
      }
    }
  }

  @Override
  public void setCurrentTimerType(String taskActType, String rewardCode) {
    if (isNull(timerViewRef)) {
      return;
    }
    timerViewRef.get().setGoldReward(taskActType, rewardCode);
  }

  public void onDestroyEvent(TimerEvent event) {
    if (presenter != null) {
      presenter.onDestroy();
      presenter = null;
    }
    releaseViews();
    if (tipsHandler != null) {
      tipsHandler.removeCallbacks(null);
      tipsHandler = null;
    }
    dismissDialog();
    // An empty id makes the next startTimer count as new content and fetch timer info.
    lastContentId = "";
    paused = true;
  }


  private void dismissDialog() {
    if (!isNull(dialogRef)) {
      AppCompatDialog dialog = dialogRef.get();
      // The dialog may already be closed; the reference is cleared either way so another can be
      // shown.
      if (dialog.isShowing()) {
        dialog.dismiss();
      }
      dialogRef.clear();
    }
  }

  private ChallengeDialog createChallengeDialog() {
    if (!isNull(contextRef)) {
      Activity activity = (Activity) contextRef.get();
      ChallengeDialog dialog = new ChallengeDialog(activity);
      dialogRef = new SoftReference<>(dialog);
      return dialog;
    }
    return null;
  }

  public void onVideoCompleteEvent(TimerEvent event) {
    onTimerComplete(event.getContentUrl());
  }

  public void onPageMoveEvent(TimerEvent event) {
    if (TextUtils.equals(event.getContentType(), "news") || TextUtils.equals(event.getContentType(), "home") || TextUtils.equals(event.getContentType(),
        "image")) {
      // Only these types run a timer, and a page move restarts it; tips are cleared for every
      // type.
      startTimer(event);
    }
    clearTips();
  }

  @Override
  public void onTimerComplete(String contentId) {
    if (!isNull(timerViewRef)) {
      timerViewRef.get().leavePage(contentId);
    }
    if (presenter != null) {
      presenter.onVideoComplete(contentType, contentId);
    }
  }

  private void attachTimerView(TimerEvent timerParam) {
    if (timerParam == null || timerParam.getContext() == null) {
      return;
    }

    Context context = timerParam.getContext();
    if (isNull(contextRef)) {
      this.contextRef = new WeakReference<>(context);
    } else if (contextRef.get() != context) {
      // Another page gets its own ring, also a new one of the same Activity class (the app
      // reopened after an exit, or the page recreated).
      releaseViews();
      this.contextRef = new WeakReference<>(context);
    }
    if (isNull(timerViewRef)) {
      addTimerView((Activity) context, timerParam);
    } else {
      timerViewRef.get().onPause();
    }
  }

  private void addTimerView(Activity activity, TimerEvent timerParam) {
    ViewGroup contentLayout = activity.findViewById(android.R.id.content);
    TimerView timerView = new TimerView(activity, timerParam.getFromPage(), timerParam.getTimeStyle());
    this.contentLayoutRef = new SoftReference<>(contentLayout);
    this.timerViewRef = new SoftReference<>(timerView);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // Stored offsets put the timer where it was last left; x defaults to the left edge.
    int x = CacheStore.getInt("read_timer_position_x_1", 0);
    int y = CacheStore.getInt("read_timer_position_y_1", defaultPositionY);
    params.setMargins(x, y, 0, 0);
    contentLayout.addView(timerView, params);
    timerView.setCallback(this);
    // Kept hidden until setMaxTime or resumeTimer shows it.
    timerView.setVisibility(View.GONE);
  }

  private void releaseViews() {
    clearTips();
    destroyTimerView();
    clearContentRef();
    clearContextRef();
  }

  private void removeView(View v) {
    if (v != null && v.getParent() != null) {
      ViewGroup parent = (ViewGroup) v.getParent();
      v.setVisibility(View.GONE);
      parent.removeView(v);
    }
  }

  private void destroyTimerView() {
    if (!isNull(timerViewRef)) {
      TimerView timerView = timerViewRef.get();
      timerView.onDestroy();
      timerView.setVisibility(View.GONE);
      removeView(timerView);
      timerViewRef.clear();
    }
  }


  private void clearContentRef() {
    if (!isNull(contentLayoutRef)) {
      contentLayoutRef.clear();
    }
  }

  private void clearContextRef() {
    if (!isNull(contextRef)) {
      contextRef.clear();
    }
  }


  @Override
  public void setMaxTime(int time, boolean nextIsGoldEgg) {
    if (!isNull(timerViewRef)) {
      TimerView timerView = timerViewRef.get();
      timerView.startTimer(time, nextIsGoldEgg);
      if (paused == false) {
        timerView.setVisibility(View.VISIBLE);
        timerView.onStart();
      } else {
        timerView.onStart();
        timerView.onPause();
      }
    }
    // Every new maximum triggers the two-day tip check.
    if (presenter != null) {
      presenter.onBeforeTwoDay();
    }
  }


  @Override
  public void showGetCoin(int reward, String taskActType, String rewardCode) {
    if (!isNull(timerViewRef)) {
      timerViewRef.get().showGold(reward, taskActType, rewardCode);
    }
  }

  @Override
  public void showTimerTips(String tips, int second) {
    if (isNull(timerViewRef)) {
      return;
    }

    // Only one tip at a time: the previous one and its hide message are removed first.
    clearTips();
    showTipsView();
    if (!isNull(tipsViewRef)) {
      tipsViewRef.get().setTitle(tips);
    }
    updateTipsPosition();
    // A non-positive duration keeps the tip until it is cleared. Example: 10 s sends the hide
    // message after 10000 ms.
    if (second > 0 && tipsHandler != null) {
      tipsHandler.sendEmptyMessageDelayed(0, second * 1000);
    }
  }

  private void showTipsView() {
    if (isNull(contentLayoutRef) || isNull(contextRef) || isNull(timerViewRef)) {
      return;
    }
    Context context = contextRef.get();
    FrameLayout contentLayout = (FrameLayout) contentLayoutRef.get();
    TimerView timerView = timerViewRef.get();
    TipsView tipsView = new TipsView(context);
    tipsViewRef = new SoftReference<>(tipsView);
    tipsView.setOnClickListener(this::onTipsClick);
    // Inserted at the timer's index so it sits below the timer in drawing order. The -1 and -2 are
    // match-parent width and wrap-content height.
    contentLayout.addView(tipsView, contentLayout.indexOfChild(timerView), new FrameLayout.LayoutParams(-1, -2));
  }

  private void onTipsClick(View v) {
    clearTips();
  }

  private void clearTips() {
    if (!isNull(tipsViewRef)) {
      removeView(tipsViewRef.get());
      tipsViewRef.clear();
      tipsViewRef = null;
    }

    if (tipsHandler != null) {
      tipsHandler.removeMessages(0);
      tipsHandler.removeCallbacksAndMessages(null);
    }
  }

  @Override
  public void showActivityDialog(String price, int coin, String activity) {
    // Skipped while a challenge dialog is still referenced; dismissing it clears the reference.
    if (!isNull(dialogRef)) {
      return;
    }
    ChallengeDialog dialog = createChallengeDialog();
    if (dialog != null) {
      dialog.setRewardInfo(price, coin, activity);
      if (!isNull(contextRef)) {
        Activity activity2 = (Activity) contextRef.get();
        dialog.setOnDismissListener(this::onDialogDismiss);
        dialog.show();
      }
    }
  }

  private void onDialogDismiss(DialogInterface dialog) {
    dismissDialog();
  }

  @Override
  public void hideTips() {
    if (!isNull(tipsViewRef)) {
      tipsViewRef.get().hide();
    }
  }

  @Override
  public void roundComplete() {
    requestTimerReport();
  }

  @Override
  public void timerMove() {
    updateTipsPosition();
  }

  @Override
  public void timerClick() {
    if (presenter != null) {
      presenter.onTimerClick();
    }
    EventReporter.sendClickEvent("home_video", "timer");
  }

  private void updateTipsPosition() {
    if (isNull(timerViewRef) || isNull(tipsViewRef)) {
      return;
    }

    TimerView timerView = timerViewRef.get();
    TipsView tipsView = tipsViewRef.get();
    // getWidth() / 2 is integer division, done before adding X.
    float timerCenterX = timerView.getX() + timerView.getWidth() / 2;
    float timerY = timerView.getY();

    // Orientation 0 when the timer's centre is in the left half of the screen, 1 otherwise.
    if ((int) timerCenterX < ScreenUtil.getScreenWidth(AppLifecycleDelegate.getApplication()) / 2) {
      tipsView.setTextOrientation(0);
    } else {
      tipsView.setTextOrientation(1);
    }

    int[] tipsDimen = measureView(tipsView);
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tipsView.getLayoutParams();
    // Puts the tip just above the timer, overlapping it by 11 dp. Example: timer top 800 px, tip
    // height 120 px, 11 dp at density 3 is 33 px, giving 713.
    int offsetY = (int) (timerY - tipsDimen[1] + ScreenUtil.dpToPx(11));
    int xOff = ScreenUtil.dpToPx(18);
    int rOff = ScreenUtil.dpToPx(23);
    params.setMargins(xOff, offsetY, rOff, 0);
    tipsView.setLayoutParams(params);
  }

  private int[] measureView(View v) {
    // UNSPECIFIED lets the tip report its natural size even before it has been laid out.
    v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    return new int[]{v.getMeasuredWidth(), v.getMeasuredHeight()};
  }
}
