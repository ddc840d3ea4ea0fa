/*
 * Implements the app's AdService on top of the TTAdSdk for reward video, feed, draw-feed and
 * splash ads. Each request path first resolves an Activity, either the given context or the
 * holder's top activity. It then makes sure the SDK is initialized with ad IDs read from the
 * cached third-party account, builds an AdSlot, loads through a fresh TTAdNative, and hands
 * results to the caller's listener or an RxJava emitter. Reward video is the one stateful flow. A
 * single loaded ad is held in a field and a listener is bound to it. It is shown once and then
 * cleared, and the completion flag set while it plays is reported when it closes.
 */
package com.zalveto.ad.network;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.zalveto.ad.R;
import com.zalveto.agile.integration.ActivityHolder;
import com.zalveto.framework.common.ad.ShortAdModel;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.common.spi.ad.AdService;
import com.zalveto.framework.common.spi.ad.DrawVideoAdListener;
import com.zalveto.framework.common.spi.ad.FeedAdListener;
import com.zalveto.framework.common.spi.ad.FeedUrlCallBack;
import com.zalveto.framework.common.spi.ad.RewardAdListener;
import com.zalveto.framework.common.spi.ad.SplashAdListener;
import com.zalveto.framework.common.start.model.ThirdKey;
import com.zalveto.framework.thread.ThreadPool;
import com.zalveto.framework.utils.CacheStore;
import com.zalveto.framework.utils.NavigationBarUtil;
import com.zalveto.framework.utils.ScreenUtil;
import com.zalveto.framework.utils.ToastUtil;

import io.reactivex.ObservableEmitter;

import java.util.HashMap;
import java.util.List;

/**
 * One instance holds the init flag, the ad IDs and the pending reward ad, so every call on the
 * same instance shares them.
 */
public class TtAdServiceImpl implements AdService {
    private String logTag = "TtAdServiceImpl";
    /**
     * Set to true inside init before the SDK call and never reset, so ensureInit calls init at
     * most once per instance.
     */
    private boolean mTTAdInit = false;

    // 激励视频加载完成的广告，播放后置null
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Written by the reward ad's download listener: true from the first progress report, false
     * when the SDK reports idle.
     */
    private boolean mIsDownloading = false;
    // 激励视频是否完整播放
    private boolean mIsFullRewarded = false;

    /**
     * SDK app id and per-format code ids. They stay empty until init copies them from the cached
     * ThirdKey, and any that are still empty then get fixed fallback strings.
     */
    private String mTtApp_id = "";
    private String mTtad_draw_video_code_id = "";
    private String mTtad_reward_code_id = "";
    private String mTtad_feed_id = "";
    private String mTtad_splash_id = "";

