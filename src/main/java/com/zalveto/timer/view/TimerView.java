/*
 * Shows a floating, draggable countdown ring whose loading animation fills as a round elapses, and
 * plays a completion animation with coins when a round ends. startTimer builds or restarts a
 * CountdownTimer that ticks every 50 ms; each tick turns elapsed time into a fraction for the
 * loading animation, and onFinish reports roundComplete to the TimerCallback. showGold plays the
 * completion animation, the coins and a reward dialog, but the completion style it picks is
 * applied only after that animation ends. Lifecycle calls pause and resume the countdown, and
 * onDestroy saves elapsed time in CacheStore so startTimer can continue from it.
 */
package com.zalveto.timer.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.zalveto.framework.common.App;
import com.zalveto.framework.common.api.RepositoryManager;
import com.zalveto.framework.common.base.IPage;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.common.spi.TimerAdService;
import com.zalveto.framework.common.timer.TimerStyle;
import com.zalveto.framework.common.utils.MathUtil;
import com.zalveto.framework.service.ServiceManager;
import com.zalveto.framework.utils.CacheStore;
import com.zalveto.timer.CountdownTimer;
import com.zalveto.timer.CoinAnimateUtil;
import com.zalveto.timer.R;
import com.zalveto.timer.R2;
import com.zalveto.timer.core.TimerCallback;
import com.zalveto.timer.core.TimerViewLife;
import com.zalveto.timer.dialog.GoldEggDialog;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 类作用: 计时器UI
 */
public class TimerView extends FrameLayout implements IPage, TimerViewLife {


    /**
     * 计时器控制回调
     */
    private TimerCallback callback;

    /**
     * 计时器控制类
     */
    private CountdownTimer timerController;

    /**
     * 计时器加载进度UI
     */
    @BindView(R2.id.img_loading)
    LottieAnimationView imageLoading;

    /**
     * 计时器完成时播放的动效UI
     */
    @BindView(R2.id.animation_complete)
    LottieAnimationView completeView;

    /**
     * 累计已走过的计时时长
     */
    private AtomicLong lastPosition = new AtomicLong();

    /**
     * 计时器倒计时的设定间隔
     */
    private int tickInterval = 50;

    /**
     * 计时器总时间
     */
    private long totalTime;

    /**
     * Completion style currently loaded into completeView; it is passed to the coin animation and
     * compared with pendingCompleteType when the completion animation ends.
     */
    private int completeTypeValue;

    /**
     * 暂存槽：等上一个完成动画结束后才换新的完成金币动效
     */
    private int pendingCompleteType;

    /**
     * 缓存上次总时长的key，总时长变化时重置进度
     */
    private final String lastTotalTimeKey = "last_total_time";

    /**
     * Page name recorded by leavePage; onResume auto-resumes only when called with a different
     * name, and onStart clears it to an empty string.
     */
    private String fromPage = "";

    /**
     * 为true时更新加载进度，并在一轮完成后重置进度
     */
    private boolean loopActive = true;

    /**
     * 最后时间点进度时间
     */
    private long lastProgressTime = -1;

    /**
     * 加载动画进度的记录
     */
    private float progress;

    /**
     * 完成动画未在播放
     */
    private boolean animationIdle = true;

    private String TAG = "TimerView";

    /**
     * Animation sources pass through RepositoryManager.hostFor and load asynchronously; the first
     * two serve completeView, the last two imageLoading, chosen by loadingStyle.
     */
    private final String completeUrlCommon = RepositoryManager.hostFor("https://assets.example/app/timer_complete_1.json");

    private final String completeUrlGold = RepositoryManager.hostFor("https://assets.example/app/timer_complete_2.json");

    private final String loadingWhiteUrl = RepositoryManager.hostFor("https://assets.example/app/timer_loading_white_1.json");

    private final String loadingBlackUrl = RepositoryManager.hostFor("https://assets.example/app/timer_loading_black_1.json");

    /**
     * 加载动画样式，1为黑色，其它为白色
     */
    private int loadingStyle;

    /**
     * 传给金币动画的extra
     */
    private String goldExtra = "";

    /**
     * 待完成动画结束后生效的extra
     */
    private String goldPayload = "";

    /**
     * 供统计使用，曝光和点击的ext 便于统计
     */
    private String pageFrom;

    /**
     * Only TYPE_GOLD_EGGS selects the golden completion animation in setCompleteType; any other
     * value selects the common one.
     */
    public interface CompleteType {
        int TYPE_COMMON = 1;
        int TYPE_GOLD_EGGS = 2;
    }

