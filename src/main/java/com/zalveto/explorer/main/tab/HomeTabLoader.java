/*
 * Fetches the home tab list from the API, sorts it, hands it to a callback and caches it. run only
 * starts the request: the Retrofit call goes through RxSchedulers.applySchedulers, is unwrapped
 * from its response envelope by toTabObservable, then reaches the subscriber. On success
 * handleTabList sorts, notifies and then stores the result under key_home_tab_list. Failures are
 * dropped without a callback or cache change.
 */
package com.zalveto.explorer.main.tab;

import com.zalveto.agile.exception.ApiException;
import com.zalveto.explorer.api.ApiService;
import com.zalveto.framework.common.api.ApiErrorCallback;
import com.zalveto.framework.common.api.RepositoryManager;
import com.zalveto.framework.common.model.BaseResponseBean;
import com.zalveto.framework.rx.RxSchedulers;
import com.zalveto.framework.utils.CacheStore;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.Collections;

/**
 * 获取首页Tab列表，排序后回调并缓存
 */
public class HomeTabLoader implements Runnable {
    /**
     * May be null; then the sorted list is still cached.
     */
    private HomeTabCallBack callback;

    public HomeTabLoader(HomeTabCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Returns right after subscribing; the result arrives later on the schedulers set by
        // applySchedulers.
        RepositoryManager.getInstance().obtainRetrofitService(ApiService.class)
                .getHomeTab()
                .compose(RxSchedulers.applySchedulers())
                .flatMap((Function<BaseResponseBean<HomeTabList>, ObservableSource<HomeTabList>>) HomeTabLoader::toTabObservable)
                .subscribe(new ApiErrorCallback<HomeTabList>() {
                    // Failures are ignored, so the callback is not called and the cache keeps its
                    // previous value.
                    @Override
                    public void onInterceptFailure(ApiException exception) {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(HomeTabList response) {
                        handleTabList(response);
                    }

                    public void handleTabList(HomeTabList bean) {
                        if (bean == null) return;
                        // Sorts in place ascending, e.g. [3, 1, 2] becomes [1, 2, 3]; the callback
                        // and the cache get that same list object.
                        Collections.sort(bean.tabList);
                        if (callback != null) callback.getTabList(bean.tabList);
                        // Stored after the callback, so the bean holds the sorted list.
                        CacheStore.putObject("key_home_tab_list", bean);
                    }
                });
    }

    /**
     * Drops the response envelope and passes on only its data.
     */
    private static ObservableSource<HomeTabList> toTabObservable(BaseResponseBean<HomeTabList> response) {
        return Observable.just(response.data);
    }
}
