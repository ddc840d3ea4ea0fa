/*
 * Fetches the timer configuration and turns it into a dialog decision and a cached countdown. The
 * listener gets the double-reward day count or -1. timer_count_down_time gets the server
 * countdown, or 5 when no data arrives. A request failure only shows a toast and changes neither.
 */
package com.zalveto.framework.common.start;

import com.zalveto.agile.exception.ApiException;
import com.zalveto.framework.rx.RxSchedulers;
import com.zalveto.framework.common.api.ApiErrorCallback;
import com.zalveto.framework.common.api.ApiService;
import com.zalveto.framework.common.api.RepositoryManager;
import com.zalveto.framework.common.model.BaseResponseBean;
import com.zalveto.framework.common.start.model.TimerConfigModel;
import com.zalveto.framework.utils.CacheStore;
import com.zalveto.framework.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

public class TimerInitRequest implements Runnable {


    /**
     * May be null; the countdown is then still cached, but no dialog is requested.
     */
    TimerInitListener timerInitListener;

    public TimerInitRequest(TimerInitListener timerInitListener) {
        this.timerInitListener = timerInitListener;
    }

    @Override
    public void run() {
        RepositoryManager.getInstance()
                .obtainRetrofitService(ApiService.class)
                .timerInit()
                .compose(RxSchedulers.applySchedulers())
                .flatMap(TimerInitRequest::extractData)
                .subscribe(new ApiErrorCallback<TimerConfigModel>() {
                    @Override
                    public void onInterceptFailure(ApiException e) {
                        ToastUtil.show(e.getMessage());
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TimerConfigModel data) {
                        if (timerInitListener != null) {
                            // Only isDouble equal to 1 passes the day through: isDouble 1 with day
                            // 3 calls showDialog(3), while isDouble 0 or a missing reward model
                            // calls showDialog(-1).
                            if (data != null && data.timerDoubleRewardModel != null && data.timerDoubleRewardModel.isDouble == 1) {
                                timerInitListener.showDialog(data.timerDoubleRewardModel.day);
                            } else {
                                timerInitListener.showDialog(-1);
                            }
                        }
                        // Null data falls back to 5; otherwise timerCountDown is stored as
                        // received.
                        if (data != null) {
                            CacheStore.putInt("timer_count_down_time", data.timerCountDown);
                        } else {
                            CacheStore.putInt("timer_count_down_time", 5);
                        }
                    }
                });
    }

    /**
     * Emits response.data as the single TimerConfigModel item that onNext receives.
     */
    private static ObservableSource extractData(BaseResponseBean response) {
        return Observable.just(response.data);
    }
}
