/*
 * Makes the cold-start request once the network is up, then turns the reply into side effects.
 * These are a popup event, stored H5 version and third-party account values, and calls on the
 * caller's callback. run() returns at once when offline, so no request is made and no callback
 * fires. Otherwise the call, its scheduling and its delivery go through the shared
 * RepositoryManager and RxSchedulerUtils. All reply handling happens in the anonymous
 * ApiSubscriber's onNext.
 */
package com.zalveto.framework.common.start;

import com.zalveto.agile.exception.ApiException;
import com.zalveto.framework.common.api.ApiService;
import com.zalveto.framework.common.api.RepositoryManager;
import com.zalveto.framework.common.api.ApiSubscriber;
import com.zalveto.framework.common.application.BaseApplication;
import com.zalveto.framework.common.event.PopupEvent;
import com.zalveto.framework.common.start.model.ColdStartModel;
import com.zalveto.framework.common.start.model.PopupModel;
import com.zalveto.framework.common.start.model.UserBackModel;
import com.zalveto.framework.common.utils.deeplink.DeepLinkHandler;
import com.zalveto.framework.common.utils.NetworkUtils;
import com.zalveto.framework.common.utils.RxSchedulerUtils;
import com.zalveto.framework.common.utils.KeyValueStore;
import com.zalveto.framework.utils.DeviceUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

/**
 * 冷启动请求, 请求弹窗事件.
 */
public class ColdStartTaskRunnable implements Runnable {

    /**
     * May be null; each use below is guarded, so a null callback only skips the dialog and finish
     * calls.
     */
    private ColdRequestCallBack callback;

    public ColdStartTaskRunnable(ColdRequestCallBack callBack) {
        this.callback = callBack;
    }


    @Override
    public void run() {
        // The false flag is passed straight to NetworkUtils.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance(), false)) {
            return;
        }

        RepositoryManager.getInstance().obtainRetrofitService(ApiService.class)
                .coldStart()
                .compose(RxSchedulerUtils.applySchedulers())
                .flatMap(response -> Observable.just(response.data))
                .subscribe(new ApiSubscriber<ColdStartModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    // On failure only a toast is shown; neither showBackDialog nor
                    // hasFinishRequest is called.
                    @Override
                    public void onInterceptFailure(ApiException e) {
                        DeviceUtils.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(ColdStartModel mColdStartModel) {
                        // Clears the stored H5 version before anything else, so a null model still
                        // leaves an empty value rather than one from an earlier launch.
                        KeyValueStore.put("key_h5_url_version", "");
                        if (mColdStartModel == null) {
                            return;
                        }
                        // A pending deep link takes priority, so the popup event is not posted
                        // then.
                        if (!DeepLinkHandler.hasDeepLink()) {
                            PopupModel popupModel = mColdStartModel.getPopupModel();
                            if (popupModel != null) {
                                // The first argument is true when coins is nonzero, e.g. coins 20
                                // gives true and coins 0 gives false.
                                EventBus.getDefault().post(new PopupEvent(popupModel.getCoins() != 0, popupModel.getUrl()));
                            }
                        }

                        String h5UrlVersion = mColdStartModel.h5UrlVersion;
                        // A null version is stored as an empty string.
                        KeyValueStore.put("key_h5_url_version", h5UrlVersion == null ? "" : h5UrlVersion);
                        KeyValueStore.putObject("key_third_account", mColdStartModel.thirdKey);
                        UserBackModel userBackModel;
                        // Shows the returning-user amount only when the user is marked as back and
                        // backCoin is positive, e.g. backCoin 50 passes "50". Otherwise an empty
                        // string is passed, so the callback is told either way.
                        if (callback != null && (userBackModel = mColdStartModel.userBackModel) != null && userBackModel.isBackUser && userBackModel.backCoin > 0) {
                            callback.showBackDialog(mColdStartModel.userBackModel.backCoin + "");
                        } else if (callback != null) {
                            callback.showBackDialog("");
                        }

                        // Runs after the dialog call, and only when a non-null model reached
                        // onNext.
                        if (callback != null) {
                            callback.hasFinishRequest();
                        }
                    }
                });
    }
}
