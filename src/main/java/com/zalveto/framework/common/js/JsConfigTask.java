/*
 * Fetches the remote JSON through the API service on the schedulers from RxSchedulers, stores its
 * data member through JsConfigStore, and logs one looked-up value. Each run starts a new request;
 * a failure only shows a toast.
 */
package com.zalveto.framework.common.js;

import android.util.Log;

import com.google.gson.JsonObject;
import com.zalveto.agile.exception.ApiException;
import com.zalveto.framework.common.api.ApiErrorCallback;
import com.zalveto.framework.common.api.ApiService;
import com.zalveto.framework.common.api.RepositoryManager;
import com.zalveto.framework.rx.RxSchedulers;
import com.zalveto.framework.utils.ToastUtil;

import io.reactivex.disposables.Disposable;

/**
 * js 更新
 */
public class JsConfigTask implements Runnable {
    private String tag = "JsTaskRunnable";

    @Override
    public void run() {
        RepositoryManager.getInstance().obtainRetrofitService(ApiService.class).getJs()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ApiErrorCallback<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onInterceptFailure(ApiException throwable) {
                        // Nothing is written on failure, so the previously cached text stays in
                        // place.
                        ToastUtil.show(throwable.getMessage());
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        if (jsonObject != null) {
                            // Only the data member is saved, serialized back to JSON text so
                            // JsConfigStore can look keys up in it.
                            JsConfigStore.saveJs(jsonObject.get("data").toString());
                            // Reads back right after saving, so the log shows the stored value for
                            // that key or an empty string.
                            Log.i(tag, "js 取值 : " + JsConfigStore.getJs("ncov"));
                        }
                    }
                });
    }
}
