/*
 * Connects the short-video view to ShortVideoDataSource. start creates the data source, and each
 * request method forwards to it. Results come back through the callback from
 * createDataSourceCallBack and go on to the view. After the feed loads, it fetches content for ad
 * items: TT draw ads through AdService as one concatenated stream, popcorn ads through
 * PopcornAdService in one batch. It then removes ad items whose content never arrived. Its own
 * subscriptions live in a CompositeDisposable; detachView tears down the data source and then that
 * container.
 */
package com.zalveto.home.shortVideo.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalveto.framework.rx.RxSchedulers;
import com.zalveto.framework.common.ad.ShortAdModel;
import com.zalveto.framework.common.model.DoubleGoldModel;
import com.zalveto.framework.common.spi.ad.AdService;
import com.zalveto.framework.common.spi.ad.Popcorn.PopcornAdContentListener;
import com.zalveto.framework.common.spi.ad.Popcorn.PopcornAdService;
import com.zalveto.framework.common.spi.ad.Popcorn.PopcornItemModel;
import com.zalveto.framework.common.spi.ad.RewardAdListener;
import com.zalveto.framework.common.utils.DateUtils;
import com.zalveto.framework.mvp.BasePresenter;
import com.zalveto.framework.service.ServiceManager;
import com.zalveto.framework.utils.CacheStore;
import com.zalveto.framework.utils.LocaleTimeTask;
import com.zalveto.home.model.LuckyStateModel;
import com.zalveto.home.model.OpenLuckyBagModel;
import com.zalveto.home.shortVideo.ShortVideoContract;
import com.zalveto.home.shortVideo.data.ShortVideoDataSource;
import com.zalveto.home.shortVideo.model.HomeTopModel;
import com.zalveto.home.shortVideo.model.LuckyBagModel;
import com.zalveto.home.shortVideo.model.ShortVideoModel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShortVideoPresenter extends BasePresenter<ShortVideoContract.View>
        implements ShortVideoContract.Presenter {
    private ShortVideoContract.DataSource dataSource;
    private Context context;
    protected CompositeDisposable compositeDisposable;

    /**
     * dataSource is null until start runs, so a request made before start is silently dropped.
     */
    @Override
    public void requestShortVideoData(final boolean refresh, boolean isNew) {
        if (dataSource != null) {
            dataSource.requestShortVideoData(refresh, isNew);
        }
    }

    @Override
    public void requestHomeTopList() {

    }

    @Override
    public void requestLuckyBagState() {
        if (dataSource != null) {
            dataSource.requestLuckyBagState();
        }
    }

    @Override
    public void openLuckBagListInDayAuto() {
        // The stored time starts at 0, so the first call compares against a 1970 date and sends a
        // request. A request goes out when DateUtils.daysBetween gives a positive count. Only then
        // is the current time saved, so later calls compare against the time of the last automatic
        // request.
        long tabTime = CacheStore.getLong("key_open_lucky_bag_auto_time", 0l);
        long currentTime = LocaleTimeTask.getInstance().getCurrentTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String toDay = dateFormat.format(new Date(tabTime));
        String currentDay = dateFormat.format(new Date(currentTime));
        int day = DateUtils.daysBetween(toDay, currentDay);
        if (day > 0) {
            requestLuckyBagList(true);
            CacheStore.putLong("key_open_lucky_bag_auto_time", currentTime);
        }
    }

    @Override
    public void requestLuckyBagList(boolean refresh) {
        if (dataSource != null) {
            dataSource.requestLuckyBagList(refresh);
        }
    }

    @Override
    public void requestOpenLuckyBag() {
        if (dataSource != null) {
            dataSource.requestOpenLuckyBag();
        }
    }

    @Override
    public void gotoTTad(Context context, String adId, String adType) {

        // The trimmed type is what getRequestReward sends once the reward video completes.
        final String mAdType = adType.trim();

        if (TextUtils.equals(mAdType, "2")) {
        } else if (TextUtils.equals(mAdType, "3")) {
        }

        ServiceManager.getByClass(AdService.class).showRewardAd(context, adId, new RewardAdListener() {
            @Override
            public void onAdBeginShow() {

            }

            @Override
            public void onVideoPlayError() {

            }

            @Override
            public void noAdCache(int reason) {

            }

            @Override
            public void loadVideoError(int reason, String mes) {

            }

            @Override
            public void onVideoComplete(int reason) {
                // The reward is requested only on completion. Close, error and no-cache events do
                // nothing.
                getRequestReward(mAdType);
            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onAdVideoBarClick() {

            }
        });
    }

    @Override
    public void getRequestReward(String rewardType) {
        if (dataSource != null) {
            dataSource.getRequestReward(rewardType);
        }
    }

    public void initDataSource() {
        // The callback built here closes over this presenter, so data-source results reach this
        // presenter's getView.
        dataSource = new ShortVideoDataSource(createDataSourceCallBack());
    }

    /**
     * The view starts the presenter once it is attached; this is where the data source is made.
     */
    @Override
    public void start() {
        initDataSource();
    }
 
    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void detachView() {
        if (dataSource != null) {
            dataSource.onDestroy();
        }
        // The data source is released first, then the TT ad subscriptions this presenter
        // registered itself.
        dispose();
    }

    private ShortVideoContract.DataSourceCallBack createDataSourceCallBack() {
        return new ShortVideoContract.DataSourceCallBack() {
            @Override
            public void shortVideoDataSuccess(List<ShortVideoModel> list, boolean refresh) {
                // The view gets the full list, ad items included, before any ad content is loaded.
                // Those items are later filled through updateAdView or dropped through
                // removeFailAd.
                getView().shortVideoDataSuccess(list, refresh);
                List<Observable<ShortAdModel>> ttAdList = new ArrayList<>();
                List<ShortVideoModel> popcornList = new ArrayList<>();
                if (list != null && list.size() > 0) {
                    for (ShortVideoModel videoModel : list) {
                        // Each TT item adds one getDrawAd Observable, passing its own adModel.
                        // Popcorn items are gathered and fetched in one batch.
                        if (videoModel.getItemType() == ShortVideoModel.TYPE_AD_TTAD) {
                            //头条广告
                            ttAdList.add(ServiceManager.getByClass(AdService.class).getDrawAd(context, "short_video", 1, videoModel.adModel));
                        } else if (videoModel.getItemType() == ShortVideoModel.TYPE_AD_BAOMIHUA) {
                            //popcorn广告
                            popcornList.add(videoModel);
                        }
                    }
                }
                if (ttAdList.size() > 0) {
                    requestTTAds(list, ttAdList);
                }
                if (popcornList.size() > 0) {
                    requestPopcornAds(popcornList);
                }
            }

            @Override
            public void shortVideoDataFail(boolean refresh) {
                getView().shortVideoDataFail(refresh);
            }

            @Override
            public void homeTopList(List<HomeTopModel> data) {
            }

            @Override
            public void judgeLuckyBagCountDown(LuckyStateModel countDown) {
                if (countDown != null) {
                    CacheStore.putObject("key_lucky_bag_get_time", countDown);
                }
            }

            @Override
            public void luckyBagListSuccess(String title, List<LuckyBagModel> list, boolean refresh) {
            }

            @Override
            public void openLuckyBagSuccess(OpenLuckyBagModel response) {
            }

            @Override
            public void requestRewardSuccess(DoubleGoldModel responseBean) {
            }
        };
    }

    private void requestPopcornAds(final List<ShortVideoModel> videoModelList) {
        if (videoModelList == null || videoModelList.size() == 0) {
            return;
        }
        // Results are matched to items by index: result i fills item i. For example, 3 items with
        // 2 results leave the third unfilled, and the final sweep removes it. A result with empty
        // Mats also leaves its item unfilled.
        final int adCnt = videoModelList.size();
        ServiceManager.getByClass(PopcornAdService.class).getAdContent(adCnt, "", new PopcornAdContentListener() {
            @Override
            public void getAdFail(String s) {
                removeFailedAds(videoModelList);
            }

            @Override
            public void getAdSuccess(List<PopcornItemModel> list) {
                if (list == null || list.size() == 0) {
                    removeFailedAds(videoModelList);
                    return;
                }
                int size = list.size();
                for (int i = 0; i < adCnt; i++) {
                    if (i < size) {
                        PopcornItemModel popcornItemModel = list.get(i);
                        if (videoModelList.get(i).adModel != null && popcornItemModel.Mats != null) {
                            if (popcornItemModel.Mats.size() > 0) {
                                videoModelList.get(i).adModel.popcornItemModel = popcornItemModel;
                                getView().updateAdView(videoModelList.get(i).adModel);
                            }
                        }
                    }
                }
                removeFailedAds(videoModelList);
            }
        });
    }

    private void requestTTAds(final List<ShortVideoModel> videoModelList, List<Observable<ShortAdModel>> ttAdList) {
        if (ttAdList != null && ttAdList.size() > 0) {
            // The list is copied into an array for concatArrayDelayError. That runs the sources
            // one after another and holds back any error until all of them have finished.
            ObservableSource[] obs = new ObservableSource[ttAdList.size()];
            for (int i = 0; i < ttAdList.size(); i++) {
                obs[i] = ttAdList.get(i);
            }

            Observable.concatArrayDelayError(obs)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new Observer() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            addDisposable(d);
                        }

                        @Override
                        public void onNext(Object o) {
                            handleShortAd((ShortAdModel) o);
                        }

                    @Override
                        public void onError(Throwable e) {
                            Log.i("requestTTADAdData", "onError: ");
                            // Both onError and onComplete run the sweep. A TT item counts as
                            // failed when its adModel.ttDrawFeedAd is still null at that point.
                            removeFailedAds(videoModelList);
                        }

                        @Override
                        public void onComplete() {
                            Log.i("requestTTADAdData", "onComplete: ");
                            removeFailedAds(videoModelList);
                        }

                        private void handleShortAd(ShortAdModel data) {
                            Log.i("requestTTADAdData", "onNext: shortAdModel " + data.toString());
                            getView().updateAdView(data);
                        }
                    });
        }
    }

    /**
     * Only TT and popcorn ad items are checked; null items and items without an adModel are
     * skipped. For TT ads this receives the whole feed list, and for popcorn ads only the popcorn
     * items.
     */
    private void removeFailedAds(List<ShortVideoModel> videoModelList) {
        for (ShortVideoModel videoModel : videoModelList) {
            if (videoModel == null || videoModel.adModel == null) {
                continue;
            }
            if (videoModel.getItemType() == ShortVideoModel.TYPE_AD_TTAD) {
                if (videoModel.adModel.ttDrawFeedAd == null) {
                    getView().removeFailAd(videoModel.adModel.adId);
                }
            } else if (videoModel.getItemType() == ShortVideoModel.TYPE_AD_BAOMIHUA) {
                if (videoModel.adModel.popcornItemModel == null) {
                    getView().removeFailAd(videoModel.adModel.adId);
                }
            }
        }
    }

    /**
     * The container is created lazily, on the first subscription.
     */
    private void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    /**
     * clear is used here rather than dispose, so the same container still accepts disposables
     * added later.
     */
    public void dispose() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }
}
