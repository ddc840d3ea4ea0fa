/*
 * Sits between the home view and HomeDataSource. It forwards view requests to the data source and
 * relays each data callback back to the view. Binding a view creates a new data source with this
 * presenter as its callback, and detaching cancels that source's requests. It also decides once
 * per day whether to refresh the lucky-bag list, caches the lucky-bag state, and after a rewarded
 * ad finishes it asks the data source for the reward.
 */
package com.zalveto.home.homemvp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zalveto.framework.common.model.DoubleGoldModel;
import com.zalveto.framework.common.spi.ad.AdService;
import com.zalveto.framework.common.spi.ad.RewardAdListener;
import com.zalveto.framework.common.utils.DateUtils;
import com.zalveto.framework.mvp.BasePresenter;
import com.zalveto.framework.mvp.IMvpView;
import com.zalveto.framework.service.ServiceManager;
import com.zalveto.framework.utils.LocaleTimeTask;
import com.zalveto.framework.utils.CacheStore;
import com.zalveto.home.model.LuckyStateModel;
import com.zalveto.home.model.OpenLuckyBagModel;
import com.zalveto.home.shortVideo.model.HomeTopBgModel;
import com.zalveto.home.shortVideo.model.HomeTopModel;
import com.zalveto.home.shortVideo.model.LuckyBagModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HomePresenter extends BasePresenter implements HomeContract.DataCallBack, HomeContract.Presenter {

    /**
     * Null until bindView runs, so each forwarding method below does nothing if called before a
     * view is attached.
     */
    private HomeContract.DataSource dataSource;

    private Context context;

    private final String menuListKey = "menu_list_key";

    public HomePresenter(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(IMvpView mvpView) {
        // The cast requires a HomeContract.View; any other IMvpView fails here with a
        // ClassCastException.
        bindView((HomeContract.View) mvpView);
    }

    public void bindView(HomeContract.View view) {
        super.attachView(view);
        // A new data source, with this presenter as its callback, is created on every bind.
        dataSource = new HomeDataSource(this);
    }

    @Override
    public void detachView() {
        if (dataSource != null) dataSource.onDestroy();
    }

    @Override
    public void requestHomeTopList() {
        if (dataSource != null) dataSource.requestHomeTopList();
    }

    @Override
    public void requestLuckyBagList(final boolean refresh) {
        if (dataSource != null) dataSource.requestLuckyBagList(refresh);
    }

    @Override
    public void openLuckBagListInDayAuto() {
        // The last auto-refresh time defaults to 0 when nothing is stored, so a first call
        // compares the current time with the epoch.
        long luckBagOpenTime = CacheStore.getLong("key_open_lucky_bag_auto_time", 0l);
        long currentTime = LocaleTimeTask.getInstance().getCurrentTime();
        // Both times are formatted to the same pattern before DateUtils.daysBetween compares them,
        // which measures the gap in days.
        long dayTime = DateUtils.daysBetween(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(luckBagOpenTime)), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(currentTime)));
        if (dayTime > 0) {
            requestLuckyBagList(true);
            // The time is stored as soon as the request is sent, not when it succeeds, so a failed
            // refresh is not retried until the next day's check.
            CacheStore.putLong("key_open_lucky_bag_auto_time", currentTime);
        }
    }

    @Override
    public void requestLuckyBagState() {
        if (dataSource != null) dataSource.requestLuckyBagState();
    }

    @Override
    public void requestOpenLuckyBag() {
        if (dataSource != null) dataSource.requestOpenLuckyBag();
    }

    @Override
    public void gotoTTad(final Activity activity, String adId, String type) {
        boolean isType3 = false;
        // type must not be null; trim is called on it directly.
        final String reType = type.trim();
        boolean isType2 = TextUtils.equals(reType, "2");
        if (!isType2) {
            isType3 = TextUtils.equals(reType, "3");
        }

        AdService adService = ServiceManager.getService(AdService.class);
        adService.showRewardAd(activity, adId, new RewardAdListener() {
            @Override
            public void onAdClose() {
            }

            @Override
            public void loadVideoError(int code, String msg) {
            }

            @Override
            public void noAdCache(int code) {
            }

            @Override
            public void onVideoComplete(int code) {
                // The trimmed type string is sent as the reward id, not adId. No other listener
                // callback requests a reward, so only a completed video leads to one.
                requestReward(reType);
            }

            @Override
            public void onVideoPlayError() {
            }

            @Override
            public void onAdBeginShow() {
            }

            @Override
            public void onAdVideoBarClick() {
            }
        });
    }

    private void requestReward(String ad_id) {
        if (dataSource != null) dataSource.getRequestReward(ad_id);
    }

    @Override
    public void homeTopList(List<HomeTopModel> homeTopList) {
        ((HomeContract.View) getView()).homeTopList(homeTopList);
    }

    @Override
    public void homeTopBg(HomeTopBgModel homeTopBgModel) {
        ((HomeContract.View) getView()).homeTopBg(homeTopBgModel);
    }

    @Override
    public void luckyBagListSuccess(String title, List<LuckyBagModel> luckyBagList, boolean refresh) {
        ((HomeContract.View) getView()).luckyBagListSuccess(title, luckyBagList, refresh);
    }

    @Override
    public void judgeLuckyBagCountDown(LuckyStateModel model) {
        if (model != null) {
            // A null model is not written, so the previous cached state stays. The view is
            // notified without arguments, so it gets the model only through this cache entry.
            CacheStore.putObject("key_lucky_bag_get_time", model);
        }
        ((HomeContract.View) getView()).judgeLuckyBagCountDown();
    }

    @Override
    public void openLuckyBagSuccess(OpenLuckyBagModel openLuckyBagModel) {
        ((HomeContract.View) getView()).openLuckyBagSuccess(openLuckyBagModel);
    }

    @Override
    public void requestRewardSuccess(DoubleGoldModel rewardModel) {
        ((HomeContract.View) getView()).requestRewardSuccess(rewardModel);
    }
}
