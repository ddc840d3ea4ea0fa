/*
 * Shows a splash ad to users with a login token when the cached SplashAdModel switch is 1, and
 * otherwise leaves at once. configViews requests an ad sized to the screen below the status bar
 * and arms a 4-second timeout message. Error, timeout, skip, ad time over, a click after a 500 ms
 * delay, and the timeout with no ad shown all call finishSplash. finishSplash makes sure
 * SplashAdTask has run and sends the close event at most once per 600 ms. Pending handler work is
 * dropped when the view is destroyed.
 */
package com.zalveto.explorer.startPage;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalveto.annotation.Route;
import com.zalveto.explorer.R;
import com.zalveto.framework.common.base.BaseFragment;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.common.spi.ad.AdService;
import com.zalveto.framework.common.spi.ad.SplashAdListener;
import com.zalveto.framework.common.utils.EventUtil;
import com.zalveto.framework.service.ServiceManager;
import com.zalveto.framework.thread.ThreadPool;
import com.zalveto.framework.utils.ScreenUtil;
import com.zalveto.framework.utils.StatusBarUtil;
import com.zalveto.framework.utils.CacheStore;

import java.lang.ref.WeakReference;
import java.util.HashMap;

@Route("Octopus://app/fragment/splash")
public class SplashAdFragment extends BaseFragment {

    private String tag = "SplashAdFragment";

    // 广告加载超时时间（秒）
    private final int timeoutSeconds = 4;

    @BindView(R.id.fl_ad_content)
    FrameLayout adFrameLayout;
    /**
     * Time of the last close event sent; starting at 0 lets the first finishSplash through.
     */
    private long lastEventTime;

    /**
     * Carries the timeout message and the delayed finish after an ad click.
     */
    private FragmentHandler handler = new FragmentHandler(this);
    private SplashAdModel splashAdModel = null;
    /**
     * Guards SplashAdTask so it runs once per fragment instance, whether reached from requestData
     * or finishSplash.
     */
    private boolean adRequested;
    /**
     * Set by onSuccess and read by the timeout message, so the timeout does not close a splash
     * that is already showing.
     */
    private boolean adShown = false;

    @Override
    public String getCurrentPageName() {
        return "splash_ad";
    }

    @Override
    public void initPresenter() { }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_splash;
    }

    @Override
    public void configViews() {
        // Content is laid out under the status bar with dark status-bar icons; onDestroy swaps the
        // light flag for LAYOUT_STABLE.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        ButterKnife.bind(this, contentView);
        // The cast expects a RelativeLayout parent; a top margin equal to the status bar height
        // keeps the ad below the bar.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adFrameLayout.getLayoutParams();
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(activity);
        lp.topMargin = statusBarHeight;
        adFrameLayout.setLayoutParams(lp);
        try {
            // A failed read is logged and handled the same as a missing model.
            splashAdModel = CacheStore.getObject("key_splash_ad_model", SplashAdModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing model, or a switch other than 1, ends the splash before any ad request or
        // timeout is set up.
        if (splashAdModel == null || splashAdModel.splashSwitch != 1) {
            finishSplash();
            return;
        }
        int widthPixels = ScreenUtil.getScreenWidth(activity);
        // For example, a 2340 px screen, 96dp converting to 288 px and a 72 px status bar leave
        // 1980 px for the ad.
        int adHeight = ScreenUtil.getScreenHeight(activity) - ScreenUtil.dp2px(96f) - statusBarHeight;
        ServiceManager.getByClass(AdService.class).getSplashAd(activity, 1, widthPixels, adHeight, new SplashAdListener() {

            @Override
            public void onError(String msg) {
                Log.i(tag, "onError: " + msg);
                finishSplash();
                HashMap<String, String> param = new HashMap<>();
                param.put("error_msg", msg);
                EventReporter.reportEvent(getCurrentPageName(), "load_error", "load_error", param);
            }

            @Override
            public void onTimeout() {
                Log.i(tag, "onTimeout: ");
                EventReporter.reportEvent(getCurrentPageName(), "load_time_out", "load_time_out", null);
                finishSplash();
            }

            @Override
            public void onSlashAdShow() {
                Log.i(tag, "onSlashAdShow: ");
            }

            @Override
            public void onSuccess(View splashAdView) {
                Log.i(tag, "onSuccess: view ==null 是" + (splashAdView == null) + " adFrameLayout ==null " + (adFrameLayout == null));
                // Set even when the view is null, which still stops the timeout from closing the
                // splash.
                adShown = true;
                if (splashAdView != null && adFrameLayout != null) {
                    adFrameLayout.removeAllViews();
                    adFrameLayout.addView(splashAdView, new ViewGroup.LayoutParams(-1, -1));
                }
                EventReporter.reportEvent(getCurrentPageName(), "load_success", "load_success", null);
            }

            @Override
            public void onClickSplashAd() {
                Log.i(tag, "onClickSplashAd: ");
                // The close is delayed 500 ms after an ad click instead of happening at once.
                handler.postDelayed(SplashAdFragment.this::finishSplash, 500L);
                EventReporter.reportEvent(getCurrentPageName(), "splash_ad_click", "click", null);
            }

            @Override
            public void onClickSkip() {
                Log.i(tag, "onClickSkip: ");
                finishSplash();
                EventReporter.reportEvent(getCurrentPageName(), "splash_ad_click_skip", "click", null);
            }

            @Override
            public void onAdTimeOver() {
                Log.i(tag, "onAdTimeOver: ");
                finishSplash();
                EventReporter.reportEvent(getCurrentPageName(), "splash_ad_time_over", "splash_ad_time_over", null);
            }
        });
        // Message 1 is the timeout; FragmentHandler acts on it only if no ad has been shown.
        handler.sendEmptyMessageDelayed(1, timeoutSeconds * 1000);
    }

    @Override
    public void requestData() {
        preloadAppData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseResources();
    }

    @Override
    protected HashMap<String, String> getReportParams() {
        HashMap<String, String> param = new HashMap<>();
        if (splashAdModel != null) {
        }
        return param;
    }

    private void releaseResources() {
        if (handler != null) {
            // Passing null removes every pending callback and message, including the delayed
            // finish posted on an ad click.
            handler.removeCallbacksAndMessages(null);
            handler.removeMessages(1);
            handler.removeMessages(2);
        }
    }

    private void finishSplash() {
        preloadAppData();
        // Calls within 600 ms of the last event only run preloadAppData; for example, a timeout at
        // 4000 ms and a skip at 4300 ms send one close event.
        if (System.currentTimeMillis() - lastEventTime > 600L) {
            lastEventTime = System.currentTimeMillis();
            EventUtil.sendSplashCloseToMainEvent();
        }
    }

    private void preloadAppData() {
        if (!adRequested) {
            adRequested = true;
            ThreadPool.getInstance().execute(new SplashAdTask());
        }
    }

    @Override
    public void onDestroy() {
        // Restores full-screen layout with LAYOUT_STABLE and drops the light status-bar flag set
        // in configViews.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        super.onDestroy();
    }

    /**
     * Holds the fragment weakly, so pending messages do not keep it alive, and does nothing once
     * it has been collected.
     */
    private static class FragmentHandler extends Handler {

        private final WeakReference<SplashAdFragment> fragmentRef;

        FragmentHandler(SplashAdFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            SplashAdFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Only message 1 is acted on, and only while no ad has been shown.
            if (msg.what == 1 && !fragment.adShown) {
                fragment.finishSplash();
            }
        }
    }
}
