/*
 * Retrofit declaration of the person module's endpoint: getPersonCoinInfo issues a GET under the
 * VERSION_2 prefix and wraps the body in BaseResponseBean carrying a PersonInfoModel.
 */
package com.zalveto.person;

import com.zalveto.framework.common.model.BaseResponseBean;
import com.zalveto.person.model.PersonInfoModel;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface ApiService {
    public static final String VERSION_1 = "/v1";
    public static final String VERSION_2 = "/v2";

    /**
     * 获取个人金币数据
     */
    @GET(VERSION_2 + "/user_center/index")
    Observable<BaseResponseBean<PersonInfoModel>> getPersonCoinInfo();
}
