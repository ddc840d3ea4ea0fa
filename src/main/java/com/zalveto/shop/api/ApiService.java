package com.zalveto.shop.api;

import com.zalveto.framework.common.model.BaseResponseBean;
import com.zalveto.shop.model.HomeShopModel;
import com.zalveto.shop.model.ShopSignModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * api接口
 */

public interface ApiService {
    /**
     * 获取商城首页弹窗
     */
    @GET("/v1/pdd/home")
    Observable<BaseResponseBean<HomeShopModel>> homeShopDialogModel();

    /**
     * 领取奖励
     */
    @POST("/v1/pdd/reward")
    Observable<BaseResponseBean<ShopSignModel>> getReward();


    /**
     * 获取福利领取信息
     */
    @GET("/v1/pdd/info")
    Observable<BaseResponseBean<ShopSignModel>> shopSign();

}
