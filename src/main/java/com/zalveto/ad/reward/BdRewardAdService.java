/*
 * Holds one reward video ad object at a time and keeps the page name, the current listener and a
 * completion flag as state shared between the public calls and the callbacks a, b, a(float),
 * a(String), c, d and e. init must run first, since it sets the code id that preLoadRewardVideoAd
 * uses to create the ad object, and showRewardAd plays only once isRewardAdReady holds. The
 * callbacks other than c forward to the listener when one is set, and all but e send an ad_reward
 * event built from the shared fields.
 */
package com.zalveto.ad.reward;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.AdView;
import com.baidu.mobads.j.a_2;
import com.zalveto.framework.common.App;
import com.zalveto.framework.common.ad.ShortAdModel;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.common.spi.ad.AdService;
import com.zalveto.framework.common.spi.ad.BaiduContentService;
import com.zalveto.framework.common.spi.ad.DrawVideoAdListener;
import com.zalveto.framework.common.spi.ad.FeedAdListener;
import com.zalveto.framework.common.spi.ad.FeedUrlCallBack;
import com.zalveto.framework.common.spi.ad.RewardAdListener;
import com.zalveto.framework.common.spi.ad.SplashAdListener;
import com.zalveto.framework.common.start.model.ThirdKey;
import com.zalveto.framework.service.ServiceManager;
import com.zalveto.framework.utils.CacheStore;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridges one reward video ad object to the app's reward listener and reports show, click, close
 * and request events. Only the reward path and the feed URL (handed on to the Baidu content
 * service) are filled in; the splash, feed, draw, permission and ad-type methods do nothing.
 */
public class BdRewardAdService implements a_2.b, AdService {

    private String appId = "";
    private String rewardCodeId;

    private String logTag = "BdAdServiceImpl";

    private a_2 rewardVideoAd;
    private RewardAdListener rewardListener;
    private String pageFrom;
    /**
     * Reset to false by each showRewardAd, set by e, and sent as ad_complete by the close
     * callback.
     */
    private boolean videoCompleted;

    @Override
    public void init(Context context) {
        ThirdKey key = getThirdKey();
        if (key != null) {
            appId = key.bdAppId;
        }
        // An empty or missing bdAppId falls back to the fixed string below, and the code id falls
        // back the same way, so both are non-null after init.
        if (TextUtils.isEmpty(appId)) {
            appId = "YOUR_BAIDU_APP_ID";
        }

        if (key != null && !TextUtils.isEmpty(key.bdRewardVideoId)) {
            rewardCodeId = key.bdRewardVideoId;
        } else {
            rewardCodeId = "YOUR_BAIDU_REWARD_CODE_ID";
        }

        AdView.a(App.get(), appId);
    }

    private ThirdKey getThirdKey() {
        // The result can be null, and init checks for that.
        return CacheStore.get("key_third_account", ThirdKey.class);
    }

    @Override
    public void getSplashAd(Context context, int adType, int width,int height, SplashAdListener listener) {

    }

    @Override
    public void preLoadRewardVideoAd(Context context, String pageFrom, RewardAdListener listener) {
        this.pageFrom = pageFrom;
        // Each call replaces the previous ad object with a new one built with the code id from
        // init, and this instance receives its callbacks.
        rewardVideoAd = new a_2(context, rewardCodeId, this);
        rewardVideoAd.a();//请求
    }

    private boolean isRewardAdReady() {
        // True only when an ad object exists and its c() returns true, so it is false before any
        // preload.
        return rewardVideoAd != null && rewardVideoAd.c();
    }

    @Override
    public void showRewardAd(Context context, String pageFrom, RewardAdListener rewardListener) {
        if (isRewardAdReady()) {
            this.pageFrom = pageFrom;
            videoCompleted = false;
            // The new listener is stored only after b() returns, so anything reported during b()
            // goes to the previous listener if one is still set.
            rewardVideoAd.b();
            this.rewardListener = null;//清走上次没被回调走的
            this.rewardListener = rewardListener;
        } else {
            if (rewardListener!=null){
                // Without a ready ad nothing plays, pageFrom and the flag keep their old values,
                // and the caller is told through noAdCache.
                rewardListener.noAdCache(AD_TYPE_BAIDU);
            }
        }
    }

    @Override
    public void requestFeedAd(Context context, String pageFrom, int adType, int count, int width, int height, FeedAdListener listener) {

    }

