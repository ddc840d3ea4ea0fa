/*
 * Fetches the switch configuration each time it runs. On a non-null result it caches advPatchShow
 * under key_dialog_paster_ad_switch and passes the whole model to SwitchModelStore. A request
 * failure only shows a toast.
 */
package com.zalveto.framework.common.start;

import com.zalveto.agile.exception.ApiException;
import com.zalveto.framework.rx.RxSchedulers;
import com.zalveto.framework.common.api.ApiErrorCallback;
import com.zalveto.framework.common.api.ApiService;
import com.zalveto.framework.common.api.RepositoryManager;
import com.zalveto.framework.common.model.BaseResponseBean;
import com.zalveto.framework.common.start.model.SwitchModel;
import com.zalveto.framework.common.utils.SwitchModelStore;
import com.zalveto.framework.utils.CacheStore;
import com.zalveto.framework.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

public class SwitchRequest implements Runnable {

    @Override
    public void run() {
        RepositoryManager.getInstance()
                .obtainRetrofitService(ApiService.class)
                .getSwitch()
                .compose(RxSchedulers.applySchedulers())
                .flatMap(SwitchRequest::extractData)
                .subscribe(new ApiErrorCallback<SwitchModel>() {
                    @Override
                    public void onInterceptFailure(ApiException e) {
                        ToastUtil.show(e.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SwitchModel model) {
                        // A null model leaves both the cached int and the stored model untouched.
                        if (model == null) {
                            return;
                        }
                        // The ad switch is also cached on its own as an int, and it is 0 when the
                        // response omits adv_patch_show.
                        CacheStore.putInt("key_dialog_paster_ad_switch", model.advPatchShow);
                        SwitchModelStore.saveSwitchModel(model);
                    }
                });
    }

    /**
     * Unwraps the response envelope, emitting data as the single SwitchModel item that onNext
     * receives.
     */
    private static ObservableSource extractData(BaseResponseBean response) {
        return Observable.just(response.data);
    }

}
