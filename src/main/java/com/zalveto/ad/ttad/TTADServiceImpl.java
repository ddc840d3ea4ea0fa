/*
 * Wraps the ad SDK for feed ads and reward videos. The SDK is initialized lazily on first use with
 * ids read from the stored third-party account. Feed requests go straight to the caller's
 * listener. A loaded reward video is kept in a shared field until it is shown. enterRewardAd shows
 * that cached ad if one exists; otherwise it loads one, and the load callback shows it. A show is
 * always posted to the main thread and then clears the field, so each loaded ad is shown at most
 * once.
 */
package com.zalveto.ad.ttad;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.zalveto.ad.R;
import com.zalveto.framework.common.report.ReportHelper;
import com.zalveto.framework.common.spi.ad.FeedAdListener;
import com.zalveto.framework.common.spi.ad.RewardAdListener;
import com.zalveto.framework.common.spi.ad.TTADService;
import com.zalveto.framework.common.start.model.ThirdKey;
import com.zalveto.framework.common.utils.KeyValueStore;
import com.zalveto.framework.service.QkServiceDeclare;
import com.zalveto.framework.utils.ThreadUtil;

import java.util.HashMap;
import java.util.List;

@QkServiceDeclare(
    api = TTADService.class,
    singleton = true
)
public class TTADServiceImpl implements TTADService {
    /**
     * Used only when logging feed load errors.
     */
    private String logTag = "TTADServiceImpl";

    /**
     * Set only after TTAdSdk.init returns, so an init call that throws leaves it false and the
     * next call tries again.
     */
    private boolean initialized = false;
    private ThirdKey thirdKey;

    private boolean downloading = false;

    /**
     * 激励视频是否播放完成
     */
    private boolean videoCompleted = false;
    /**
     * 穿山甲激励视频
     */
    private TTRewardVideoAd rewardVideoAd;


    @Override
    public void init(Context context) {
        if (!initialized) {
            // Must come before buildAdConfig, which reads thirdKey to get the app id.
            thirdKey = KeyValueStore.get("key_third_account", ThirdKey.class);
            // The SDK gets the application context, so a passed Activity is not held by it.
            TTAdSdk.init(context.getApplicationContext(), buildAdConfig(context));
            initialized = true;
        }
    }

