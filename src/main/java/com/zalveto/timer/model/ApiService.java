/*
 * Retrofit endpoints for the timer: fetch info by query map, post a form-encoded report, and claim
 * a reward by code, each as an Observable of the shared response wrapper.
 */
package com.zalveto.timer.model;

import com.zalveto.framework.common.model.BaseResponseBean;
import com.zalveto.framework.common.model.TimerRewardModel;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {
    String version = "";

    @GET("v1/readtimer/info")
    Observable<BaseResponseBean<TimerInfoModel>> getTimerInfo(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/v1/readtimer/report'enc&&&&&rypt'")
    Observable<BaseResponseBean<TimerReportModel>> timerReport(@FieldMap Map<String, Object> params);

    @POST("/v1/readtimer/act_reward")
    Observable<BaseResponseBean<TimerRewardModel>> timerReward(@Query("reward_code") String code);

}
