/*
 * Fetches the splash ad from the remote service and caches it locally. run() builds one Rx chain:
 * the Retrofit service request, then the shared scheduler transform, then a flatMap that unwraps
 * the response envelope, and finally a subscriber that stores the model under a fixed cache key.
 * Failures reach onInterceptFailure, which does nothing, so an earlier cached model is neither
 * replaced nor cleared.
 */
package com.zalveto.explorer.startPage;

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

public class SplashAdTask implements Runnable {
    @Override
    public void run() {
        RepositoryManager.getInstance().obtainRetrofitService(ApiService.class)
                .getSplashAd()
                .compose(RxSchedulers.applySchedulers())
                .flatMap(model -> extractSplashData(model))
                .subscribe(new ApiErrorCallback<SplashAdModel>() {
                    @Override
                    public void onInterceptFailure(final ApiException exception) {

                    }

                    @Override
                    public void onNext(final SplashAdModel result) {
                        // The cache write is the only effect of a successful request; nothing else
                        // in the chain keeps the result.
                        cacheSplashAd(result);
                    }

                    public void cacheSplashAd(final SplashAdModel result) {
                        if (result != null) {
                            CacheStore.putObject("key_splash_ad_model", result);
                        }
                    }

                    @Override
                    public void onSubscribe(final Disposable d) {

                    }
                });
    }

    private static ObservableSource<SplashAdModel> extractSplashData(BaseResponseBean<SplashAdModel> model) {
        // Emits only the payload, so the subscriber receives the model without the
        // BaseResponseBean envelope.
        return Observable.just(model.data);
    }
}
