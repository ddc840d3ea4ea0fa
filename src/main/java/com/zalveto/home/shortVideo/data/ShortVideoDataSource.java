/*
 * Fetches six kinds of short-video home data (the feed, lucky-bag state, the top list, the
 * lucky-bag list, opening a bag and a reward) from Retrofit services and hands each result to one
 * DataSourceCallBack. Every request follows the same path: apply RxSchedulers, flatMap the
 * response down to its data field, cast that field in onNext to the expected model, then call the
 * callback. Each onSubscribe registers its Disposable through addDisposable, so onDestroy can end
 * every pending request at once. Only the feed request reports failures; the other requests do
 * nothing when they fail. Opening a bag starts a refresh of the bag list and, when an ad comes
 * back, a new state request.
 */
package com.zalveto.home.shortVideo.data;

import android.content.Context;

import com.zalveto.agile.exception.ApiException;
import com.zalveto.framework.rx.RxSchedulers;
import com.zalveto.framework.common.api.ApiErrorCallback;
import com.zalveto.framework.common.api.RepositoryManager;
import com.zalveto.framework.common.model.BaseResponseBean;
import com.zalveto.framework.common.model.DoubleGoldModel;
import com.zalveto.framework.common.utils.BaseDataSource;
import com.zalveto.home.model.LuckyStateModel;
import com.zalveto.home.model.OpenLuckyBagModel;
import com.zalveto.home.shortVideo.ShortVideoContract;
import com.zalveto.home.shortVideo.model.HomeTopData;
import com.zalveto.home.shortVideo.model.HomeTopModel;
import com.zalveto.home.shortVideo.model.HomeVideoModel;
import com.zalveto.home.shortVideo.model.LuckyBagJson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * The callback belongs to the presenter that built this source. Each delivery checks it for null
 * first, so a source without a callback still runs its requests and drops the results.
 */
