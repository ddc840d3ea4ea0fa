/*
 * Declares the interfaces that link the short video feed's view, presenter and data source. Unlike
 * the home tab's presenter, this presenter receives a Context through setContext and has no
 * attachView, and it declares getRequestReward itself. The data source answers with feed pages,
 * failures and lucky bag results through DataSourceCallBack.
 */
package com.zalveto.home.shortVideo;

import android.content.Context;

import com.zalveto.framework.common.ad.ShortAdModel;
import com.zalveto.framework.common.model.DoubleGoldModel;
import com.zalveto.framework.mvp.IMvpView;
import com.zalveto.home.model.LuckyStateModel;
import com.zalveto.home.model.OpenLuckyBagModel;
import com.zalveto.home.shortVideo.model.HomeTopModel;
import com.zalveto.home.shortVideo.model.LuckyBagModel;
import com.zalveto.home.shortVideo.model.ShortVideoModel;

import java.util.List;

/**
 * Contract of the short video feed: ShortVideoHomeFragment (View), ShortVideoPresenter (Presenter)
 * and ShortVideoDataSource (DataSource), which answers through DataSourceCallBack.
 */
public interface ShortVideoContract {

    interface View extends IMvpView {
        /**
         * isRefresh true appends the page to the list, false replaces the list.
         */
        void shortVideoDataSuccess(List<ShortVideoModel> list, boolean isRefresh);

        void shortVideoDataFail(boolean isRefresh);

        /**
         * updateAdView and removeFailAd have no counterpart in DataSourceCallBack.
         */
        void updateAdView(ShortAdModel adModel);

        void removeFailAd(String adId);
    }

    interface Presenter {
        /**
         * DataSource.requestShortVideoData takes the same two flags, and the refresh flag comes
         * back with the page in DataSourceCallBack, so the view can tell whether to append or
         * replace.
         */
        void requestShortVideoData(boolean refresh, boolean isNew);

        void requestHomeTopList();

        void requestLuckyBagState();

        void openLuckBagListInDayAuto();

        void requestLuckyBagList(boolean refresh);

        void requestOpenLuckyBag();

        void gotoTTad(Context context, String adId, String adType);

        void getRequestReward(String rewardType);

        void setContext(Context context);

        void detachView();
    }

    interface DataSource {
        void requestShortVideoData(boolean refresh, boolean isNew);

        void requestLuckyBagState();

        void requestHomeTopList();

        void requestLuckyBagList(boolean refresh);

        void requestOpenLuckyBag();

        void getRequestReward(String rewardType);

        void onDestroy();
    }

    /**
     * View has no methods for the home top list, lucky bag or reward results, so those results
     * arrive here without a matching View method.
     */
    interface DataSourceCallBack {
        void shortVideoDataSuccess(List<ShortVideoModel> list, boolean refresh);

        void shortVideoDataFail(boolean refresh);

        void homeTopList(List<HomeTopModel> data);

        void judgeLuckyBagCountDown(LuckyStateModel countDown);

        void luckyBagListSuccess(String title, List<LuckyBagModel> list, boolean refresh);

        void openLuckyBagSuccess(OpenLuckyBagModel response);

        void requestRewardSuccess(DoubleGoldModel responseBean);
    }
}
