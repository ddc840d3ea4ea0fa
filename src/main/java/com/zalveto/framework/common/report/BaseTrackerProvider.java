/*
 * Supplies the tracker SDK with the device id, clock, batching numbers, member id, product name,
 * server URL and headers. It also sends the SDK's upload requests through the app's Retrofit
 * report call. Each sendRequest issues one request on the Rx schedulers, unwraps the response
 * envelope and reports the outcome to the SDK callback as success or failure.
 */
package com.zalveto.framework.common.report;

import com.google.gson.JsonObject;
import com.qukan.api.ApiSubscriber;
import com.zalveto.agile.exception.ApiException;
import com.zalveto.framework.common.App;
import com.zalveto.framework.common.api.ApiService;
import com.zalveto.framework.common.api.RepositoryManager;
import com.zalveto.framework.common.model.BaseResponseBean;
import com.zalveto.framework.rx.RxSchedulers;
import com.zalveto.framework.service.ServiceManager;
import com.zalveto.framework.user.UserInfoService;
import com.zalveto.report.datatracker.HttpRequestCallback;
import com.zalveto.report.datatracker.IStrategy;
import com.tracker.sdk.core.ITrackerProvider;
import com.umeng.commonsdk.utils.UMUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class BaseTrackerProvider implements ITrackerProvider {

    @Override
    public String getDeviceId() {
        // The device id is the Umeng id read for the application from App.get().
        return UMUtils.getUMId(App.get());
    }

    @Override
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    @Override
    public IStrategy getStrategy() {
        // A new strategy object is built on each call; the three numbers are constants, so
        // changing them needs a code edit.
        return new IStrategy() {
            @Override
            public int getBatchEventCount() {
                return 20;
            }

            @Override
            public int getPostMaxEventCount() {
                return 30;
            }

            @Override
            public long getPostPeriodSeconds() {
                return 60;
            }
        };
    }

    @Override
    public String getMemberId() {
        return ServiceManager.getByClass(UserInfoService.class).getMemberId();
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public String getProductName() {
        return "octopus_explorer";
    }

    @Override
    public String getChannel() {
        return "";
    }


    @Override
    public String getServerUrl() {
        // The log host follows the server setting, like every outside host (RepositoryManager.hostFor).
        return RepositoryManager.hostFor("https://log.tracker.example/v1/logs");
    }

    @Override
    public void sendRequest(String taskId, Map<String, String> params, String json, final HttpRequestCallback callback) {
        // taskId and json go to the report endpoint unchanged; the response is moved to the
        // schedulers, then unwrapped with flatMap before subscribers see it.
        RepositoryManager.getInstance().obtainRetrofitService(ApiService.class)
                .report(taskId, json)
                .compose(RxSchedulers.applySchedulers())
                .flatMap(BaseTrackerProvider::unwrapResponse)
                .subscribe(new ApiSubscriber<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    // Any delivered data counts as success: the SDK always gets status 200 and an
                    // empty message, whatever the body holds.
                    @Override
                    public void onNext(JsonObject object) {
                        // The callback may be null, so both outcomes check it before use.
                        if (null != callback) {
                            callback.onSuccess(200, "");
                        }
                    }

                    @Override
                    protected void onFailure(ApiException e) {
                        if (null != callback) {
                            // Failures that ApiSubscriber hands over as an ApiException end up
                            // here, with the message and exception passed to the SDK.
                            callback.onFailed(e.getMessage(), e);
                        }
                    }
                });
    }

    @Override
    public HashMap<String, String> getHeaders() {
        HashMap<String, String> map = new HashMap<>();
        // Every request carries product-id 1; callers get a new mutable map each time.
        map.put("product-id", "1");

        return map;
    }

    /**
     * Unwraps the response envelope so subscribers receive only its data member.
     */
    private static ObservableSource unwrapResponse(BaseResponseBean<JsonObject> bean) {
        return Observable.just(bean.data);
    }
}
