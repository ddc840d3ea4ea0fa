/*
 * Shows a rewarded video ad on the activity held by weak reference. After the user watches it to
 * the end and closes it, it asks the server for a timer reward keyed by the given text and shows a
 * dialog with the coins granted. setActivity must run before showReword, since with no live
 * activity nothing is shown. The rewardText field is shared between showReword and the ad
 * listener, and the listener clears it once it has been used.
 */
package com.zalveto.home.timer;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.zalveto.agile.exception.ApiException;
import com.zalveto.framework.common.api.ApiErrorCallback;
import com.zalveto.framework.common.api.RepositoryManager;
import com.zalveto.framework.common.model.BaseResponseBean;
import com.zalveto.framework.common.model.TimerRewardModel;
import com.zalveto.framework.common.spi.TimerAdService;
import com.zalveto.framework.common.spi.ad.AdService;
import com.zalveto.framework.common.spi.ad.RewardAdListener;
import com.zalveto.framework.rx.RxSchedulers;
import com.zalveto.framework.service.ServiceManager;
import com.zalveto.framework.utils.ActivityUtils;
import com.zalveto.framework.utils.ObjectUtils;
import com.zalveto.home.api.ApiService;
import com.zalveto.home.dialog.RewardSuccessDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public class TimerAdServiceImpl implements TimerAdService {

    private String rewardText;
    /**
     * getActivity returns null once the activity has been collected, so each use must check
     * validity.
     */
    private WeakReference<Activity> activityRef;//弱引用，preventing mem leak
    private final String tag = "TimerAdServiceImpl";


    public TimerAdServiceImpl() {
    }

    @Override
    public void setActivity(Activity activity) {
        // Drops the old reference before replacing it, so later ads and dialogs go to the newest
        // activity.
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        activityRef = new WeakReference<Activity>(activity);
    }

    private Activity getActivity() {
        // Null both when setActivity was never called and when the referenced activity is gone.
        return ObjectUtils.isNull(activityRef) ? null : activityRef.get();
    }

    @Override
    public void showReword(String rewardText) {
        // Cleared first so that text left from an earlier call is never used when this call
        // returns early for an invalid activity.
        this.rewardText = "";
        final Activity activity = getActivity();
        if (!ActivityUtils.isValid(activity)) {
            return;
        }
        // One-element array so the anonymous listener can flip a flag captured from this method.
        // It stays false if the ad errors or is closed before completion.
        final boolean isComplete[] = {false};
        this.rewardText = rewardText;
        ServiceManager.getByClass(AdService.class).showRewardAd(activity, "time_gold_egg", new RewardAdListener() {
            @Override
            public void onVideoComplete(int rewardVerify) {
                isComplete[0] = true;
            }

            @Override
            public void loadVideoError(int errorCode, String errorMsg) {

            }

            @Override
            public void noAdCache(int code) {

            }

            @Override
            public void onVideoPlayError() {

            }

            @Override
            public void onAdClose() {
                Log.i(tag, "onAdClose:  isComplete[0] = " + isComplete[0] + " rewardText = " + TimerAdServiceImpl.this.rewardText);
                // A reward is requested only when the video completed and text remains. Clearing
                // it afterwards means a repeated close callback for the same ad sends no second
                // request. The field is read at close time, so a newer showReword call's text
                // wins.
                if (isComplete[0] && !TextUtils.isEmpty(TimerAdServiceImpl.this.rewardText)) {
                    requestTimerReward(TimerAdServiceImpl.this.rewardText);
                    TimerAdServiceImpl.this.rewardText = "";
                }
            }

            @Override
            public void onAdBeginShow() {

            }

            @Override
            public void onAdVideoBarClick() {

            }
        });
    }

    /**
     * The response is unwrapped to its data object by toDataObservable, and onNext casts that
     * object to TimerRewardModel.
     */
    private void requestTimerReward(String rewardText) {
        RepositoryManager.getInstance()
                .obtainRetrofitService(ApiService.class)
                .timerReward(rewardText)
                .compose(RxSchedulers.applySchedulers())
                .flatMap(TimerAdServiceImpl::toDataObservable)
                .subscribe(new ApiErrorCallback() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        grantCoins((TimerRewardModel) o);
                    }

                    @Override
                    public void onInterceptFailure(ApiException e) {
                    }

                    private void grantCoins(TimerRewardModel model) {
                        // Zero or negative coins show no dialog.
                        if (model.coins > 0) {
                            showRewardDialog(model.coins);
                        }
                    }
                });
    }

    /**
     * A null data field makes Observable.just throw, so the stream ends with an error instead of
     * reaching onNext.
     */
    private static ObservableSource toDataObservable(BaseResponseBean bean) {
        return Observable.just(bean.data);
    }

    private void showRewardDialog(int coins) {
        // Checked again because the activity may have finished or been collected while the request
        // was in flight.
        final Activity activity = getActivity();
        if (!ActivityUtils.isValid(activity)) {
            return;
        }
        RewardSuccessDialog dialog = new RewardSuccessDialog(activity, coins);
        dialog.show();
    }
}
