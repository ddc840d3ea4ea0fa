/*
 * Retrofit endpoints that fetch the ad type to use and record which type finished a video, plus
 * two calls whose full URL and query map the caller supplies.
 */
package com.zalveto.ad;

import com.google.gson.JsonObject;
import com.zalveto.framework.common.model.BaseResponseBean;
import com.zalveto.framework.common.spi.ad.Popcorn.PopcornAdModel;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {


    @GET("/v1/adv_type")
    Observable<BaseResponseBean<AdTypeModel>> getAdType();

    @GET("/v1/adv_type_record")
    Observable<BaseResponseBean<JsonObject>> advTypeRecord(@Query("adv_type") String advType);

    @GET
    Observable<PopcornAdModel> getPopcornAdContent(@Url String url, @QueryMap Map<String, String> map);

    @GET
    Observable<Object> popcornPageVisit(@Url String url, @QueryMap Map<String, String> map);


}
