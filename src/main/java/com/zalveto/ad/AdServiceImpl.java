/*
 * Routes ad requests to one of three delegate AdService implementations. The delegate is chosen by
 * an ad type the caller passes, or for reward videos by an AdTypeModel fetched from the server and
 * cached in CacheStore. requestShowAdType refreshes that cached type and then preloads a reward
 * video through the chosen delegate. showRewardAd wraps the caller's listener, so that errors and
 * closes refresh the type again and a finished video is reported back to the server. When no
 * AdTypeModel is cached, reward videos go to AD_TYPE_TT.
 */
package com.zalveto.ad;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.qukan.api.ApiSubscriber;
import com.zalveto.ad.network.TtAdServiceImpl;
import com.zalveto.ad.reward.BdRewardAdService;
import com.zalveto.ad.ylh.YlhRewardAdServiceImpl;
import com.zalveto.agile.exception.ApiException;
import com.zalveto.framework.rx.RxSchedulers;
import com.zalveto.framework.common.ad.ShortAdModel;
import com.zalveto.framework.common.api.RepositoryManager;
import com.zalveto.framework.common.model.BaseResponseBean;
import com.zalveto.framework.common.spi.ad.AdService;
import com.zalveto.framework.common.spi.ad.DrawVideoAdListener;
import com.zalveto.framework.common.spi.ad.FeedAdListener;
import com.zalveto.framework.common.spi.ad.FeedUrlCallBack;
import com.zalveto.framework.common.spi.ad.RewardAdListener;
import com.zalveto.framework.common.spi.ad.SplashAdListener;
import com.zalveto.framework.utils.CacheStore;
import com.zalveto.framework.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

/**
 * desc : 广告相关
 */
public class AdServiceImpl implements AdService {

    /**
     * Cache key shared by requestShowAdType, both reward methods and the noAdCache fallback; all
     * of them read or write the same AdTypeModel.
     */
    private final String adTypeKey = "key_ad_type_model";
    /**
     * Delegate for AD_TYPE_TT, the default when no type is cached, and the only one asked for
     * permissions.
     */
    private AdService primaryAdService;
    /**
     * Delegate for AD_TYPE_BAIDU and the only source for getFeedUrl.
     */
    private AdService secondaryAdService;
    private AdService tertiaryAdService;

    public AdServiceImpl() {
        primaryAdService = new TtAdServiceImpl();
        secondaryAdService = new BdRewardAdService();
        tertiaryAdService = new YlhRewardAdServiceImpl();
    }

    /**
     * init is passed on to all three delegates in order, whatever type is cached.
     */
    @Override
    public void init(Context context) {

        primaryAdService.init(context);
        secondaryAdService.init(context);
        tertiaryAdService.init(context);
    }

    @Override
    public void requestPermission(Context context) {
        primaryAdService.requestPermission(context);
    }

