/*
 * Requests the timer configuration and reports two things from it. The listener gets the
 * double-reward day, or -1, and the countdown time is stored in KeyValueStore under
 * timer_count_down_time. The request runs through the shared RepositoryManager and
 * RxSchedulerUtils, and all reply handling is in onNext. A failure only shows a toast, so the
 * listener is not called and the stored countdown keeps its earlier value.
 */
package com.zalveto.framework.common.start;

import com.zalveto.agile.exception.ApiException;
import com.zalveto.framework.common.api.ApiService;
import com.zalveto.framework.common.api.RepositoryManager;
import com.zalveto.framework.common.api.ApiSubscriber;
import com.zalveto.framework.common.start.model.TimerConfigModel;
import com.zalveto.framework.common.start.model.TimerDoubleRewardModel;
import com.zalveto.framework.common.utils.RxSchedulerUtils;
import com.zalveto.framework.common.utils.KeyValueStore;
import com.zalveto.framework.utils.DeviceUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

/**
 * 计时器初始化
 */
public class TimerInitRunnable implements Runnable {

    /**
     * May be null; then no dialog call is made but the countdown is still stored.
     */
    TimerInitListener listener;

    public TimerInitRunnable(TimerInitListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        RepositoryManager.getInstance().obtainRetrofitService(ApiService.class)
                .timerInit()
                .compose(RxSchedulerUtils.applySchedulers())
                .flatMap(response -> Observable.just(response.data))
                .subscribe(new ApiSubscriber<TimerConfigModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onInterceptFailure(ApiException e) {
                        DeviceUtils.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(TimerConfigModel mConfigModel) {
                        // The day is passed only when isDouble equals 1. A null model, a missing
                        // reward model or any other isDouble value gives -1.
                        if (listener != null) {
                            if (mConfigModel != null) {
                                TimerDoubleRewardModel timerDoubleRewardModel = mConfigModel.timerDoubleRewardModel;
                                if (timerDoubleRewardModel != null && timerDoubleRewardModel.isDouble == 1) {
                                    int day = timerDoubleRewardModel.day;
                                    listener.showDialog(day);
                                } else {
                                    listener.showDialog(-1);
                                }
                            } else {
                                listener.showDialog(-1);
                            }
                        }
                        // Stored whether or not a listener exists; a null model stores 5 instead
                        // of the server value.
                        if (mConfigModel != null) {
                            KeyValueStore.put("timer_count_down_time", mConfigModel.timerCountDown);
                        } else {
                            KeyValueStore.put("timer_count_down_time", 5);
                        }
                    }
                });
    }
}
