/*
 * Retrofit endpoints for the explorer module. Each one returns an RxJava Observable of a
 * BaseResponseBean that wraps the payload.
 */
package com.zalveto.explorer.api;

import com.zalveto.explorer.main.tab.HomeTabList;
import com.zalveto.explorer.startPage.NewerWelfare;
import com.zalveto.explorer.startPage.SplashAdModel;
import com.zalveto.framework.common.model.BaseResponseBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiService {

    /**
     * The leading slash makes each path resolve from the host root of the base URL. This POST
     * sends no body.
     */
    @POST("/v1/inactive_clear/refund")
    Observable<BaseResponseBean<Object>> oldUserBackCoin();

    @GET("/v1/user_guide/new_welfare")
    Observable<BaseResponseBean<NewerWelfare>> newerWelfare();

    @GET("/v1/app/tabs")
    Observable<BaseResponseBean<HomeTabList>> getHomeTab();

    @GET("/v1/home_adv")
    Observable<BaseResponseBean<SplashAdModel>> getSplashAd();

}