public class ShortVideoDataSource extends BaseDataSource
        implements ShortVideoContract.DataSource {
    private Context context;
    private ShortVideoContract.DataSourceCallBack callback;

    public ShortVideoDataSource(ShortVideoContract.DataSourceCallBack callback) {
        this.callback = callback;
        this.context = com.zalveto.framework.common.App.get();
    }

    @Override
    public void requestShortVideoData(final boolean refresh, boolean isNew) {
        // isNew is sent as the string "1" or "0". onNext casts the unwrapped data to
        // HomeVideoModel, so the service must put that type in data or the cast throws.
        RepositoryManager.getInstance().obtainRetrofitService(com.zalveto.home.api.ApiService.class)
                .getShortVideoData(isNew ? "1" : "0")
                .compose(RxSchedulers.applySchedulers())
                .flatMap(ShortVideoDataSource::unwrapVideoData)
                .subscribe(new ApiErrorCallback() {
                    // A failure is passed on, so the view can end its refresh or load more.
                    @Override
                    public void onInterceptFailure(ApiException e) {
                        if (callback != null) {
                            callback.shortVideoDataFail(refresh);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handleVideoData((HomeVideoModel) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering here is what lets onDestroy cancel a feed request that is
                        // still running.
                        addDisposable(d);
                    }

                    private void handleVideoData(HomeVideoModel response) {
                        // A missing or empty feedList is reported as a failure, so the view is
                        // told that a refresh returned nothing.
                        if (response != null && response.feedList != null
                                && response.feedList.size() > 0) {
                            if (callback != null) {
                                callback.shortVideoDataSuccess(response.feedList, refresh);
                            }
                        } else if (callback != null) {
                            callback.shortVideoDataFail(refresh);
                        }
                    }
                });
    }

    /**
     * Wraps the payload in a one-item Observable so flatMap emits only response.data. The
     * ObservableSource<?> return type is why each onNext receives Object and casts it.
     */
    private static ObservableSource<?> unwrapVideoData(BaseResponseBean response) {
        return Observable.just(response.data);
    }

    @Override
    public void requestLuckyBagState() {
        RepositoryManager.getInstance()
                .obtainRetrofitService(com.zalveto.home.api.ApiService.class)
                .getLuckyBagState()
                .compose(RxSchedulers.applySchedulers())
                .flatMap(ShortVideoDataSource::unwrapLuckyState)
                .subscribe(new ApiErrorCallback() {
                    // On failure no callback is made, so whatever lucky-bag countdown the
                    // presenter cached earlier stays in place.
                    @Override
                    public void onInterceptFailure(ApiException e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleLuckyState((LuckyStateModel) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    private void handleLuckyState(LuckyStateModel response) {
                        // A null payload produces no callback at all, unlike the feed request,
                        // which reports an empty result as a failure.
                        if (response != null) {
                            if (callback != null) {
                                callback.judgeLuckyBagCountDown(response);
                            }

                        }
                    }
                });
    }

    private static ObservableSource<?> unwrapLuckyState(BaseResponseBean response) {
        return Observable.just(response.data);
    }

    @Override
    public void requestHomeTopList() {
        RepositoryManager.getInstance()
                .obtainRetrofitService(com.zalveto.home.api.ApiService.class)
                .getHomeTopList()
                .compose(RxSchedulers.applySchedulers())
                .flatMap(ShortVideoDataSource::unwrapHomeTop)
                .subscribe(new ApiErrorCallback() {
                    @Override
                    public void onInterceptFailure(ApiException e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleHomeTop((HomeTopData) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    // Callers of homeTopList never get an empty list. A non-empty server list is
                    // passed on as it is; a null or empty one is replaced by a single built-in
                    // entry whose last field is "lucky_bag". For example, an empty
                    // homeTopModelList yields a list of size 1.
                    private void handleHomeTop(HomeTopData response) {
                        List<HomeTopModel> datas = null;
                        if (response != null && response.homeTopModelList != null
                                && response.homeTopModelList.size() > 0) {
                            datas = response.homeTopModelList;
                        }
                        // Fall back to a default lucky bag entry when the server returns nothing
                        if (datas == null || datas.size() == 0) {
                            datas = new ArrayList<>();
                            datas.add(new HomeTopModel(
                                    "http://img.app.example/app/icon_lucky_bag.json", "",
                                    "整点拆福袋", "http://img.app.example/app/icon_corner_hot.json",
                                    "lucky_bag"));
                        }
                        if (callback != null) {
                            callback.homeTopList(datas);
                        }
                    }
                });
    }

    private static ObservableSource<?> unwrapHomeTop(BaseResponseBean response) {
        return Observable.just(response.data);
    }

    @Override
    public void requestLuckyBagList(final boolean refresh) {
        RepositoryManager.getInstance()
                .obtainRetrofitService(com.zalveto.home.api.ApiService.class)
                .getLuckyBagList()
                .compose(RxSchedulers.applySchedulers())
                .flatMap(ShortVideoDataSource::unwrapLuckyBagList)
                .subscribe(new ApiErrorCallback() {
                    @Override
                    public void onInterceptFailure(ApiException e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleLuckyBagList((LuckyBagJson) o);
                    }



                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    // Nothing is delivered when the payload is null or its luckyBagModelList is
                    // null or empty. refresh is passed to the callback unchanged from the caller.
                    private void handleLuckyBagList(LuckyBagJson response) {
                        if (response == null) {
                            return;
                        }
                        if (response.luckyBagModelList != null && response.luckyBagModelList.size() > 0) {
                            if (callback != null) {
                                callback.luckyBagListSuccess(response.title, response.luckyBagModelList, refresh);
                            }
                        }
                    }
                });
    }

    private static ObservableSource<?> unwrapLuckyBagList(BaseResponseBean response) {
        return Observable.just(response.data);
    }

    @Override
    public void requestOpenLuckyBag() {
        RepositoryManager.getInstance()
                .obtainRetrofitService(com.zalveto.home.api.ApiService.class)
                .openLuckyBag()
                .compose(RxSchedulers.applySchedulers())
                .flatMap(ShortVideoDataSource::unwrapOpenLuckyBag)
                .subscribe(new ApiErrorCallback() {
                    @Override
                    public void onInterceptFailure(ApiException e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleOpenLuckyBag((OpenLuckyBagModel) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    // The bag list is re-requested with refresh true first, even when the response
                    // is null or has no ad. The state request is sent only after
                    // openLuckyBagSuccess, and only when an ad came back.
                    private void handleOpenLuckyBag(OpenLuckyBagModel response) {
                        requestLuckyBagList(true);
                        if (response != null && response.ad != null) {
                            if (callback != null) {
                                callback.openLuckyBagSuccess(response);
                            }
                            requestLuckyBagState();

                        } 
                    }
                });
    }

    private static ObservableSource<?> unwrapOpenLuckyBag(BaseResponseBean response) {
        return Observable.just(response.data);
    }

    @Override
    public void getRequestReward(String rewardType) {
        RepositoryManager
                .getInstance()
                .obtainRetrofitService(com.zalveto.framework.common.api.ApiService.class)
                .getReward(rewardType)
                .compose(RxSchedulers.applySchedulers())
                .flatMap(ShortVideoDataSource::unwrapReward)
                .subscribe(new ApiErrorCallback() {
                    @Override
                    public void onInterceptFailure(ApiException e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleReward((DoubleGoldModel) o);
                    }


                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    // Unlike the other handlers, this one does not check the payload, so a null
                    // DoubleGoldModel reaches requestRewardSuccess.
                    private void handleReward(DoubleGoldModel response) {
                        if (callback != null) {
                            callback.requestRewardSuccess(response);
                        }
                    }
                });
    }

    private static ObservableSource<?> unwrapReward(BaseResponseBean response) {
        return Observable.just(response.data);
    }

    /**
     * Called from the presenter's detachView. It hands teardown to the base class's disposeAll,
     * which is the counterpart of the addDisposable call in every onSubscribe above.
     */
    @Override
    public void onDestroy() {
        disposeAll();
    }
}
