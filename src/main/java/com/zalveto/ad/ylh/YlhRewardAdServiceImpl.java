/*
 * Wraps a reward-video SDK behind the AdService interface; only init, preLoadRewardVideoAd and
 * showRewardAd carry logic, and the other methods are empty or return null. init must run first to
 * fill the app and placement ids. showRewardAd stores the caller's listener in a field, then
 * either shows the loaded ad or starts a fresh load. The SDK callbacks built in
 * preLoadRewardVideoAd read that field, so a load started from a show plays itself once the video
 * is cached. The show, click, close and error callbacks forward to the listener and send report
 * events tagged with the page_from of that load.
 */
package com.zalveto.ad.ylh;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.zalveto.framework.common.ad.ShortAdModel;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.common.spi.ad.AdService;
import com.zalveto.framework.common.spi.ad.DrawVideoAdListener;
import com.zalveto.framework.common.spi.ad.FeedAdListener;
import com.zalveto.framework.common.spi.ad.FeedUrlCallBack;
import com.zalveto.framework.common.spi.ad.RewardAdListener;
import com.zalveto.framework.common.spi.ad.SplashAdListener;
import com.zalveto.framework.common.start.model.ThirdKey;
import com.zalveto.framework.utils.CacheStore;

import io.reactivex.Observable;

import java.util.HashMap;

/**
 * Describe: 优量汇广告
 */
public class YlhRewardAdServiceImpl implements AdService {
    private String appId;
    private String rewardId;
    private String logTag = "YlhAdServiceImpl";
    /**
     * Set by onVideoComplete and read by onADClose to report ad_complete as 1 or 0; both load and
     * show reset it to false.
     */
    private boolean adCompleted = false;
    /**
     * Current ad object; nulled on complete, close and error, so the next show has to load again.
     */
    private RewardVideoAD rewardVideoAD;
    /**
     * Listener of the pending show, set only by showRewardAd and cleared on close or error; every
     * SDK callback checks it for null before use.
     */
    private RewardAdListener listener;

    private boolean videoCached;
    private boolean adLoaded;

    @Override
    public void init(Context context) {
        // Ids come from the cached third-party account; when that is absent or an id is empty, the
        // fixed fallback strings below are used instead.
        ThirdKey thirdKey = CacheStore.get("key_third_account", ThirdKey.class);
        if (thirdKey != null) {
            appId = thirdKey.ylhAppId;
            rewardId = thirdKey.ylhRewardId;
        }

        if (TextUtils.isEmpty(appId)) {
            appId = "YLH_APP_ID";
        }

        if (TextUtils.isEmpty(rewardId)) {
            rewardId = "YLH_REWARD_ID";
        }
    }

    @Override
    public void requestPermission(Context context) {

    }

    @Override
    public void requestShowAdType(Context context) {

    }

    @Override
    public void getSplashAd(Context context, int adType, int width, int height, SplashAdListener splashAdListener) {

    }

