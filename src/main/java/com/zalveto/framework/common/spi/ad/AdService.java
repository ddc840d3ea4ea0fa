/*
 * Declares the ad operations the app calls: SDK init, preloading and showing reward videos, feed,
 * splash and draw ads, ad-type and permission requests, and a feed URL lookup. Several results
 * come back through listener interfaces, while one getDrawAd overload returns an RxJava Observable
 * of ShortAdModel instead. The ad network is passed as an int.
 */
package com.zalveto.framework.common.spi.ad;

import android.content.Context;

import androidx.annotation.IntDef;

import com.zalveto.framework.common.ad.ShortAdModel;

import io.reactivex.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface AdService {

    /**
     * Source-retention IntDef, so lint can check that annotated ints are 1, 2 or 3. It has no
     * effect at run time, and the adType parameters below are plain int.
     */
    @IntDef({AD_TYPE_TT, AD_TYPE_BAIDU, AD_TYPE_YLH})
    @Retention(RetentionPolicy.SOURCE)
    @interface AdType {
    }

    int AD_TYPE_TT = 1;// 头条
    int AD_TYPE_BAIDU = 2;// 百度
    int AD_TYPE_YLH = 3;// 优量汇

    void init(Context context);

    void preLoadRewardVideoAd(Context context, String codeId, RewardAdListener listener);

    void showRewardAd(Context context, String codeId, RewardAdListener rewardAdListener);

    void requestFeedAd(Context context, String codeId, int adType, int count, int width, int height, FeedAdListener listener);

    void getSplashAd(Context mContext, int adType, int width, int height, SplashAdListener listener);

    void requestShowAdType(Context context);

    void requestPermission(Context applicationContext);

    void getDrawAd(Context mContext, String codeId, int adType, DrawVideoAdListener listener);

    /**
     * This overload takes a ShortAdModel and returns an Observable of it, where the overload above uses a listener.
     */
    Observable<ShortAdModel> getDrawAd(Context context, String codeId, int adType, ShortAdModel shortVideoModel);

    void getFeedUrl(Context context, int channelId, FeedUrlCallBack feedUrlCallBack);
}