    @Override
    public Observable<ShortAdModel> getDrawAd(Context context, String pageFrom, int adType, ShortAdModel adModel) {
        // Returns null, so callers must handle a null Observable.
        return null;
    }

    @Override
    public void getDrawAd(Context context, String pageFrom, int adType, DrawVideoAdListener listener) {

    }

    @Override
    public void getFeedUrl(Context context, int channelId, FeedUrlCallBack callBack) {
        // Passes the call through unchanged to whichever BaiduContentService the ServiceManager
        // returns.
        ServiceManager.getByClass(BaiduContentService.class).getFeedUrl(context, channelId, callBack);
    }

    @Override
    public void requestPermission(Context context) {

    }

    @Override
    public void requestShowAdType(Context context) {

    }

    @Override
    public void a() {
        if (rewardListener != null) {
            rewardListener.onAdBeginShow();
        }
        Map<String, String> map = new HashMap<>();
        // The fixed ad_channel and ad_type values here match the click and close reports, and
        // pageFrom holds the value from the latest preload or show.
        map.put("page_from", pageFrom);
        map.put("ad_channel", "1");
        map.put("ad_type", "2");
        map.put("reward_code_id", rewardCodeId);
        EventReporter.reportShow("ad_reward", map);
    }

    @Override
    public void b() {
        if (rewardListener != null) {
            rewardListener.onAdVideoBarClick();
        }
        Map<String, String> map = new HashMap<>();
        map.put("page_from", pageFrom);
        map.put("ad_channel", "1");
        map.put("ad_type", "2");
        map.put("reward_code_id", rewardCodeId);
        EventReporter.reportClick("ad_reward", "ad_click", map);
    }

    @Override
    public void a(float lastPlayTime) {
        Log.i(logTag, "onAdClose: ");
        if (rewardListener != null) {
            rewardListener.onAdClose();
        }
        // Cleared after notifying, so callbacks that arrive before the next showRewardAd reach no
        // listener.
        rewardListener = null;
        Map<String, String> map = new HashMap<>();
        map.put("page_from", pageFrom);
        map.put("ad_channel", "1");
        // This is 1 only if e ran after the latest showRewardAd.
        map.put("ad_complete", videoCompleted ? "1" : "0");
        map.put("ad_type", "2");
        map.put("reward_code_id", rewardCodeId);
        EventReporter.reportClose("ad_reward", map);
    }

    @Override
    public void a(String reason) {
        Log.i(logTag, "onAdFailed: " + reason);
        if (rewardListener != null) {
            // The listener gets a fixed code 0 along with the reason, and this failure report
            // leaves out page_from, unlike the success report in c.
            rewardListener.loadVideoError(0, reason);
        }
        Map<String, String> map = new HashMap<>();
        map.put("request_result", "0");
        map.put("request_result_error_msg", reason);
        map.put("ad_type", "2");
        map.put("reward_code_id", rewardCodeId);
        EventReporter.reportRequest("ad_reward", "request_sdk", map);
    }

    @Override
    public void c() {
        // Only reports success; no listener method is called.
        Log.i(logTag, "onVideoDownloadSuccess: ");
        Map<String, String> map = new HashMap<>();
        map.put("request_result", "1");
        map.put("page_from", pageFrom);
        map.put("ad_type", "2");
        map.put("reward_code_id", rewardCodeId);
        EventReporter.reportRequest("ad_reward", "request_sdk", map);
    }

    @Override
    public void d() {
        Log.i(logTag, "onVideoDownloadFailed: ");
        if (rewardListener != null) {
            // Passed to the listener as a play error, while the report records it as a failed
            // request with a fixed message.
            rewardListener.onVideoPlayError();
        }
        Map<String, String> map = new HashMap<>();
        map.put("request_result", "0");
        map.put("request_result_error_msg", "onVideoDownloadFailed");
        map.put("ad_type", "2");
        map.put("reward_code_id", rewardCodeId);
        EventReporter.reportRequest("ad_reward", "request_sdk", map);
    }

    @Override
    public void e() {
        Log.i(logTag, "playCompletion: ");
        // Set before notifying, so the later close report sends ad_complete as 1.
        videoCompleted = true;
        if (rewardListener != null) {
            rewardListener.onVideoComplete(AD_TYPE_BAIDU);
        }
    }
}
