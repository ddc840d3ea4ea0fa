/*
 * Fetches the user's coin info and passes the unwrapped PersonInfoModel to the RemoteCallBack
 * supplied at construction. Failures reported through onInterceptFailure become
 * callback.onFailure. Each request's Disposable is registered with the DisposableHolder base, so
 * onDestroy cancels anything still in flight.
 */
package com.zalveto.person;

import android.content.Context;

import com.zalveto.agile.exception.ApiException;
import com.zalveto.framework.common.api.ApiErrorCallback;
import com.zalveto.framework.common.api.RepositoryManager;
import com.zalveto.framework.common.application.AppLifecycleDelegate;
import com.zalveto.framework.common.model.BaseResponseBean;
import com.zalveto.framework.common.utils.DisposableHolder;
import com.zalveto.framework.rx.RxSchedulers;
import com.zalveto.person.model.PersonInfoModel;
import com.zalveto.person.model.RemoteCallBack;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

public class PersonDataSourceImpl extends DisposableHolder implements PersonalContract.DataSource {
    private RemoteCallBack callback;
    private Context context;
    private final String feedbackUrl = "/qukanweb/inapp/feedback/index.html?channel=seafood";

    public PersonDataSourceImpl(RemoteCallBack callback) {
        this.callback = callback;
        context = AppLifecycleDelegate.getApplication();
    }

    @Override
    public void getGoldData() {

        RepositoryManager.getInstance()
                .obtainRetrofitService(ApiService.class)
                .getPersonCoinInfo()
                .compose(RxSchedulers.applySchedulers())
                .flatMap(PersonDataSourceImpl::toDataObservable)
                .subscribe(new ApiErrorCallback() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription lets onDestroy dispose it, so no callback
                        // arrives after teardown.
                        PersonDataSourceImpl.this.addDisposable(d);

                    }

                    @Override
                    public void onNext(Object o) {
                        notifyCallback((PersonInfoModel) o);
                    }

                    @Override
                    public void onInterceptFailure(ApiException e) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                    private void notifyCallback(PersonInfoModel personInfoModel) {
                        // A null model or missing callback drops the result silently, without
                        // calling onFailure.
                        if (personInfoModel != null && callback != null) {
                            callback.getGoldData(personInfoModel);
                        }
                    }
                });
    }

    /**
     * A null data field makes Observable.just throw, which ends the stream with an error rather
     * than calling onNext.
     */
    private static ObservableSource toDataObservable(BaseResponseBean bean) {
        return Observable.just(bean.data);
    }

    @Override
    public void onDestroy() {
        // Disposes every registered request, including ones still waiting for a reply.
        clearDisposables();
    }

}
