/*
 * Fetches timer info and posts timer reports through the Retrofit ApiService, then passes each
 * unwrapped result to the DataCallback given at construction. Both requests build the same
 * content_type and content id parameters and run through the shared schedulers. Each then unwraps
 * the response's data with flatMap and registers its subscription with the inherited disposable
 * container. onDestroy disposes every registered subscription, so pending requests stop delivering
 * once it is called.
 */
package com.zalveto.timer.model;

import android.text.TextUtils;

import com.zalveto.agile.exception.ApiException;
import com.zalveto.framework.common.api.ApiErrorCallback;
import com.zalveto.framework.common.api.RepositoryManager;
import com.zalveto.framework.common.model.BaseResponseBean;
import com.zalveto.framework.common.spi.VideoWatchService;
import com.zalveto.framework.common.utils.DisposableContainer;
import com.zalveto.framework.common.utils.LoginChecker;
import com.zalveto.framework.rx.RxSchedulers;
import com.zalveto.framework.service.ServiceManager;
import com.zalveto.timer.core.TimerContract;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class TimerDataRepository extends DisposableContainer implements TimerContract.DataSource {

    private final String reportPath = "/v1/readtimer/report";

    private final String stopTimeKey = "video_stop_time";
    private final String stopTimeIdKey = "video_stop_time_id";
    /**
     * May be null; each delivery checks it before calling.
     */
    private TimerContract.DataCallback callback;

    public TimerDataRepository(TimerContract.DataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void getTimerInfo(String contentType, String contentId) {
        String type = contentType(contentType);
        Map<String, Object> params = new HashMap<>();
        // Adds content_id or content_url depending on the raw contentType, while content_type
        // carries the mapped code.
        putContentParam(params, contentId, contentType);
        params.put("content_type", type);

        RepositoryManager.getInstance().obtainRetrofitService(ApiService.class)
                .getTimerInfo(params)
                .compose(RxSchedulers.applySchedulers())
                .flatMap(TimerDataRepository::infoObservable)
                .subscribe(new ApiErrorCallback<TimerInfoModel>() {
                    @Override
                    public void onNext(TimerInfoModel value) {
                        handleInfo(value);
                    }

                    @Override
                    public void onInterceptFailure(ApiException e) {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Registering here lets onDestroy cancel the request if the owner is torn
                        // down before the server answers.
                        TimerDataRepository.this.addDisposable(disposable);
                    }

                    public void handleInfo(TimerInfoModel info) {
                        if (info == null)
                            return;
                        if (callback != null)
                            callback.setTimerInfo(info);
                    }
                });
    }

    /**
     * RxJava 2's Observable.just rejects null, so a response whose data is null ends the stream in
     * an error instead of reaching onNext.
     */
    private static ObservableSource<TimerInfoModel> infoObservable(BaseResponseBean<TimerInfoModel> baseResData) {
        return Observable.just(baseResData.data);
    }

    @Override
    public void timerStatus(String status, String contentType, String contentId) {


    }

    @Override
    public void getTimerReport(String contentType, String contentId) {
        // Without a login token the method returns before building params or a request, so nothing
        // is posted and the callback is not called.
        if (TextUtils.isEmpty(LoginChecker.getToken()))//check token
            return;
        String type = contentType(contentType);
        Map<String, Object> params = new HashMap<>();
        params.put("content_type", type);

        putContentParam(params, contentId, contentType);
        RepositoryManager.getInstance().obtainRetrofitService(ApiService.class)
                .timerReport(params)
                .compose(RxSchedulers.applySchedulers())
                .flatMap(TimerDataRepository::reportObservable)
                .subscribe(new ApiErrorCallback<TimerReportModel>() {
                    @Override
                    public void onNext(TimerReportModel value) {
                        handleReport(value);
                    }

                    @Override
                    public void onInterceptFailure(ApiException e) {
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        TimerDataRepository.this.addDisposable(disposable);
                    }

                    public void handleReport(TimerReportModel report) {
                        if (report != null && callback != null)
                            callback.setTimerReport(report);
                        // Passes the server's effective duration on to the video watch service
                        // looked up through ServiceManager.
                        VideoWatchService service = ServiceManager.getByClass(VideoWatchService.class);
                        service.watchTime(report.effDuration);
                    }
                });
    }

    private static ObservableSource<TimerReportModel> reportObservable(BaseResponseBean<TimerReportModel> baseResData) {
        return Observable.just(baseResData.data);
    }

    // Maps the content kind to the server's content_type code
    private String contentType(final String contentType) {
        String result;
        // Worked cases: video and both smallVideo kinds give 1, news and image share their own
        // code, and anything else, null included, falls through to 3.
        if (TextUtils.equals(contentType, "video")) {
            result = "1";
        } else if (TextUtils.equals(contentType, "news") || TextUtils.equals(contentType, "image")) {
            result = "";
        } else if (TextUtils.equals(contentType, "smallVideoWeb") || TextUtils.equals(contentType, "smallVideoNative")) {
            result = "1";
        } else {
            result = "3";
        }
        return result;
    }

    private void putContentParam(Map<String, Object> params, String contentId, String contentType) {
        // Only smallVideoNative sends the id as content_id; every other type, null included, sends
        // it as content_url.
        if (TextUtils.equals(contentType, "smallVideoNative"))
            params.put("content_id", contentId);
        else
            params.put("content_url", contentId);
    }

    @Override
    public void onDestroy() {
        // Disposes every subscription added in onSubscribe so no later onNext reaches the
        // callback.
        disposeAll();
    }

}
