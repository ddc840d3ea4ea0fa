/*
 * Runs the cold start request for a logged-in user and applies the response. It may post a popup
 * event, and it caches the H5 URL version, the third-party keys, the appliance model and a jump
 * URL. It also reports a back-coin amount, a shopping URL and completion to the
 * ColdRequestCallBack. Nothing runs when the login check fails, and a request failure only shows a
 * toast, with no callback.
 */
package com.zalveto.framework.common.start;

import android.text.TextUtils;

import com.zalveto.agile.exception.ApiException;
import com.zalveto.framework.rx.RxSchedulers;
import com.zalveto.framework.common.App;
import com.zalveto.framework.common.api.ApiErrorCallback;
import com.zalveto.framework.common.api.ApiService;
import com.zalveto.framework.common.api.RepositoryManager;
import com.zalveto.framework.common.application.AppLifecycleDelegate;
import com.zalveto.framework.common.event.CogsShowEvent;
import com.zalveto.framework.common.model.BaseResponseBean;
import com.zalveto.framework.common.start.model.Appliance;
import com.zalveto.framework.common.start.model.ColdStartModel;
import com.zalveto.framework.common.start.model.PopupModel;
import com.zalveto.framework.common.utils.LoginChecker;
import com.zalveto.framework.common.utils.deeplink.DeepLinkHandler;
import com.zalveto.framework.utils.CacheStore;
import com.zalveto.framework.utils.ToastUtil;
import com.view.imageview.ImageLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class ColdStartRequest implements Runnable {

    private ColdRequestCallBack callBack;

    public ColdStartRequest(ColdRequestCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void run() {

        // Skips the request entirely when the login check fails; no callback method is called in
        // that case.
        if (!LoginChecker.checkLogin(AppLifecycleDelegate.getApplication(), false)) {
            return;
        }
        RepositoryManager.getInstance()
                .obtainRetrofitService(ApiService.class)
                .coldStart()
                .compose(RxSchedulers.applySchedulers())
                .flatMap(ColdStartRequest::extractData)
                .subscribe(new ApiErrorCallback<ColdStartModel>() {
                    @Override
                    public void onInterceptFailure(ApiException e) {
                        ToastUtil.show(e.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ColdStartModel model) {
                        // Clears the cached H5 version first, so a null model leaves it empty
                        // rather than holding the previous value.
                        CacheStore.putString("key_h5_url_version", "");
                        if (model == null) {
                            return;
                        }

                        // A pending deep link takes priority: when openPendingDestination returns
                        // true, the popup event is not posted.
                        if (!DeepLinkHandler.openPendingDestination()) {

                            PopupModel popupModel = model.getPopupModel();
                            if (popupModel != null) {
                                // The event's first flag is true whenever coins is non-zero: 0
                                // gives false and 30 gives true.
                                EventBus.getDefault().post(new CogsShowEvent(popupModel.getCoins() != 0, popupModel.getUrl()));
                            }
                        }
                        CacheStore.putString("key_h5_url_version", model.h5UrlVersion == null ? "" : model.h5UrlVersion);
                        if (model.thirdKey != null) {
                            CacheStore.putObject("key_third_account", model.thirdKey);
                        }
                        // Whenever a callback is set, showBackDialog is called once per response.
                        // A back user with backCoin above zero gets the amount as text, so
                        // backCoin 50 gives "50". Everyone else gets an empty string.
                        if (callBack != null && model.userBackModel != null && model.userBackModel.isBackUser && model.userBackModel.backCoin > 0) {
                            callBack.showBackDialog(model.userBackModel.backCoin + "");
                        } else if (callBack != null) {
                            callBack.showBackDialog("");
                        }

                        if (!TextUtils.isEmpty(model.shoppingUrl) && callBack != null) {
                            callBack.notifyShopUrl(model.shoppingUrl);
                        }

                        Appliance appliance = model.appliance;
                        // A missing appliance is replaced by a disabled default (applianceEnable
                        // 0), so a non-null object is stored under key_appliance_model.
                        if (appliance == null) {
                            appliance = new Appliance();
                            appliance.applianceEnable = 0;
                        }
                        // Preloads the dialog background image only when applianceEnable is
                        // exactly 1 and a URL is present.
                        if (appliance.applianceEnable == 1 && !TextUtils.isEmpty(appliance.applianceDialogBg)) {
                            ImageLoader.with(App.get())
                                    .load(appliance.applianceDialogBg).preload();
                        }
                        CacheStore.putObject("key_appliance_model", appliance);
                        CacheStore.putString("key_red_rain_jump_url", model.redRainJumpUrl);

                        // Completion is signalled only after every store call above has been made.
                        if (callBack != null) {
                            callBack.hasFinishRequest();
                        }
                    }
                });
    }

    /**
     * Emits response.data as the single item that onNext receives as ColdStartModel.
     */
    private static ObservableSource extractData(BaseResponseBean response) {
        return Observable.just(response.data);
    }


}
