/*
 * Declares Retrofit endpoints for the home module: the video feed, navigation tabs, the red
 * envelope rain reward, lucky bag state, list and claim, and the timed reading reward. Each method
 * returns an RxJava Observable of BaseResponseBean wrapping the model for that endpoint. Each path
 * begins with one of the version constants.
 */
package com.zalveto.home.api;

import com.zalveto.framework.common.model.BaseResponseBean;
import com.zalveto.framework.common.model.TimerRewardModel;
import com.zalveto.home.model.LuckyStateModel;
import com.zalveto.home.model.OpenLuckyBagModel;
import com.zalveto.home.red_rain.RedRainModel;
import com.zalveto.home.shortVideo.model.HomeTopData;
import com.zalveto.home.shortVideo.model.HomeVideoModel;
import com.zalveto.home.shortVideo.model.LuckyBagJson;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * These constants are joined into relative paths, for example VERSION_3 + "/feed/list" gives
     * "v3/feed/list", which Retrofit resolves against its base URL. Endpoints mix versions, so
     * changing a constant moves every endpoint that uses it.
     */
    String VERSION_1 = "v1";
    String VERSION_2 = "v2";
    String VERSION_3 = "v3";

    /**
     *  主页视频
     */
    @GET(VERSION_3 + "/feed/list")
    Observable<BaseResponseBean<HomeVideoModel>> getShortVideoData(@Query("is_cold_start") String isColdStart);


    /**
     * 主页导航栏
     */
    @GET(VERSION_3 + "/homepage/navs")
    Observable<BaseResponseBean<HomeTopData>> getHomeTopList();

    /**
     *  红包雨奖励
     */
    @POST(VERSION_1 + "/red_envelope_rain/reward")
    Observable<BaseResponseBean<RedRainModel>> redRainReward(@Body RequestBody requestBody);


    /**
     *  获取福猪袋状态
     */
    @GET(VERSION_1 + "/lucky_bag/available")
    Observable<BaseResponseBean<LuckyStateModel>> getLuckyBagState();

    /**
     * 获取短视频阅读福猪袋
     */
    @GET(VERSION_1 + "/lucky_bag/list")
    Observable<BaseResponseBean<LuckyBagJson>> getLuckyBagList();


    /**
     * 签收福猪袋
     */
    @POST(VERSION_2 + "/lucky_bag/reward")
    Observable<BaseResponseBean<OpenLuckyBagModel>> openLuckyBag();


    /**
     * 阅读定时奖励
     */
    @POST(VERSION_1 + "/readtimer/act_reward")
    Observable<BaseResponseBean<TimerRewardModel>> timerReward(@Query("reward_code") String rewardCode);
}
