/*
 * Declares the interfaces that link the home tab's view, presenter and data source. A view is
 * attached to the presenter, and the presenter's request methods correspond to the data source's.
 * The data source reports results through DataCallBack, whose methods largely match those of View.
 */
package com.zalveto.home.homemvp;

import android.app.Activity;

import com.zalveto.framework.common.model.DoubleGoldModel;
import com.zalveto.framework.mvp.IMvpView;
import com.zalveto.home.model.LuckyStateModel;
import com.zalveto.home.model.OpenLuckyBagModel;
import com.zalveto.home.shortVideo.model.HomeTopBgModel;
import com.zalveto.home.shortVideo.model.HomeTopModel;
import com.zalveto.home.shortVideo.model.LuckyBagModel;

import java.util.List;

/**
 * Contract of the home tab: HomeFragment (View), HomePresenter (Presenter and DataCallBack) and
 * HomeDataSource (DataSource). The data source reports its results through DataCallBack.
 */
public interface HomeContract {

    interface View extends IMvpView {
        void homeTopList(List<HomeTopModel> data);

        void homeTopBg(HomeTopBgModel homeTopBgModel);

        /**
         * The lucky bag state has been stored; the view reads it from the cache.
         */
        void judgeLuckyBagCountDown();

        /**
         * The boolean is called highLight here and refresh in DataCallBack.luckyBagListSuccess; in
         * both methods it is the third parameter.
         */
        void luckyBagListSuccess(String title, List<LuckyBagModel> data, boolean highLight);

        void openLuckyBagSuccess(OpenLuckyBagModel data);

        void requestRewardSuccess(DoubleGoldModel data);
    }

    interface Presenter {
        void attachView(IMvpView mvpView);

        void detachView();

        void requestHomeTopList();

        void requestLuckyBagList(boolean refresh);

        void openLuckBagListInDayAuto();

        void requestLuckyBagState();

        void requestOpenLuckyBag();

        void gotoTTad(Activity activity, String adId, String type);
    }

    interface DataSource {
        void requestHomeTopList();

        void requestLuckyBagList(boolean refresh);

        void requestLuckyBagState();

        void requestOpenLuckyBag();

        /**
         * Only the data source declares this request; Presenter has no counterpart, and its result
         * comes back through DataCallBack.requestRewardSuccess.
         */
        void getRequestReward(String rewardId);

        void onDestroy();
    }

    interface DataCallBack {
        void homeTopList(List<HomeTopModel> homeTopList);

        void homeTopBg(HomeTopBgModel homeTopBgModel);

        void luckyBagListSuccess(String title, List<LuckyBagModel> luckyBagList, boolean refresh);

        /**
         * Unlike View.judgeLuckyBagCountDown, which takes no argument and reads the stored state,
         * this method receives the state model itself.
         */
        void judgeLuckyBagCountDown(LuckyStateModel model);

        void openLuckyBagSuccess(OpenLuckyBagModel openLuckyBagModel);

        void requestRewardSuccess(DoubleGoldModel rewardModel);
    }
}