    @Override
    public void requestShowAdType(final Context context) {
        // The preload runs after every response that reaches onNext, whether or not it carried a
        // model. It uses the freshly cached type when there is one and the previous one otherwise.
        RepositoryManager.getInstance().obtainRetrofitService(ApiService.class).getAdType()
                .compose(RxSchedulers.applySchedulers())
                .flatMap(AdServiceImpl::extractAdTypeData).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object object) {
                // Trace: a response with null data arrives as the BaseResponseBean itself, so the
                // instanceof test yields null, the cache is left alone and the preload still runs.
                onAdTypeLoaded(object instanceof AdTypeModel ? (AdTypeModel) object : null);
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            public void onAdTypeLoaded(AdTypeModel model) {
                if (model != null) {
                    CacheStore.put(adTypeKey, model);
                }
                preLoadRewardVideoAd(context, "pre_load", null);
            }

            // Failures are dropped: the cache keeps its old type and no preload happens.
            @Override
            protected void onFailure(ApiException ex) {
            }
        });
    }

    private static ObservableSource extractAdTypeData(BaseResponseBean<AdTypeModel> model) {
        // Null data goes on as the response itself (Observable.just takes no null).
        return Observable.just(model.data == null ? model : model.data);
    }

    @Override
    public void preLoadRewardVideoAd(Context context, String adUnionId, RewardAdListener rewardAdListener) {
        // An unknown advType matches no branch, so nothing is preloaded and the listener, if any,
        // hears nothing.
        AdTypeModel model = CacheStore.getObject(adTypeKey, AdTypeModel.class);
        int type = (model == null ? AD_TYPE_TT : model.advType);
        if (type == AD_TYPE_TT) {
            if (primaryAdService != null) {
                primaryAdService.preLoadRewardVideoAd(context, adUnionId, rewardAdListener);
            }
        } else if (type == AD_TYPE_BAIDU) {
            if (secondaryAdService != null) {
                secondaryAdService.preLoadRewardVideoAd(context, adUnionId, rewardAdListener);
            }
        } else if (type == AD_TYPE_YLH) {
            if (tertiaryAdService != null) {
                tertiaryAdService.preLoadRewardVideoAd(context, adUnionId, rewardAdListener);
            }
        }
    }

    @Override
    public void showRewardAd(Context context, String adUnionId, RewardAdListener rewardAdListener) {
        // Wrapper handed to whichever delegate is chosen. Each callback forwards to the caller's
        // listener when it is non-null, and some also refresh or report the ad type; noAdCache is
        // not forwarded.
        RewardAdListener listener = new RewardAdListener() {
            @Override
            public void noAdCache(int adType) {
                if (TextUtils.equals("dev", "online")) {
                    ToastUtil.showMessage("只在测试才会出现的提示语\n adType = " + adType + "没有广告了，显示打底穿山甲激励视频");
                }
                // 回退到类型 1 后重新展示
                AdTypeModel model = CacheStore.getObject(adTypeKey, AdTypeModel.class);
                // The fallback is stored, not just used once, so later reward ads also go to
                // AD_TYPE_TT until requestShowAdType caches a new type. The retry passes the
                // caller's listener and builds a new wrapper around it.
                model.advType = AD_TYPE_TT;
                CacheStore.put(adTypeKey, model);
                showRewardAd(context, adUnionId, rewardAdListener);
            }

            @Override
            public void loadVideoError(int code, String message) {
                if (rewardAdListener != null) {
                    rewardAdListener.loadVideoError(code, message);
                }
                // After a load error the type is fetched again, which also preloads the next video
                // through the new choice.
                requestShowAdType(context);
            }

            @Override
            public void onAdBeginShow() {
                if (rewardAdListener != null) {
                    rewardAdListener.onAdBeginShow();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                if (rewardAdListener != null) {
                    rewardAdListener.onAdVideoBarClick();
                }
            }

            @Override
            public void onAdClose() {
                if (rewardAdListener != null) {
                    rewardAdListener.onAdClose();
                }
                // The same refresh happens after a close, so the next reward video is preloaded
                // with the latest type.
                requestShowAdType(context);
            }

            @Override
            public void onVideoComplete(int adType) {
                if (rewardAdListener != null) {
                    rewardAdListener.onVideoComplete(adType);
                }
                // The finished video's type is sent to the server after the caller hears
                // onVideoComplete.
                reportAdType(adType);
            }

            @Override
            public void onVideoPlayError() {
                if (rewardAdListener != null) {
                    rewardAdListener.onVideoPlayError();
                }
                requestShowAdType(context);
            }
        };
        // Routing repeats preLoadRewardVideoAd's rule: the cached advType, AD_TYPE_TT when nothing
        // is cached, and no call at all for an unknown value.
        AdTypeModel model = CacheStore.getObject(adTypeKey, AdTypeModel.class);
        int type = (model == null ? AD_TYPE_TT : model.advType);
        if (type == AD_TYPE_TT) {
            if (primaryAdService != null) {
                primaryAdService.showRewardAd(context, adUnionId, listener);
            }
        } else if (type == AD_TYPE_BAIDU) {
            if (secondaryAdService != null) {
                secondaryAdService.showRewardAd(context, adUnionId, listener);
            }
        } else if (type == AD_TYPE_YLH) {
            if (tertiaryAdService != null) {
                tertiaryAdService.showRewardAd(context, adUnionId, listener);
            }
        }
    }

    private void reportAdType(final int adType) {
        // String concatenation turns the int into the query value, so 3 becomes "3".
        RepositoryManager.getInstance().obtainRetrofitService(ApiService.class).advTypeRecord(adType + "")
                .compose(RxSchedulers.applySchedulers())
                .flatMap(AdServiceImpl::extractRecordData).subscribe(new ApiSubscriber() {
            @Override
            public void onNext(Object object) {
                onRecordLoaded((JsonObject) object);
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            public void onRecordLoaded(JsonObject jsonObject) {

            }

            @Override
            protected void onFailure(ApiException ex) {
            }
        });

    }

    /**
     * Observable.just refuses null, so a reply without data never reaches onNext.
     */
    private static ObservableSource extractRecordData(BaseResponseBean<JsonObject> record) {
        return Observable.just(record.data);
    }

    /**
     * Unlike the reward methods, feed, draw and splash requests route by the type the caller
     * passes and ignore the cached AdTypeModel; an unknown type does nothing.
     */
    @Override
    public void requestFeedAd(Context context, String codeId, int type, int count, int width, int height, FeedAdListener feedAdListener) {
        if (type == AD_TYPE_TT) {
            if (primaryAdService != null) {
                primaryAdService.requestFeedAd(context, codeId, type, count, width, height, feedAdListener);
            }
        } else if (type == AD_TYPE_BAIDU) {
            if (secondaryAdService != null) {
                secondaryAdService.requestFeedAd(context, codeId, type, count, width, height, feedAdListener);
            }
        } else if (type == AD_TYPE_YLH) {
            if (tertiaryAdService != null) {
                tertiaryAdService.requestFeedAd(context, codeId, type, count, width, height, feedAdListener);
            }
        }
    }

    @Override
    public void getDrawAd(Context context, String codeId, int adType, DrawVideoAdListener drawVideoAdListener) {
        if (adType == AD_TYPE_TT) {
            if (primaryAdService != null) {
                primaryAdService.getDrawAd(context, codeId, adType, drawVideoAdListener);
            }
        } else if (adType == AD_TYPE_BAIDU) {
            if (secondaryAdService != null) {
                secondaryAdService.getDrawAd(context, codeId, adType, drawVideoAdListener);
            }
        } else if (adType == AD_TYPE_YLH) {
            if (tertiaryAdService != null) {
                tertiaryAdService.getDrawAd(context, codeId, adType, drawVideoAdListener);
            }
        }
    }

    /**
     * Returns null when the type is unknown or its delegate is missing, so callers must check
     * before subscribing.
     */
    @Override
    public Observable<ShortAdModel> getDrawAd(Context context, String codeId, int adType, ShortAdModel shortAdModel) {
        if (adType == AD_TYPE_TT) {
            if (primaryAdService != null) {
                return primaryAdService.getDrawAd(context, codeId, adType, shortAdModel);
            }
        } else if (adType == AD_TYPE_BAIDU) {
            if (secondaryAdService != null) {
                return secondaryAdService.getDrawAd(context, codeId, adType, shortAdModel);
            }
        } else if (adType == AD_TYPE_YLH) {
            if (tertiaryAdService != null) {
                return tertiaryAdService.getDrawAd(context, codeId, adType, shortAdModel);
            }
        }
        return null;
    }

    /**
     * Always goes to the AD_TYPE_BAIDU delegate, whatever type is cached.
     */
    @Override
    public void getFeedUrl(Context context, int channelId, FeedUrlCallBack callBack) {
        if (secondaryAdService != null) {
            secondaryAdService.getFeedUrl(context, channelId, callBack);
        }
    }

    /**
     * An unknown adType reaches no delegate, and splashAdListener is never called.
     */
    @Override
    public void getSplashAd(Context context, int adType, int width, int height, SplashAdListener splashAdListener) {
        if (adType == AD_TYPE_TT) {
            if (primaryAdService != null) {
                primaryAdService.getSplashAd(context, adType, width, height, splashAdListener);
            }
        } else if (adType == AD_TYPE_BAIDU) {
            if (secondaryAdService != null) {
                secondaryAdService.getSplashAd(context, adType, width, height, splashAdListener);
            }
        } else if (adType == AD_TYPE_YLH) {
            if (tertiaryAdService != null) {
                tertiaryAdService.getSplashAd(context, adType, width, height, splashAdListener);
            }
        }
    }
}
