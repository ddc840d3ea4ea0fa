package com.zalveto.framework.common.base;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.google.common.collect.ImmutableMap;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;
import com.zalveto.agile.exception.ApiException;
import com.zalveto.annotation.Route;
import com.zalveto.framework.common.api.ApiErrorCallback;
import com.zalveto.framework.common.api.ApiService;
import com.zalveto.framework.common.api.RepositoryManager;
import com.zalveto.framework.common.js.JsConfigStore;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.common.utils.ApkUtil;
import com.zalveto.framework.common.utils.DeviceSecurityUtils;
import com.zalveto.framework.common.utils.SimUtils;
import com.zalveto.framework.model.TouchRecodeModel;
import com.zalveto.framework.utils.ToastUtil;
import com.zalveto.runtime.QWebViewActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;

import okhttp3.ResponseBody;

@Route("Octopus://app/fragment/base/web")
public class BaseWebActivity extends QWebViewActivity implements IModule, IPage {

    private String TAG = "BaseWebActivity";
    private boolean firstLoad = true;

    private String pageTitle;

    private CompositeDisposable compositeDisposable;

    private int newProgress = 0;

    private String jsContent;

    @Override
    protected void onResume() {
        super.onResume();
        if (!firstLoad && !TextUtils.isEmpty(getModuleName()) && isNeedReportInBase()) {
            EventReporter.sendEventWithValue(getCurrentPageName(), getModuleName());
        }
    }

    @Override
    public void onProgressChanged(int newProgress) {
        super.onProgressChanged(newProgress);
        if (newProgress == 100) {
            this.newProgress = 100;
            if (!TextUtils.isEmpty(injectJsUrlKey) && !TextUtils.isEmpty(jsContent)) {
                mWebView.loadUrl(jsContent);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(View webView, String url) {
        if (!TextUtils.isEmpty(injectJsUrlKey) && injectJsUrlKey.contains("ncov")) {
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unDispose();
    }

    public void addDispose(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    public void unDispose() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    @Override
    public void pageFinish(View view, String url) {
        super.pageFinish(view, url);
        if (firstLoad) {
            firstLoad = false;
        }
        pageTitle = getWebView().getTitle();
        reportPage();
    }

    private void reportPage() {
        if (isNeedReportInBase()) {
            EventReporter.sendEventWithValue(getCurrentPageName(), getModuleName());
        }
    }

    @Override
    public String getModuleName() {
        return pageTitle;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isNeedReportInBase()) {
            EventReporter.sendFlaggedEvent(getCurrentPageName(), getModuleName());
        }
    }

    @Override
    public void onTitleChanged(String title) {
        super.onTitleChanged(title);
        if (!TextUtils.isEmpty(injectJsUrlKey) && !TextUtils.isEmpty(jsContent)) {
            mWebView.loadUrl(jsContent);
        }
    }

    public LinkedList<TouchRecodeModel> touchRecodes = new LinkedList<>();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final float width = getWindow().getDecorView().getWidth();
        final float height = getWindow().getDecorView().getHeight();
        String event = ev.toString();
        String[] params = event.split(",");
        String motionEventString = "";
        if (params != null) {
            for (String param : params) {
                if (param.contains("toolType") || param.contains("deviceId")) {
                    motionEventString = motionEventString + param + ",";
                }
            }
        }
        HashMap reportParams = new HashMap<>();
        if (!TextUtils.isEmpty(motionEventString)) {
            reportParams.put("touch_motion_event_string", motionEventString.substring(0, motionEventString.length() - 1));
        }

        for (int i = 0; i < ev.getHistorySize(); i++) {
            TouchRecodeModel model = new TouchRecodeModel();
            model.time = (int) (ev.getHistoricalEventTime(i) - ev.getDownTime());
            model.size = ev.getHistoricalSize(i) * 255;
            model.x = ev.getHistoricalX(i) / width * 65535;
            model.y = ev.getHistoricalY(i) / height * 65535;
            model.pressure = ev.getHistoricalPressure(i) * 255;
            touchRecodes.addLast(model);

            if (touchRecodes.size() > 200) {
                touchRecodes.removeFirst();
            }
        }
        TouchRecodeModel model = new TouchRecodeModel();
        model.time = (int) (ev.getEventTime() - ev.getDownTime());
        model.size = ev.getSize() * 255;
        model.x = ev.getX() / width * 65535;
        model.y = ev.getY() / height * 65535;
        model.pressure = ev.getPressure() * 255;
        if (model.pressure == 0) {
            model.pressure = model.size;
        }
        touchRecodes.addLast(model);
        if (touchRecodes.size() > 200) {
            touchRecodes.removeFirst();
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            ByteArrayDataOutput output = ByteStreams.newDataOutput();
            output.writeByte(8);
            for (TouchRecodeModel recode : touchRecodes) {
                output.writeShort(recode.time);
                output.writeShort((short) recode.x);
                output.writeShort((short) recode.y);
                output.writeByte((byte) recode.size);
                output.writeByte((byte) recode.pressure);
            }
            String data = Base64.encodeToString(output.toByteArray(), Base64.NO_PADDING | Base64.NO_WRAP);
            touchRecodes.clear();
            reportParams.put("touch_motion_event", ImmutableMap.of("data", data).toString());
            reportParams.put("is_adb", "" + DeviceSecurityUtils.isAdbEnabled(this));
            reportParams.put("is_proxy", "" + DeviceSecurityUtils.isProxyEnabled(this));
            reportParams.put("page_title", getModuleName());
            reportParams.put("page_url", loadWebUrl);
            reportParams.put("has_sim", "" + (SimUtils.isSimReady(BaseWebActivity.this) ? 1 : 0));
            EventReporter.sendMonitorTouchEvent(getCurrentPageName(), reportParams);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void downJs(String key) {
        String url = JsConfigStore.getJs(key);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RepositoryManager.getInstance()
                .obtainRetrofitService(ApiService.class)
                .downJs(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorCallback<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDispose(d);
                    }

                    @Override
                    public void onNext(ResponseBody data) {
                        try {
                            jsContent = data.string();
                            Log.i(TAG, "onNext: " + jsContent + " newProgress = " + newProgress);
                            if (newProgress == 100)
                                mWebView.loadUrl(jsContent);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onInterceptFailure(ApiException e) {
                    }
                });
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (url.contains(".apk") || contentDisposition.contains(".apk")) {
                if (!ApkUtil.hasApkFile(this, url, true)) {
                    ApkUtil.downApkFile(this, url, true, BaseWebActivity::notifyDownloadStart);
                }
            } else {
                super.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        } else {
            super.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
        }
    }

    private static void notifyDownloadStart(boolean isSuccess) {
        if (isSuccess) {
            ToastUtil.show("开始下载apk");
        }
    }

    @Override
    public String getCurrentPageName() {
        return "web";
    }

    public boolean isNeedReportInBase() {
        return true;
    }
}
