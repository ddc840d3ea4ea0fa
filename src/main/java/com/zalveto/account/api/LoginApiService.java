/*
 * Retrofit endpoint that exchanges a login code, sent as the code query parameter, for a wrapped
 * LoginModel.
 */
package com.zalveto.account.api;

import com.zalveto.account.login.LoginModel;
import com.zalveto.framework.common.model.BaseResponseBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LoginApiService {

    @GET("/v1/auth")
    Observable<BaseResponseBean<LoginModel>> loginByWx(@Query("code") String code);

}