    @Override
    public void requestPermission(Context context) {
        // Initializes first so the SDK ad manager used below is set up with this app's config.
        ensureInit(context);

        // The SDK request is made when any one of the four permissions is missing. When all four
        // are granted nothing happens.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            TTAdSdk.getAdManager().requestPermissionIfNecessary(context);
        }

    }

    /**
     * Loads a reward video into mttRewardVideoAd. With a non-empty pageFrom and a listener, the ad
     * is bound and shown as soon as it loads; otherwise it is only kept for a later showRewardAd.
     * With no Activity available it returns without calling the listener.
     */
    @Override
    public void preLoadRewardVideoAd(Context iContext, String pageFrom, RewardAdListener listener) {
        // Cleared here so the close event of this ad does not inherit completion from an earlier
        // one.
        mIsFullRewarded = false;
        Activity context = null;
        if (iContext instanceof Activity) {
            context = (Activity) iContext;
        }
        if (context == null) {
            context = ActivityHolder.getInstance().getTopActivity();
        }
        if (context == null) {
            return;
        }
        // Init uses the application context of iContext, so passing a non-Activity context here is
        // fine.
        ensureInit(iContext);
        // Without init the load is skipped and the listener hears nothing.
        if (!mTTAdInit) {
            return;
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mTtad_reward_code_id)
                .setSupportDeepLink(true)
                // 期望的素材尺寸
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("")
                .setUserID("")
                // 竖屏
                .setOrientation(1)
                .build();
        // A new TTAdNative is created per load, bound to the resolved Activity.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        // Final copy so the load callback can show the ad on the Activity resolved before the
        // request.
        final Activity finalContext = context;

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // The listener gets the SDK code and message, and a failure event with
                // request_result 0 is reported. Whatever ad mttRewardVideoAd held before is left
                // in place.
                if (listener != null) {
                    listener.loadVideoError(code, message);
                }
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("request_result", "0");
                eventMap.put("request_result_error_msg", message);
                eventMap.put("ad_type", "1");
                eventMap.put("reward_code_id", mTtad_reward_code_id);
                EventReporter.reportRequest("ad_reward", "request_sdk", eventMap);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.i(logTag, "onRewardVideoAdLoad: ");
                // A newer load replaces any ad still held, so only the latest loaded ad can be
                // shown.
                mttRewardVideoAd = ad;
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("request_result", "1");
                eventMap.put("page_from", pageFrom);
                eventMap.put("ad_type", "1");
                eventMap.put("reward_code_id", mTtad_reward_code_id);
                EventReporter.reportRequest("ad_reward", "request_sdk", eventMap);
                // For example, showRewardAd with no held ad reaches this point with its own
                // pageFrom and listener, so the ad plays right after loading. Preloading with an
                // empty pageFrom only caches it.
                if(!TextUtils.isEmpty(pageFrom) && listener != null){
                    bindRewardListener(pageFrom,listener);
                    // Showing is handed to the thread pool and uses the Activity captured before
                    // the load.
                    ThreadPool.getInstance().execute(()->showAd(finalContext));
                }
            }

            @Override
            public void onRewardVideoCached() {

            }

            // Clears the field after showing so the same ad cannot be shown twice. The Activity
            // check guards the cast.
            private void showAd(Context context){
                if(mttRewardVideoAd != null && context instanceof Activity){
                    mttRewardVideoAd.showRewardVideoAd((Activity)context);
                    mttRewardVideoAd = null;
                }
            }
        });
    }

    /**
     * Plays the held reward ad if there is one; otherwise it starts a load that plays on arrival
     * when pageFrom is non-empty and a listener is given.
     */
    @Override
    public void showRewardAd(Context iContext, String pageFrom, RewardAdListener listener) {
        mIsFullRewarded = false;
        Activity context = null;
        if (iContext instanceof Activity) {
            context = (Activity) iContext;
        }
        if (context == null) {
            context = ActivityHolder.getInstance().getTopActivity();
        }
        if (context == null) {
            return;
        }
        // A held ad gets this call's listener bound first, so its show, click and close events go
        // to this caller.
        if (mttRewardVideoAd != null) {
            bindRewardListener(pageFrom, listener);
            final Activity finalContext = context;
            // Goes through the synchronized playRewardVideo, which shows and clears the held ad in
            // one step.
            ThreadPool.getInstance().execute(() -> playRewardVideo(finalContext));
        } else {
            if (TextUtils.equals("dev", "online")) {
                ToastUtil.show("测试环境才会显示，穿山甲 没有广告，现在去请求广告，成功后就播放");
            }
            // Passes the original iContext, and the load re-resolves the Activity itself.
            preLoadRewardVideoAd(iContext, pageFrom, listener);
        }
    }

    // 获取信息流广告，返回的广告是 TTNativeExpressAd ，而且没有处理信流本身的事件
    @Override
    public void requestFeedAd(Context context, String pageFrom, int adType, int requestCount, int expressW, int expressH, FeedAdListener listener) {
        // Unlike getSplashAd, a missing Activity ends the request without telling the listener.
        Activity mContext = getActivity(context);
        if (mContext == null) {
            return;
        }
        ensureInit(context);
        if (!mTTAdInit) {
            return;
        }

        // The express view size and ad count come straight from the caller. The image size is
        // fixed at 640x320.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mTtad_feed_id)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setExpressViewAcceptedSize(expressW, expressH)
                .setAdCount(requestCount)
                .build();

        // 因为支持信流的返回是TTNativeExpressAd，所以用loadNativeExpressAd
        TTAdSdk.getAdManager().createAdNative(mContext).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onError(message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (listener != null) {
                    // A null or empty list ends the request with neither success nor error
                    // reaching the listener.
                    if (ads == null || ads.size() <= 0) {
                        return;
                    }
                    // The whole list is passed on as received, so callers choose which ads to
                    // render.
                    listener.success(ads);
                }
            }
        });
    }

    @Override
    public void requestShowAdType(Context context) {

    }

    // 无尽feed取广告
    @Override
    public void getDrawAd(Context context, String pageFrom, int adType, DrawVideoAdListener listener) {
        // A missing Activity returns without calling loadError.
        Activity mContext = getActivity(context);
        if (mContext == null) {
            return;
        }
        ensureInit(context);
        // 将像素转换成设备独立像素
        // 拿Draw广告的屏幕宽度
        float expressWidth = ScreenUtil.px2dp(context, ScreenUtil.getScreenWidth(context));
        // 拿Draw广告的屏幕高度
        int screenHeight = ScreenUtil.getScreenHeight(context);
        // The bar check uses the resolved Activity, while the size lookups use the given context.
        if (NavigationBarUtil.hasNavigationBar(mContext)) {
            // 有虚拟导航键的高度
            screenHeight = screenHeight - NavigationBarUtil.getNavigationBarHeight(context);
        }
        float expressHeight = ScreenUtil.px2dp(context, screenHeight);

        AdSlot adSlot = new AdSlot.Builder()
                // 从服务器申请的广告id
                .setCodeId(mTtad_draw_video_code_id)
                // 激活手机的app使用网站链接跳转
                .setSupportDeepLink(true)
                // 期望广告图片的展示尺寸（请求到的广告尺寸）
                .setImageAcceptedSize(1080, 1920)
                // 期望广告展示的大小
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                // 一次请求几条广告
                .setAdCount(1)
                .build();
        // 回调用的是TTNativeExpressAd
        TTAdSdk.getAdManager().createAdNative(mContext).loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String s) {
                if (listener != null) {
                    listener.loadError();
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list returns without calling the listener, so neither load nor
                // error is reported.
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                if (listener != null) {
                    // Only the first ad is used, matching the single-ad request.
                    listener.onDrawFeedAdLoad(ads.get(0));
                }
            }
        });
    }

    /**
     * Returns null instead of an Observable when no Activity is found, so callers must check. The
     * size and slot are computed at call time, but the load only starts on subscribe, so each
     * subscription issues its own request.
     */
    @Override
    public io.reactivex.Observable<ShortAdModel> getDrawAd(Context context, String pageFrom, int adType, ShortAdModel shortAdModel) {

        Activity mContext = getActivity(context);
        if (mContext == null) {
            return null;
        }
        ensureInit(context);

        // 将像素转换成设备独立像素
        // 拿Draw广告的屏幕宽度
        float expressWidth = ScreenUtil.px2dp(context, ScreenUtil.getScreenWidth(context));
        // 拿Draw广告的屏幕高度
        int screenHeight = ScreenUtil.getScreenHeight(context);
        if (NavigationBarUtil.hasNavigationBar(mContext)) {
            screenHeight = screenHeight - NavigationBarUtil.getNavigationBarHeight(context);
        }
        float expressHeight = ScreenUtil.px2dp(context, screenHeight);

        AdSlot adSlot = new AdSlot.Builder()
                // 从服务器申请的广告id
                .setCodeId(mTtad_draw_video_code_id)
                // 激活手机的app使用网站链接跳转
                .setSupportDeepLink(true)
                // 期望广告图片的展示尺寸（请求到的广告尺寸）
                .setImageAcceptedSize(1080, 1920)
                // 期望广告展示的大小
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                // 一次请求几条广告
                .setAdCount(1)
                .build();

        // The emitter is ended by loadDrawFeedAd's callbacks, not by this lambda.
        return io.reactivex.Observable.create(emitter -> {
            loadDrawFeedAd(mContext,adSlot,shortAdModel,emitter);
        });
    }

    /**
     * Loads one express draw ad, renders it, and finishes the emitter from the render callbacks
     * rather than the load callback. The caller therefore sees the ad only once it is renderable.
     */
    private void loadDrawFeedAd(Activity mContext, AdSlot adSlot, ShortAdModel shortAdModel, ObservableEmitter<ShortAdModel> emitter){
        TTAdSdk.getAdManager().createAdNative(mContext).loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String s) {
                Log.i("ShortVideoAdapter", "onError: s = " + s);
                // The SDK message becomes the Throwable's message, and the code is dropped.
                emitter.onError(new Throwable(s));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Empty results, a null first ad and a render failure all end in emitter.onError with an
                // error, so the caller always gets either a result or an error.
                if (ads == null || ads.isEmpty()) {
                    Log.i("ShortVideoAdapter", "onError: list == null || list.isEmpty()");
                    emitter.onError(new Throwable("list == null || list.isEmpty()"));
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);
                if(ad == null){
                    Log.i("ShortVideoAdapter", "ad == null");
                    emitter.onError(new Throwable("ad == null"));
                    return;
                }
                ad.setCanInterruptVideoPlay(true);
                // Only the render outcome is acted on. Click and show are ignored here.
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {
                        Log.i("ShortVideoAdapter", "onRenderFail");
                        emitter.onError(new Exception("onRenderFail"));
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        Log.i("ShortVideoAdapter", "onRenderSuccess");
                        // The ad is attached to shortAdModel and emitted only when a model was
                        // given. emitter.onComplete() is called in both cases.
                        if(shortAdModel != null){
                            // The rendered ad is stored on the caller's model object, which is the
                            // same instance that is emitted.
                            shortAdModel.ttDrawFeedAd = ad;
                            emitter.onNext(shortAdModel);
                        }
                        emitter.onComplete();
                    }
                });
                // Called after the listener is set, so the render result is delivered to it.
                ad.render();
            }
        });
    }

    /**
     * Prefers the given context when it is an Activity, and otherwise falls back to the holder's
     * top activity. Returns null when neither exists.
     */
    private Activity getActivity(Context context) {
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity == null) {
            activity = ActivityHolder.getInstance().getTopActivity();
        }
        return activity;
    }

    // 获取开屏广告
    @Override
    public void getSplashAd(Context iContext, int adType, int width, int height, SplashAdListener listener) {
        // The splash path reports a missing Activity to the listener, so the caller can move on
        // instead of waiting.
        Activity context = getActivity(iContext);
        if (context == null) {
            if (listener != null) {
                listener.onError("activity == null");
            }
            return;
        }
        ensureInit(iContext);

        // The caller's width and height become the accepted image size. No express size is set for
        // splash.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mTtad_splash_id)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height)
                .build();
        //SDK版本号
        Log.i(logTag, "getSplashAd: sdk 版本号 = " + TTAdSdk.getAdManager().getSDKVersion());
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        // The third argument, 3000, is the timeout handed to the SDK. When it passes, onTimeout
        // forwards to listener.onTimeout.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(logTag, "code = " + code + "  " + message);
                if (listener != null) {
                    listener.onError(message);
                }
            }

            @Override
            public void onTimeout() {
                if (listener != null) {
                    listener.onTimeout();
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d(logTag, "开屏广告请求成功");
                // A success callback with a null ad or null view is turned into onError, so
                // onSuccess always gets a non-null view.
                if (ad == null) {
                    if (listener != null) {
                        listener.onError("ad == null");
                    }
                    return;
                }
                View view = ad.getSplashView();
                if (view == null) {
                    if (listener != null) {
                        listener.onError("ad.getSplashView() == null");
                    }
                    return;
                }
                // The view reaches the caller before the interaction listener is attached. Click,
                // show, skip and time-over events are forwarded after that.
                if (listener != null) {
                    listener.onSuccess(view);
                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(logTag, "onAdClicked");
                        if (listener != null) {
                            listener.onClickSplashAd();
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (listener != null) {
                            listener.onSlashAdShow();
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        if (listener != null) {
                            listener.onClickSkip();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        if (listener != null) {
                            listener.onAdTimeOver();
                        }
                    }
                });
                // 下载类广告
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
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
            }
        }, 3000);
    }

    /**
     * Reads the ad IDs only on the first call, but calls TTAdSdk.init on every call, each time
     * with the application context and a config built from the current IDs.
     */
    @Override
    public void init(Context context) {
        //在合适的时机去初始化SDK，第一个参数需要的是Application的 context.
        if (!mTTAdInit) {
            // The IDs come from the third-party account object cached under key_third_account.
            ThirdKey thirdKey = CacheStore.getObject("key_third_account", ThirdKey.class);
            // Set before the IDs are copied and the SDK starts, so a re-entrant ensureInit cannot
            // run this block again.
            mTTAdInit = true;
            // A null ThirdKey leaves all five IDs empty, so each one gets its fallback below.
            if (thirdKey != null) {
                mTtApp_id = thirdKey.ttadAppid;
                mTtad_draw_video_code_id = thirdKey.ttadDrawVideoCodeId;
                mTtad_reward_code_id = thirdKey.ttadRewardCodeId;
                mTtad_feed_id = thirdKey.ttadFeedId;
                mTtad_splash_id = thirdKey.ttadSplashAdId;
            }

            // 默认值
            if (TextUtils.isEmpty(mTtad_draw_video_code_id)) mTtad_draw_video_code_id = "YOUR_DRAW_VIDEO_CODE_ID";
            if (TextUtils.isEmpty(mTtad_reward_code_id)) mTtad_reward_code_id = "YOUR_REWARD_CODE_ID";
            if (TextUtils.isEmpty(mTtad_feed_id)) mTtad_feed_id = "YOUR_FEED_CODE_ID";
            if (TextUtils.isEmpty(mTtApp_id)) mTtApp_id = "YOUR_APP_ID";
            if (TextUtils.isEmpty(mTtad_splash_id)) mTtad_splash_id = "YOUR_SPLASH_CODE_ID";
        }

        // buildConfig reads mTtApp_id, so it has to run after the IDs are filled in above.
        TTAdSdk.init(context.getApplicationContext(), buildConfig(context));
    }

    // 尚未初始化时才初始化
    private void ensureInit(Context context) {
        if (!mTTAdInit) {
            // Hands init the application context, as the SDK requires.
            init(context.getApplicationContext());
        }
    }

    @Override
    public void getFeedUrl(Context context, int channelId, FeedUrlCallBack listener) {

    }

    // 播放激励视频
    private synchronized void playRewardVideo(Activity activity) {
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd(activity);
            mttRewardVideoAd = null;
        }
    }

    /**
     * Attaches interaction and download listeners to the held ad. It does nothing when no ad is
     * held, so it must run after the ad is stored and before it is shown and cleared.
     */
    private void bindRewardListener(String pageFrom, RewardAdListener listener) {
        if (mttRewardVideoAd == null) {
            return;
        }
        // Each callback forwards to the caller's listener when there is one, and show, click,
        // close and skip also report analytics events.
        mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                if (listener != null) {
                    listener.onAdBeginShow();
                }
                HashMap<String, String> eventMap = new HashMap<>();
                // Every reward event carries the caller's pageFrom together with the reward code id.
                eventMap.put("page_from", pageFrom);
                eventMap.put("ad_channel", "1");
                eventMap.put("ad_type", "1");
                eventMap.put("reward_code_id", mTtad_reward_code_id);
                EventReporter.reportShow("ad_reward", eventMap);
            }

            @Override
            public void onAdVideoBarClick() {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("page_from", pageFrom);
                eventMap.put("ad_channel", "1");
                eventMap.put("ad_type", "1");
                eventMap.put("reward_code_id", mTtad_reward_code_id);
                EventReporter.reportClick("ad_reward", "ad_click", eventMap);
            }

            // 点击x号
            @Override
            public void onAdClose() {
                if (listener != null) {
                    listener.onAdClose();
                }
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("page_from", pageFrom);
                eventMap.put("ad_channel", "1");
                // Reads the flag set by onVideoComplete. For example, a video watched to the end
                // and then closed reports 1, and one closed early reports 0.
                eventMap.put("ad_complete", mIsFullRewarded ? "1" : "0");
                eventMap.put("ad_type", "1");
                eventMap.put("reward_code_id", mTtad_reward_code_id);
                EventReporter.reportClose("ad_reward", eventMap);
            }

            // 播放完成
            @Override
            public void onVideoComplete() {
                // Recorded before the listener call so the later close event sees it.
                mIsFullRewarded = true;
                if (listener != null) {
                    // AD_TYPE_TT tells the listener which ad network finished the video.
                    listener.onVideoComplete(AD_TYPE_TT);
                }
            }

            // 播放视频错误
            @Override
            public void onVideoError() {
                if (listener != null) {
                    listener.onVideoPlayError();
                }
            }

            // 跳过广告
            @Override
            public void onSkippedVideo() {
                // A skip is only reported as a click_exit event. The caller's listener is not
                // told.
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("page_from", pageFrom);
                eventMap.put("ad_channel", "1");
                eventMap.put("ad_type", "1");
                eventMap.put("reward_code_id", mTtad_reward_code_id);
                EventReporter.reportClick("ad_reward", "click_exit", eventMap);
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

            }
        });

        // 设置下载监听
        mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                mIsDownloading = false;
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mIsDownloading) {
                    mIsDownloading = true;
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
     * Builds the SDK config from mTtApp_id and the app name resource. HTTP goes through
     * OkHttpStack, notifications are allowed, showing pages on the lock screen is off, and
     * multi-process support is off.
     */
    private TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                // appId
                .appId(mTtApp_id)
                .useTextureView(true)
                .appName(context.getResources().getString(R.string.app_name))
                .titleBarTheme(-1)
                //允许显示通知
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(false)
                .debug(isDebugMode())
                //允许直接下载的网络状态集合
                .directDownloadNetworkType(4, 3)
                //不支持多进程
                .supportMultiProcess(false)
                .httpStack(new OkHttpStack())
                .build();
    }

    /**
     * 是否开启debug下的log输出
     */
    private boolean isDebugMode() {
        return TextUtils.equals("online", "dev");
    }
}
