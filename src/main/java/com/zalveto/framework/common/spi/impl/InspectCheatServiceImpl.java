/*
 * Runs device risk detection through the YunCeng SDK in three steps that must happen in order.
 * init starts the SDK and sets the initialized flag once it reports success. getALYDeviceToken
 * asks the SDK for a session token. requestInspect sends that token to the inspect endpoint and
 * passes the isRiskDevice result to the caller. Until init has succeeded, the token and inspect
 * calls do nothing and no listener or callback is invoked.
 */
package com.zalveto.framework.common.spi.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.security.yunceng.android.sdk.YunCeng;
import com.aliyun.security.yunceng.android.sdk.listener.YunCengInitExListener;
import com.zalveto.agile.exception.ApiException;
import com.zalveto.framework.rx.RxSchedulers;
import com.zalveto.framework.common.R;
import com.zalveto.framework.common.api.ApiErrorCallback;
import com.zalveto.framework.common.api.ApiService;
import com.zalveto.framework.common.api.RepositoryManager;
import com.zalveto.framework.common.model.BaseResponseBean;
import com.zalveto.framework.common.model.CheatModel;
import com.zalveto.framework.common.spi.InspectCheatService;
import com.zalveto.framework.common.utils.LoginChecker;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

/**
 * 阿里云设备风险检测
 */
public class InspectCheatServiceImpl implements InspectCheatService {

    /**
     * Set only by the init callback on result code 0; every token request checks it first.
     */
    private boolean initialized = false;
    private String tag = "InspectCheatService";


    /**
     * 初始化
     */
    @Override
    public void init(final Context context, final InitCallBack initCallBack) {
        String memberId = LoginChecker.getMemberId();
        // A null or empty member id is replaced by the literal "default", so the SDK always
        // receives an identifier.
        if (TextUtils.isEmpty(memberId)) {
            //为空默认是default
            memberId = "default";
        }
        YunCeng.initExWithCallback(context.getResources().getString(R.string.appkey), memberId, new YunCengInitExListener() {
            @Override
            public void OnInitExFinished(int code) {
                Log.i(tag, "initALY: sdk initfailed " + Integer.toString(code));
                // Only code 0 counts as success; any other code leaves initialized false and
                // initCallBack is not called.
                if (code == 0) {
                    //初始化成功
                    initialized = true;
                    if (initCallBack != null) {
                        initCallBack.initState(true);
                    }
                }
            }
        });
    }

    @Override
    public void getALYDeviceToken(final InspectCheatService.InspectCheatTokenListener listener) {
        // Returns without calling the listener, so a caller waiting for a token receives nothing.
        if (!initialized) {
            Log.i(tag, "getALYDeviceToken: 没有初始化");
            return;
        } else {
            YunCeng.GetSessionWithCallback(s -> notifyDeviceToken(listener, s));
        }
    }

    /**
     * Forwards the SDK session string to the listener when one is given.
     */
    private static void notifyDeviceToken(final InspectCheatService.InspectCheatTokenListener listener, final String deviceToken) {
        if (listener != null) {
            listener.getDeviceToken(deviceToken);
        }
    }

    /**
     * 通过token请求检测接口
     */
    private void inspectWithToken(final RequestCallBack requestCallBack, String token) {
        // Requests the inspect endpoint with the token, unwraps the response envelope, and reports
        // only the isRiskDevice flag to requestCallBack.
        RepositoryManager.getInstance()
                .obtainRetrofitService(ApiService.class)
                .requestInspect(token)
                .compose(RxSchedulers.applySchedulers())
                .flatMap(InspectCheatServiceImpl::extractData)
                .subscribe(new ApiErrorCallback<CheatModel>() {
                    @Override
                    public void onInterceptFailure(ApiException e) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CheatModel cheatModel) {
                        Log.i(tag, "onNext: " + cheatModel.isRiskDevice);
                        if (requestCallBack != null) {
                            requestCallBack.callBack(cheatModel.isRiskDevice);
                        }
                    }
                });
    }

    /**
     * Unwraps BaseResponseBean by emitting its data as the single item; the raw return type lets
     * the subscriber receive it as CheatModel.
     */
    private static ObservableSource extractData(BaseResponseBean response) {
        return Observable.just(response.data);
    }




    /**
     * 请求检测接口
     */
    @Override
    public void requestInspect(final RequestCallBack requestCallBack) {
        // Chains the two steps, so the token from the SDK callback goes straight into the network
        // request.
        getALYDeviceToken(token -> {
            inspectWithToken(requestCallBack, token);
        });
    }
}