    @Override
    public void requestFeedAd(Context context, int loadCount, FeedAdListener feedAdListener) {

        // 确保SDK已初始化
        ensureSdkInitialized(context);

        // If initialization has not completed, the call returns and the listener gets no callback
        // at all.
        if (!initialized) {
            return;
        }
        // Falls back to an empty code id when the account or its ttadFeedId is missing.
        String codeId = "";
        if (thirdKey != null && !TextUtils.isEmpty(thirdKey.ttadFeedId)) {
            codeId = thirdKey.ttadFeedId;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(loadCount)
                .build();
        // 请求广告
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(context);

        // A new loader is created for each request, from the caller's context.
        adNativeLoader.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(logTag, "onError: code =  " + code + " message = " + message);
                if (feedAdListener != null) {
                    feedAdListener.onError(message);
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // A null or empty ad list calls neither success nor onError, so the caller hears
                // nothing.
                if (feedAdListener != null && ads != null && ads.size() > 0) {
                    feedAdListener.success(ads);
                }
            }
        });
    }

    @Override
    public void requestPermissionAndPrepareData(Context context) {
        // 确保SDK已初始化
        ensureSdkInitialized(context);

        // If any one of the four permissions is missing, the SDK is asked to request them; if all
        // are granted, nothing happens.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 申请权限
            TTAdSdk.getAdManager().requestPermissionIfNecessary(context);
        }
    }

    /**
     * init has the same guard; this check only skips the extra call once the SDK is up.
     */
    private void ensureSdkInitialized(Context context) {
        if (!initialized) {
            init(context.getApplicationContext());
        }
    }

    /**
     * 穿山甲SDK配置
     */
    private TTAdConfig buildAdConfig(Context context) {
        // An empty app id is used when the account or its ttadAppid is missing.
        String appId = "";
        if (thirdKey != null && !TextUtils.isEmpty(thirdKey.ttadAppid)) {
            appId = thirdKey.ttadAppid;
        }
        return new TTAdConfig.Builder()
                // 设置需要接入的广告SDK的appId
                .appId(appId)
                // 使用TextureView渲染
                .useTextureView(true)
                // 设置广告接入的应用的名称
                .appName(context.getResources().getString(R.string.app_name))
                // 设置标题栏的主题
                .titleBarTheme(-1)
                // 是否允许显示通知
                .allowShowNotify(true)
                // 设置是否在锁屏时显示广告落地页Activity
                .allowShowPageWhenScreenLock(false)
                // 设置是否为测试广告
                .debug(isDebugBuild())
                // 允许直接下载的网络类型
                .directDownloadNetworkType(4, 3)
                // 是否支持多进程
                .supportMultiProcess(false)
                // 设置HTTP请求方式
                .httpStack(new AdHttpStack())
                .build();
    }

    /**
     * 加载激励视频广告
     */
    private void loadRewardAd(Context context, String pageFrom, RewardAdListener rewardAdListener) {
        // Same lazy initialization as the feed path; a failed init makes this return without
        // calling the listener.
        ensureSdkInitialized(context);

        if (!initialized) {
            return;
        }
        String codeId = "";
        if (thirdKey != null && !TextUtils.isEmpty(thirdKey.ttadRewardCodeId)) {
            codeId = thirdKey.ttadRewardCodeId;
        }
        // The slot asks for a 1080x1920 image and sends an empty reward name and user id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("") //奖励名称
                .setUserID("") //用户id
                .setOrientation(1) //设置期望视频播放的方向
                .build();
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(context);
        adNativeLoader.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // The listener hears about the failure first, then a request_sdk event is reported
                // with result "0" and the SDK message; page_from is not part of this error report.
                if (rewardAdListener != null) {
                    rewardAdListener.loadVideoError(code, message);
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("request_result", "0");
                params.put("request_result_error_msg", message);
                ReportHelper.reportEvent("ad_reward", "request_sdk", params);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The ad is cached before anything else. When pageFrom is empty or the listener is
                // null it is not shown here, and it stays cached for the next enterRewardAd.
                rewardVideoAd = ad;
                HashMap<String, String> params = new HashMap<>();
                params.put("request_result", "1");
                params.put("page_from", pageFrom);
                ReportHelper.reportEvent("ad_reward", "request_sdk", params);
                if (!TextUtils.isEmpty(pageFrom) && rewardAdListener != null) {
                    bindRewardListeners(pageFrom, rewardAdListener);
                    // The show is posted to the main thread. The null check covers the case where
                    // another show has already taken and cleared the cached ad.
                    ThreadUtil.runOnMainThread(() -> {
                        if (rewardVideoAd != null) {
                            // The context must be an Activity, or this cast fails on the main
                            // thread.
                            rewardVideoAd.showRewardVideoAd((Activity) context);
                            rewardVideoAd = null;
                        }
                    });
                }
            }

            /**
             * 视频资源缓存完成
             */
            @Override
            public void onRewardVideoCached() {
            }

        });
    }

    /**
     * 激励视频回调监听
     */
    private void bindRewardListeners(String pageFrom, RewardAdListener rewardAdListener) {
        // Nothing is bound when no ad is cached.
        if (rewardVideoAd == null) {
            return;
        }
        // Reset for each binding, so the ad_complete value reported on close reflects only this
        // ad.
        videoCompleted = false;

        rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                // Each callback below calls the caller's listener when it is not null and then
                // reports an event tagged with pageFrom and ad_channel "1".
                if (rewardAdListener != null) {
                    rewardAdListener.onAdBeginShow();
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("page_from", pageFrom);
                params.put("ad_channel", "1");
                ReportHelper.reportEvent("ad_reward", params);
            }

            /**
             * 激励视频广告条点击回调
             */
            @Override
            public void onAdVideoBarClick() {
                if (rewardAdListener != null) {
                    rewardAdListener.onAdVideoBarClick();
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("page_from", pageFrom);
                params.put("ad_channel", "1");
                ReportHelper.reportAction("ad_reward", "ad_click", params);
            }

            @Override
            public void onAdClose() {
                if (rewardAdListener != null) {
                    rewardAdListener.onAdClose();
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("page_from", pageFrom);
                params.put("ad_channel", "1");
                // Reports "1" only if onVideoComplete fired before the close. For example, a close
                // after the skip button was pressed with no completion reports "0".
                params.put("ad_complete", videoCompleted ? "1" : "0");
                ReportHelper.reportAction("ad_reward", params);
            }

            /**
             * 播放完成
             */
            @Override
            public void onVideoComplete() {
                //播放完成
                videoCompleted = true;
                if (rewardAdListener != null) {
                    rewardAdListener.onVideoComplete();
                }
            }

            @Override
            public void onVideoError() {
                // A playback error is passed on to the listener but not reported.
                if (rewardAdListener != null) {
                    rewardAdListener.onVideoPlayError();
                }
            }

            /**
             * 奖励校验回调，不做处理
             */
            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardNum, String rewardName) {
            }

            /**
             * 点击跳过按钮
             */
            @Override
            public void onSkippedVideo() {
                // A skip is only reported; the caller's listener is not told.
                HashMap<String, String> params = new HashMap<>();
                params.put("page_from", pageFrom);
                params.put("ad_channel", "1");
                ReportHelper.reportAction("ad_reward", "click_exit", params);
            }
        });
        rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                // The download callbacks only move this flag: it goes true on the first active
                // progress and back to false on idle.
                downloading = false;
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!downloading) {
                    downloading = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

    /**
     * 是否调试环境
     */
    private boolean isDebugBuild() {
        // Compares two fixed literals, so it always returns false and the SDK is configured with
        // debug off.
        return TextUtils.equals("online", "dev");
    }

    @Override
    public void enterRewardAd(Context context, String pageFrom, RewardAdListener videoAdListener) {
        // Example: a first call with an empty pageFrom loads an ad and caches it without showing.
        // The next call finds the ad here, binds listeners with its own pageFrom, and shows it.
        if (rewardVideoAd != null) {
            bindRewardListeners(pageFrom, videoAdListener);
            ThreadUtil.runOnMainThread(() -> {
                if (rewardVideoAd != null) {
                    rewardVideoAd.showRewardVideoAd((Activity)context);
                    rewardVideoAd = null;
                }

            });
        } else {
            // With no cached ad, the load path shows the ad once it arrives, provided pageFrom is
            // non-empty and the listener is not null.
            loadRewardAd(context, pageFrom, videoAdListener);
        }
    }

}