    @Override
    public void preLoadRewardVideoAd(Context context, final String pageFrom, RewardAdListener listener) {
        adCompleted = false;
        // Each call builds a new ad object whose callbacks report to the listener field set by
        // showRewardAd, not to this method's listener argument, which is not stored here.
        rewardVideoAD = new RewardVideoAD(context, appId, rewardId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                adLoaded = true;
                Log.i(logTag, "onADLoad: ");
            }

            @Override
            public void onVideoCached() {
                Log.i(logTag, "onVideoCached: ");
                videoCached = true;
                // A non-null listener means a show was already requested, so the ad plays as soon
                // as it is cached, unless that show already played it. A plain preload only
                // records the flag.
                if (YlhRewardAdServiceImpl.this.listener != null && rewardVideoAD != null && !rewardVideoAD.hasShown()) {
                    rewardVideoAD.showAD();
                }
            }

            @Override
            public void onADShow() {
                Log.i(logTag, "onADShow: ");
                if (YlhRewardAdServiceImpl.this.listener != null) {
                    YlhRewardAdServiceImpl.this.listener.onAdBeginShow();
                }
                // page_from is the value captured when this load began, so a reload started by
                // showRewardAd reports that show's page.
                HashMap<String, String> params = new HashMap<>();
                params.put("page_from", pageFrom);
                params.put("ad_channel", "1");
                params.put("ad_type", "3");
                params.put("reward_code_id", rewardId);
                EventReporter.sendEventWithParams("ad_reward", params);
            }

            @Override
            public void onADExpose() {
                Log.i(logTag, "onADExpose: ");
            }

            @Override
            public void onReward() {
                Log.i(logTag, "onReward: ");
            }

            @Override
            public void onADClick() {
                Log.i(logTag, "onADClick: ");
                if (YlhRewardAdServiceImpl.this.listener != null) {
                    YlhRewardAdServiceImpl.this.listener.onAdVideoBarClick();
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("page_from", pageFrom);
                params.put("ad_channel", "1");
                params.put("ad_type", "3");
                params.put("reward_code_id", rewardId);
                EventReporter.sendClickEventWithParams("ad_reward", "ad_click", params);
            }

            @Override
            public void onVideoComplete() {
                Log.i(logTag, "onVideoComplete: ");
                // Recorded here so the later close callback can report the video as completed.
                adCompleted = true;
                if (YlhRewardAdServiceImpl.this.listener != null) {
                    YlhRewardAdServiceImpl.this.listener.onVideoComplete(AD_TYPE_YLH);
                }
                // Dropping the ad here means a later showRewardAd starts a new load instead of
                // reusing this one.
                rewardVideoAD = null;
            }

            @Override
            public void onADClose() {
                Log.i(logTag, "onADClose: ");
                rewardVideoAD = null;
                if (YlhRewardAdServiceImpl.this.listener != null) {
                    YlhRewardAdServiceImpl.this.listener.onAdClose();
                }
                // Cleared after notifying, so a later preload that has no pending show only
                // records the cache flag and does not auto-play.
                YlhRewardAdServiceImpl.this.listener = null;

                HashMap<String, String> params = new HashMap<>();
                params.put("page_from", pageFrom);
                params.put("ad_channel", "1");
                params.put("ad_complete", adCompleted ? "1" : "0");
                params.put("ad_type", "3");
                params.put("reward_code_id", rewardId);
                // ad_complete is 1 only when onVideoComplete ran after the last load or show reset
                // adCompleted.
                EventReporter.sendDeferredEventWithParams("ad_reward", params);
            }

            @Override
            public void onError(AdError error) {
                Log.i(logTag, "onError: ");
                // On failure the ad and listener are dropped, so the next showRewardAd starts a
                // new load; the SDK error code and message go to the listener first.
                rewardVideoAD = null;
                if (YlhRewardAdServiceImpl.this.listener != null) {
                    YlhRewardAdServiceImpl.this.listener.loadVideoError(error.getErrorCode(), error.getErrorMsg());
                }
                YlhRewardAdServiceImpl.this.listener = null;
                HashMap<String, String> params = new HashMap<>();
                params.put("request_result", "0");
                params.put("request_result_error_msg", error.getErrorMsg());
                params.put("ad_type", "3");
                params.put("reward_code_id", rewardId);
                EventReporter.sendRequestEvent("ad_reward", "request_sdk", params);
            }
        }, true);

        adLoaded = false;
        videoCached = false;
        rewardVideoAD.loadAD();
    }

    @Override
    public void showRewardAd(Context context, String pageFrom, RewardAdListener listener) {
        adCompleted = false;
        this.listener = null;
        this.listener = listener;

        // Only a loaded, still-present ad can be shown directly; every other path calls
        // preLoadRewardVideoAd with the listener already stored, and onVideoCached then shows the
        // new ad.
        if (adLoaded && rewardVideoAD != null) {
            if (rewardVideoAD.hasShown()) {
                //此条广告已经展示过，请再次请求广告后进行广告展示
                preLoadRewardVideoAd(context, pageFrom, listener);
            } else {
                long delta = 1000;
                //广告展示检查1s
                if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - delta)) {
                    rewardVideoAD.showAD();
                } else {
                    //广告已过期，请再次请求广告后进行广告展示
                    preLoadRewardVideoAd(context, pageFrom, listener);
                }
            }
        } else {
            // Reaching here means the ad is not loaded or its object is null; both cases reload.
            if (!adLoaded) {
                //广告尚未加载，请加载好广告后再调用show方法
                preLoadRewardVideoAd(context, pageFrom, listener);
            } else if (rewardVideoAD == null) {
                //广告对象尚未构建，请加载广告后再进行展示
                preLoadRewardVideoAd(context, pageFrom, listener);
            }
        }
    }

    @Override
    public void requestFeedAd(Context context, String codeId, int adType, int count, int width, int height, FeedAdListener listener) {

    }

    @Override
    public void getFeedUrl(Context context, int channelId, FeedUrlCallBack callBack) {

    }

    @Override
    public Observable<ShortAdModel> getDrawAd(Context context, String id, int adType, ShortAdModel backupAdModel) {
        // No draw-ad source here; callers get null rather than an Observable.
        return null;
    }

    @Override
    public void getDrawAd(Context context, String id, int adType, DrawVideoAdListener listener) {

    }
}
