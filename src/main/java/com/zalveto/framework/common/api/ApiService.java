/*
 * Retrofit endpoint declarations for the common module, each returning an RxJava Observable that
 * issues its request when subscribed. Fixed paths are built from the version prefix, while report,
 * downFile and downJs take a full URL per call. Results typed as BaseResponseBean carry a code and
 * message that a converter such as GsonResponseConverter checks; getJs and the two streaming
 * downloads return raw bodies that get no such check.
 */
package com.zalveto.framework.common.api;

import com.google.gson.JsonObject;
import com.zalveto.framework.common.model.BaseResponseBean;
import com.zalveto.framework.common.model.CheatModel;
import com.zalveto.framework.common.model.DoubleGoldModel;
import com.zalveto.framework.common.start.model.ColdStartModel;
import com.zalveto.framework.common.start.model.SwitchModel;
import com.zalveto.framework.common.start.model.TimerConfigModel;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * Prepended to every fixed path below, so "/act/reward" is requested as "/v1/act/reward", and
     * changing it moves all those endpoints at once.
     */
    String version = "/v1";

    /**
     * Although this is a POST, type travels as the type_id query parameter in the URL rather than
     * in a request body.
     */
    @POST(version + "/act/reward")
    Observable<BaseResponseBean<DoubleGoldModel>> getReward(@Query("type_id") String type);

    @GET(version + "/cold_start")
    Observable<BaseResponseBean<ColdStartModel>> coldStart();

    /**
     * v1 获取 js_inject 列表
     *
     * @return rxjava对象
     */
    @GET(version + "/app/js_injects")
    Observable<JsonObject> getJs();

    /**
     * v1 获取开关
     *
     * @return rxjava对象
     */
    @GET(version + "/switch/info")
    Observable<BaseResponseBean<SwitchModel>> getSwitch();


    /**
     * 上报风险检测数据
     *
     * @param device_token 设备唯一ID
     * @return rxjava对象
     */
    @POST(version + "/device_risk/check")
    Observable<BaseResponseBean<CheatModel>> requestInspect(@Query("device_token") String device_token);

    /**
     * 图片上传到服务器
     *
     * @param img 图片文件
     * @return rxjava对象
     */
    @Multipart
    @POST(version + "/common/upload_img")
    Observable<BaseResponseBean<JsonObject>> uploadImg(@Part MultipartBody.Part img);

    /**
     * 获取阅读计时配置
     *
     * @return rxjava对象
     */
    @GET(version + "/readtimer/start")
    Observable<BaseResponseBean<TimerConfigModel>> timerInit();

    /**
     * 上报数据
     *
     * @return rxjava对象
     */
    @POST
    Observable<BaseResponseBean<JsonObject>> report(@Url String url, @Body String report);

    /**
     * 下载文件
     */
    @Streaming
    @GET
    Observable<ResponseBody> downFile(@Url String url);

    /**
     * 下载JS
     */
    @Streaming
    @GET
    Observable<ResponseBody> downJs(@Url String url);


}
