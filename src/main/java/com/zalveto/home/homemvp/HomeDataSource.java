/*
 * Fetches the home screen's remote data (top menu entries, the lucky-bag list, the lucky-bag
 * state, opening a bag and claiming a reward) and hands each result to the
 * HomeContract.DataCallBack given at construction. Every request runs the same pipeline: a
 * Retrofit call, the shared scheduler transformer, a flatMap that unwraps the response's data
 * field, and an ApiErrorCallback subscriber. Each subscriber registers its Disposable with the
 * inherited DisposableHolder so that onDestroy can cancel all in-flight requests at once. Opening
 * a bag chains two more requests, a list refresh and a state fetch.
 */
package com.zalveto.home.homemvp;

import com.zalveto.agile.exception.ApiException;
import com.zalveto.framework.common.api.ApiErrorCallback;
import com.zalveto.framework.common.api.RepositoryManager;
import com.zalveto.framework.common.model.BaseResponseBean;
import com.zalveto.framework.common.model.DoubleGoldModel;
import com.zalveto.framework.common.utils.DisposableHolder;
import com.zalveto.framework.rx.RxSchedulers;
import com.zalveto.framework.utils.ToastUtil;
import com.zalveto.home.api.ApiService;
import com.zalveto.home.model.LuckyStateModel;
import com.zalveto.home.model.OpenLuckyBagModel;
import com.zalveto.home.shortVideo.model.HomeTopData;
import com.zalveto.home.shortVideo.model.HomeTopModel;
import com.zalveto.home.shortVideo.model.LuckyBagJson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class HomeDataSource extends DisposableHolder implements HomeContract.DataSource {

    /**
     * Receiver for every successful result. Each handler checks it for null before calling it, so
     * a data source built with null still sends requests but delivers nothing.
     */
    private HomeContract.DataCallBack callBack;

    public HomeDataSource(HomeContract.DataCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void requestHomeTopList() {
        // The home module's ApiService supplies the top list; the outer BaseResponseBean is
        // stripped in flatMap, so onNext sees only the HomeTopData payload.
        RepositoryManager.getInstance().obtainRetrofitService(ApiService.class).
            getHomeTopList().
            compose(RxSchedulers.applySchedulers()).
            flatMap(new Function<BaseResponseBean<HomeTopData>, ObservableSource<HomeTopData>>() {
                @Override
                public ObservableSource<HomeTopData> apply(BaseResponseBean<HomeTopData> value) {
                    return unwrapHomeTop(value);
                }
            }).//处理业务错误
            subscribe(new ApiErrorCallback<HomeTopData>() {
                @Override
                public void onInterceptFailure(ApiException e) {
                }

                @Override
                public void onSubscribe(Disposable d) {
                    // Registering here, as soon as the subscription starts, lets clearDisposables
                    // in onDestroy cancel a request that has not yet answered; an unregistered
                    // request could still call back afterwards.
                    HomeDataSource.this.addDisposable(d);
                }

                @Override
                public void onNext(HomeTopData value) {
                    handleHomeTopData(value);
                }

                private void handleHomeTopData(HomeTopData homeTopData) {
                    // Null data, a null list and an empty list all collapse to null here, so the
                    // check below treats all three the same way.
                    List<HomeTopModel> homeTopModelList = homeTopData != null && homeTopData.homeTopModelList != null && homeTopData.homeTopModelList.size() > 0 ? homeTopData.homeTopModelList : null;
                    if (homeTopModelList == null || homeTopModelList.size() == 0) {
                        // When the server sends no entries, the menu is filled with one hard-coded
                        // entry whose last argument is "lucky_bag", so the view always receives at
                        // least one item.
                        homeTopModelList = new ArrayList<>();
                        homeTopModelList.add(new HomeTopModel(RepositoryManager.hostFor("http://img.example/app/icon_lucky_bag.json"), "", "整点拆福袋", RepositoryManager.hostFor("http://img.example/app/icon_corner_hot.json"), "lucky_bag"));
                    }
                    if (callBack != null) {
                        // The list and the background model are always delivered together and in
                        // this order.
                        callBack.homeTopList(homeTopModelList);
                        callBack.homeTopBg(homeTopData.homeTopBgModel);
                    }
                }
            });
    }

    /**
     * Takes data out of the response envelope; the four helpers below do the same for their own
     * payload types.
     */
    private static ObservableSource<HomeTopData> unwrapHomeTop(final BaseResponseBean<HomeTopData> value) {
        return Observable.just(value.data);
    }

    @Override
    public void onDestroy() {
        // Cancels every subscription registered through addDisposable, whichever request it came
        // from.
        clearDisposables();
    }

    @Override
    public void requestLuckyBagList(final boolean refresh) {
        RepositoryManager.getInstance().obtainRetrofitService(ApiService.class).
            getLuckyBagList().
            compose(RxSchedulers.applySchedulers()).
            flatMap(new Function<BaseResponseBean<LuckyBagJson>, ObservableSource<LuckyBagJson>>() {
                @Override
                public ObservableSource<LuckyBagJson> apply(BaseResponseBean<LuckyBagJson> value) {
                    return unwrapLuckyBagList(value);
                }
            }).//处理业务错误
            subscribe(new ApiErrorCallback<LuckyBagJson>() {
                @Override
                public void onInterceptFailure(ApiException e) {
                }

                @Override
                public void onSubscribe(Disposable d) {
                    HomeDataSource.this.addDisposable(d);
                }

                @Override
                public void onNext(LuckyBagJson value) {
                    handleLuckyBagJson(value);
                }

                private void handleLuckyBagJson(LuckyBagJson luckyBagJson) {
                    if (luckyBagJson == null) {
                        return;
                    }
                    // An empty or missing list is dropped without a callback, so the view is never
                    // told to show an empty list.
                    if (luckyBagJson.luckyBagModelList != null && luckyBagJson.luckyBagModelList.size() > 0) {
                        if (callBack != null) {
                            // The refresh flag is passed through unchanged; it is true when the
                            // call comes from the post-opening refresh below or from the
                            // presenter's daily auto-refresh.
                            callBack.luckyBagListSuccess(luckyBagJson.title, luckyBagJson.luckyBagModelList, refresh);
                        }
                    }
                }
            });
    }

    private static ObservableSource<LuckyBagJson> unwrapLuckyBagList(final BaseResponseBean<LuckyBagJson> value) {
        return Observable.just(value.data);
    }

    @Override
    public void requestLuckyBagState() {
        RepositoryManager.getInstance().obtainRetrofitService(ApiService.class).
            getLuckyBagState().
            compose(RxSchedulers.applySchedulers()).
            flatMap(new Function<BaseResponseBean<LuckyStateModel>, ObservableSource<LuckyStateModel>>() {
                @Override
                public ObservableSource<LuckyStateModel> apply(BaseResponseBean<LuckyStateModel> value) {
                    return unwrapLuckyBagState(value);
                }
            }).//处理业务错误
            subscribe(new ApiErrorCallback<LuckyStateModel>() {
                @Override
                public void onInterceptFailure(ApiException e) {
                }

                @Override
                public void onSubscribe(Disposable d) {
                    HomeDataSource.this.addDisposable(d);
                }

                @Override
                public void onNext(LuckyStateModel value) {
                    handleLuckyState(value);
                }

                private void handleLuckyState(LuckyStateModel luckyStateModel) {
                    if (luckyStateModel == null) {
                        return;
                    }
                    if (callBack != null) {
                        // The state model goes to the presenter, which caches it before notifying
                        // the view.
                        callBack.judgeLuckyBagCountDown(luckyStateModel);
                    }
                }
            });
    }

    private static ObservableSource<LuckyStateModel> unwrapLuckyBagState(final BaseResponseBean<LuckyStateModel> value) {
        return Observable.just(value.data);
    }

    @Override
    public void requestOpenLuckyBag() {
        RepositoryManager.getInstance().obtainRetrofitService(ApiService.class).
            openLuckyBag().
            compose(RxSchedulers.applySchedulers()).
            flatMap(new Function<BaseResponseBean<OpenLuckyBagModel>, ObservableSource<OpenLuckyBagModel>>() {
                @Override
                public ObservableSource<OpenLuckyBagModel> apply(BaseResponseBean<OpenLuckyBagModel> value) {
                    return unwrapOpenLuckyBag(value);
                }
            }).//处理业务错误
            subscribe(new ApiErrorCallback<OpenLuckyBagModel>() {
                @Override
                public void onInterceptFailure(ApiException e) {
                    // Opening a bag is the only request here whose business error reaches the
                    // user, as a toast carrying the exception message.
                    ToastUtil.show(e.getMessage());
                }

                @Override
                public void onSubscribe(Disposable d) {
                    HomeDataSource.this.addDisposable(d);
                }

                @Override
                public void onNext(OpenLuckyBagModel value) {
                    handleOpenLuckyBag(value);
                }

                private void handleOpenLuckyBag(OpenLuckyBagModel openLuckyBagModel) {
                    // The list is refreshed before any check on the result, so it reloads even
                    // when the response carries no model or no ad.
                    requestLuckyBagList(true);//拆开成功后需要刷新福袋列表
                    if (openLuckyBagModel == null) {
                        return;
                    }
                    // A model without an ad is treated like a missing one: no success callback and
                    // no state request.
                    if (openLuckyBagModel.ad == null) {
                        return;
                    }
                    if (callBack != null) {
                        callBack.openLuckyBagSuccess(openLuckyBagModel);
                    }
                    // Runs only after a successful opening with an ad, so the countdown data is
                    // fetched once the bag has been claimed.
                    requestLuckyBagState();//获取福袋领取时间
                }
            });
    }

    private static ObservableSource<OpenLuckyBagModel> unwrapOpenLuckyBag(final BaseResponseBean<OpenLuckyBagModel> value) {
        return Observable.just(value.data);
    }

    @Override
    public void getRequestReward(final String rewardId) {
        // Unlike the other requests, this one uses the framework's common ApiService rather than
        // the home module's.
        RepositoryManager.getInstance().obtainRetrofitService(com.zalveto.framework.common.api.ApiService.class).getReward(rewardId).
            compose(RxSchedulers.applySchedulers()).
            flatMap(new Function<BaseResponseBean<DoubleGoldModel>, ObservableSource<DoubleGoldModel>>() {
                @Override
                public ObservableSource<DoubleGoldModel> apply(BaseResponseBean<DoubleGoldModel> value) {
                    return unwrapReward(value);
                }
            }).//处理业务错误
            subscribe(new ApiErrorCallback<DoubleGoldModel>() {
                @Override
                public void onInterceptFailure(ApiException e) {
                }

                @Override
                public void onSubscribe(Disposable d) {
                    HomeDataSource.this.addDisposable(d);
                }

                @Override
                public void onNext(DoubleGoldModel value) {
                    handleReward(value);
                }

                private void handleReward(DoubleGoldModel rewardModel) {
                    // The model is passed on without a null check; requestLuckyBagState is the
                    // only handler here that filters out a null payload.
                    if (callBack != null) {
                        callBack.requestRewardSuccess(rewardModel);
                    }
                }

            });
    }

    private static ObservableSource<DoubleGoldModel> unwrapReward(final BaseResponseBean<DoubleGoldModel> value) {
        return Observable.just(value.data);
    }
}