    public TimerView(Context context, String pageName, int loadingStyle) {
        this(context, null, pageName, loadingStyle);
    }

    public TimerView(Context context, AttributeSet attrs, String pageName, int loadingStyle) {
        this(context, attrs, 0, pageName, loadingStyle);
    }

    /**
     * pageName and loadingStyle are stored before init because init picks the loading animation by
     * loadingStyle.
     */
    public TimerView(Context context, AttributeSet attrs, int defStyleAttr, String pageName, int loadingStyle) {
        super(context, attrs, defStyleAttr);
        this.pageFrom = pageName;
        this.loadingStyle = loadingStyle;
        init();
    }

    /**
     * Returns this so it can be chained after construction; the callback receives touch, click and
     * round-complete events and is dropped in onDestroy.
     */
    public TimerView setCallback(TimerCallback callback) {
        this.callback = callback;
        return this;
    }

    private void init() {
        // Layout is inflated before ButterKnife.bind, which needs the views to exist; the loading
        // animation arrives later through setLoadingComposition.
        LayoutInflater.from(getContext()).inflate(R.layout.view_timer, this);
        ButterKnife.bind(this);
        setupTouchListener();
        LottieCompositionFactory.fromUrl(App.get(),
                loadingStyle == TimerStyle.TIMER_BLACK ? loadingBlackUrl : loadingWhiteUrl
        ).addListener(this::setLoadingComposition);
        // Starts with the common completion animation until setGoldReward or a finished golden
        // round changes it.
        setCompleteType(CompleteType.TYPE_COMMON);
        completeView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animationIdle = false;
                // The ring is emptied while the completion animation plays; ticks keep storing
                // progress but do not draw it until animationIdle is true again.
                imageLoading.setProgress(0);
                // 开始金币动画5秒后恢复imageLoading的loading效果
                scheduleLoadingReset();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationIdle = true;
                // 完成金币动画后衔接加载动画
                imageLoading.setProgress(progress);
                completeView.setProgress(0);
                // The completion type chosen in showGold is applied only here, so the composition
                // is never swapped while it is playing. The pending extra becomes goldExtra at the
                // same time, also when two golden rounds follow each other.
                goldExtra = goldPayload;
                if (pendingCompleteType != completeTypeValue) {
                    setCompleteType(pendingCompleteType);
                }
            }
        });
    }

    /**
     * A null composition leaves the current animation in place.
     */
    private void setLoadingComposition(LottieComposition composition) {
        if (composition != null) {
            imageLoading.setComposition(composition);
        }
    }

    private void scheduleLoadingReset() {
        LottieAnimationView view = imageLoading;
        if (view != null) {
            view.postDelayed(() -> {
                resumeLoadingProgress();
            }, 5000);
        }
    }

    /**
     * Fallback for when onAnimationEnd never arrives: if the completion animation still counts as
     * playing 5 s after it started, it is marked idle and the stored progress is shown, so ticks
     * draw again; if the end already fired, nothing happens.
     */
    private void resumeLoadingProgress() {
        if (!animationIdle) {
            LottieAnimationView view = imageLoading;
            if (view != null) {
                animationIdle = true;
                // 5秒无回调，没检测到动画结束时，启动loading效果
                view.setProgress(progress);
            }
        }
    }

    /**
     * 设置计时器的点击监听及移动监听
     */
    private void setupTouchListener() {
        DragTouchListener listener = new DragTouchListener(getContext());
        setOnTouchListener(listener);
        // Down, move and up all report timerMove, so the callback hears about every touch, a tap
        // included.
        listener.setListener(new DragListener() {
            @Override
            public void onTouchDown() {
                if (callback != null) {
                    callback.timerMove();
                }
            }

            @Override
            public void onDragMove() {
                if (callback != null) {
                    callback.timerMove();
                }
            }

            @Override
            public void onClick() {
                onTimerClick();
                // Each accepted click is also reported as a timer_click event carrying the source
                // page.
                EventReporter.sendClickEventWithParams(getCurrentPageName(), "timer_click", getReportExtendInfo());
            }

            @Override
            public void onTouchUp() {
                if (callback != null) {
                    callback.timerMove();
                }
            }
        });
    }

    @Override
    public void onStart() {
        if (timerController != null) {
            timerController.start();
        }
        // Clearing fromPage means any later onResume with a non-empty page name will resume the
        // countdown.
        this.fromPage = "";
    }

    @Override
    public void onResume(String fromPage) {
        //由其它页面返回，自动继续计时
        if (!TextUtils.equals(this.fromPage, fromPage)
                && timerController != null
                && imageLoading != null
                && imageLoading.getProgress() < 1.0F) {
            timerController.resume();
        }
    }

    @Override
    public void onPause() {
        if (timerController != null) {
            timerController.pause();
        }
    }

    @Override
    public void onDestroy() {
        // Pausing first lets getCurrentProgressTime read the remaining time from the paused
        // controller before it is cancelled.
        onPause();
        // If no tick has run, the computed value may be -1, which startTimer treats as having no
        // saved progress.
        if (lastProgressTime > -1) {
            //保存最后的时间点, app重启后供恢复进度使用
            CacheStore.putLong("timer_last_position", lastProgressTime);
        } else {
            CacheStore.putLong("timer_last_position", getCurrentProgressTime());
        }
        if (timerController != null) {
            timerController.cancel();
            timerController = null;
        }
        if (callback != null) {
            callback = null;
        }
        if (lastPosition != null) {
            lastPosition.set(0);
        }
        imageLoading.cancelAnimation();
        completeView.cancelAnimation();
    }


    //===========计时器完成后出现金币动效 ===============

    @Override
    public void showGold(final int amount, String taskActType, String payload) {
        // Golden rounds queue the golden style with its payload; other rounds queue the common
        // style with an empty payload. Both take effect only when the completion animation ends.
        if (TextUtils.equals(taskActType, "read_timer_golden")) {
            pendingCompleteType = CompleteType.TYPE_GOLD_EGGS;
            this.goldPayload = payload;
        } else {
            pendingCompleteType = CompleteType.TYPE_COMMON;
            this.goldPayload = "";
        }
        // Plays the animation already loaded, so this round shows the style that was chosen before
        // it.
        completeView.playAnimation();
        if (imageLoading != null) {
            // The coins get the current type and goldExtra, not the queued ones; the cast requires
            // the view's context to be an Activity.
            CoinAnimateUtil.animateCoins((Activity) getContext(), amount, this, completeTypeValue, goldExtra, new CoinAnimateUtil.AnimateEndListener() {
                @Override
                public void end(String rewardId) {
                    // After the coins, a dialog offers an ad, and its button passes the reward id
                    // from the coin animation to showRewardAd.
                    GoldEggDialog goldEggDialog = new GoldEggDialog(getContext(), amount, new GoldEggDialog.OnClickListener() {
                        @Override
                        public void clickLookAd() {
                            showRewardAd(rewardId);
                        }
                    });
                    goldEggDialog.show();
                }
            });
        }
    }

    private void showRewardAd(String rewardId) {
        // The ad service is looked up through ServiceManager on every call.
        ServiceManager.getByClass(TimerAdService.class).showReword(rewardId);
    }

    /**
     * Clears progress in memory and in CacheStore, and drops the controller so that startTimer
     * builds a new one for the full duration.
     */
    private void resetTimer() {
        lastProgressTime = -1;
        CacheStore.putLong("timer_last_position", 0);
        lastPosition.set(0);
        imageLoading.setProgress(0);
        progress = 0;
        if (timerController != null) {
            timerController.cancel();
            timerController = null;
        }
        imageLoading.cancelAnimation();
        completeView.cancelAnimation();
    }

    public void startTimer(int totalInSecond, boolean loopActive) {
        this.loopActive = loopActive;
        int lastTotalTime = CacheStore.getInt(lastTotalTimeKey, 0);
        // 总时长发生变化时重置进度
        if (loopActive
                && lastTotalTime != 0
                && lastTotalTime != totalInSecond) {
            resetTimer();
        }

        CacheStore.putInt(lastTotalTimeKey, totalInSecond);
        long time = totalInSecond * 1000;

        // Progress held in memory takes priority; otherwise the value saved by onDestroy is read
        // and then cleared, so it is used only once.
        long progressTime = lastProgressTime;
        if (progressTime > -1) {
            lastPosition.set(progressTime);
        } else {
            progressTime = CacheStore.getLong("timer_last_position", 0);
            CacheStore.putLong("timer_last_position", 0);
        }
        long millisInFuture;
        // With totalInSecond 30 (30000 ms) and a saved 12000, the countdown runs 18000 ms. A saved
        // 0 gives the full 30000, and a saved -1 falls back to getCurrentProgressTime, which
        // returns -1 without a controller and also gives 30000.
        if (progressTime < 0 && (progressTime = getCurrentProgressTime()) <= 0) {
            millisInFuture = time;
        } else {
            millisInFuture = time - progressTime;
        }
        totalTime = time;
        if (timerController == null) {
            timerController = new CountdownTimer(millisInFuture, tickInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // totalTime is the full round, so a round resumed with 18000 ms left starts at
                    // 12000 ms elapsed and the ring continues from 0.4.
                    long timePass = totalTime - millisUntilFinished;
                    // Counts the nominal interval on each tick, not the real time that has passed.
                    lastPosition.addAndGet(tickInterval);
                    setLoadingProgress(timePass);
                }

                @Override
                public void onFinish() {
                    lastPosition.set(0);
                    totalTime = 0;
                    // A looping round shows a full ring and sets lastProgressTime to 0, so the
                    // next startTimer runs a whole round.
                    if (loopActive) {
                        imageLoading.setProgress(1);
                        lastProgressTime = 0;
                        progress = 0;
                    }
                    if (callback != null) {
                        callback.roundComplete();
                    }
                }
            };
        } else {
            // An existing controller is reused with the new duration.
            timerController.restart(millisInFuture);
        }
    }

    private void setLoadingProgress(long progressTime) {
        try {
            // Fraction of the round elapsed; for example, 12000 of 30000 gives 0.4.
            float progress = (float) MathUtil.divideScaled(progressTime, totalTime, 5);
            if (imageLoading != null && loopActive) {
                this.progress = progress;
                lastProgressTime = progressTime;
                // While the completion animation plays, the value is only stored and is shown when
                // it ends.
                if (animationIdle) {
                    imageLoading.setProgress(progress);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取当前已走过的计时时长，计时器不存在或总时长无效时返回-1
     */
    private long getCurrentProgressTime() {
        // When the timer is paused with time left, elapsed is total minus left, for example 30000
        // - 18000 = 12000; otherwise the tick counter lastPosition is used.
        if (timerController == null || totalTime <= 0) {
            return -1;
        }
        long leftTime = -1;
        if (timerController != null && timerController.isPaused() && totalTime > 0) {
            leftTime = timerController.getMillisLeft();
            //剩余时间不可用时，取lastPosition作为进度
            if (leftTime > 0) {
                return totalTime - leftTime;
            }
        }
        return lastPosition.get();
    }

    private void onTimerClick() {
        if (callback != null) {
            callback.timerClick();
        }
    }


    /**
     * Pauses and records the page being opened, so an onResume with that same name keeps the timer
     * paused.
     */
    public void leavePage(String fromPage) {
        onPause();
        this.fromPage = fromPage;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Becoming visible sends an exposure event; any other visibility sends the deferred
        // variant, both carrying the source page.
        if (visibility == View.VISIBLE) {
            EventReporter.sendEventWithParams(getCurrentPageName(), getReportExtendInfo());
        } else {
            EventReporter.sendDeferredEventWithParams(getCurrentPageName(), getReportExtendInfo());
        }
    }


    @Override
    public String getCurrentPageName() {
        return "timer";
    }


    private HashMap<String, String> getReportExtendInfo() {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("fromPage", pageFrom);
        return extra;
    }

    /**
     * The type is recorded at once, but the animation loads asynchronously; until it arrives,
     * completeView keeps the previous one.
     */
    private void setCompleteType(int type) {
        completeTypeValue = type;
        String url = type == CompleteType.TYPE_GOLD_EGGS ? completeUrlGold : completeUrlCommon;
        LottieCompositionFactory.fromUrl(App.get(), url)
                .addListener(this::setCompleteComposition);
    }

    private void setCompleteComposition(LottieComposition composition) {
        if (composition != null) {
            // Progress is zeroed before the swap so the new animation starts from its first frame.
            completeView.setProgress(0);
            completeView.setComposition(composition);
        }
    }

    /**
     * Unlike showGold, applies the style and extra immediately and leaves the pending values that
     * showGold uses untouched.
     */
    public void setGoldReward(String taskActType, String goldExtra) {
        if (TextUtils.equals(taskActType, "read_timer_golden")) {
            setCompleteType(CompleteType.TYPE_GOLD_EGGS);
            this.goldExtra = goldExtra;
        } else {
            setCompleteType(CompleteType.TYPE_COMMON);
            this.goldExtra = "";
        }
    }
}
