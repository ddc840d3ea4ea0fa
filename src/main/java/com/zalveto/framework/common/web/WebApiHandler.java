/*
 * Methods that web pages call through the hybrid bridge. Each annotated method reads the page's
 * params through toString(), mostly as JSON, and acts on the current HybridContext. They show a
 * reward ad, set the status bar color, the subtitle and back interception, open the play screen,
 * run a cheat inspection and share. Results go back through named handlers on the WebView via
 * WebCallHandler.callHandler; none of the methods calls the CompletionHandler. The
 * hasVideoComplete field carries state from openRewardAd into its ad listener.
 */
package com.zalveto.framework.common.web;

import android.graphics.Color;
import android.text.TextUtils;

import com.zalveto.framework.common.R;
import com.zalveto.framework.common.model.JsAdModel;
import com.zalveto.framework.common.share.ShareModel;
import com.zalveto.framework.common.share.ShareService;
import com.zalveto.framework.common.spi.InspectCheatService;
import com.zalveto.framework.common.spi.ad.AdService;
import com.zalveto.framework.common.spi.ad.PlayAdService;
import com.zalveto.framework.common.spi.ad.RewardAdListener;
import com.zalveto.framework.service.ServiceManager;
import com.zalveto.framework.utils.ColorUtils;
import com.zalveto.framework.utils.JSONUtils;
import com.zalveto.runtime.QWebViewActivity;
import com.zalveto.web.HybridContext;
import com.zalveto.web.annotation.JavascriptApi;
import com.zalveto.web.bridge.HybridContextAware;
import com.zalveto.web.bridge.basic.CompletionHandler;
import com.zalveto.web.bridge.basic.WebCallHandler;
import com.zalveto.web.bridge.basic.WebViewH5Listener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用h5接口
 **/
public class WebApiHandler extends HybridContextAware {

    /**
     * Shared by every openRewardAd call on this instance. It is reset when a request starts, set
     * on video completion and read when the ad closes.
     */
    private boolean hasVideoComplete = false;

    /**
     * 广告申请
     */
    @JavascriptApi
    public void openRewardAd(Object params, CompletionHandler handler) {
        // Reset so that a completion from an earlier ad cannot trigger the page callback for this
        // one.
        hasVideoComplete = false;
        final HybridContext context = getHybridContext();
        // If params do not map to a JsAdModel, the method returns without showing an ad or
        // replying to the page.
        final JsAdModel jsAdModel = JSONUtils.fromJson(params.toString(), JsAdModel.class);
        if (jsAdModel == null) return;
        RewardAdListener rewardAdListener = new RewardAdListener() {
            @Override
            public void onAdBeginShow() {

            }

            @Override
            public void onVideoComplete(int type) {
                // Only a finished video sets this; closing the ad early leaves it false.
                hasVideoComplete = true;
            }

            @Override
            public void onAdVideoBarClick() {
            }

            @Override
            public void onAdClose() {
                // The page hears about the reward only when the ad closes after completion,
                // through callRewardAdComplete with jsAdModel.from as its one argument.
                if (hasVideoComplete) {
                    if (context.getWebView() != null && context.getWebView() instanceof WebCallHandler) {
                        ((WebCallHandler) context.getWebView()).callHandler("callRewardAdComplete", new String[]{jsAdModel.from});
                    }
                }
            }

            // Load errors, play errors and a missing cache send nothing back to the page.
            @Override
            public void loadVideoError(int type, String msg) {

            }

            @Override
            public void onVideoPlayError() {

            }

            @Override
            public void noAdCache(int type) {

            }

        };
        ServiceManager.getByClass(AdService.class).showRewardAd(context.getContext(), jsAdModel.from, rewardAdListener);
    }


    @JavascriptApi
    public void setTaskTopColor(Object params, CompletionHandler handler) {
        String paramsStr = params.toString();
        HybridContext context = getHybridContext();
        try {
            // Nothing changes when topColor is missing or empty. Otherwise its string goes to
            // setStatusColor, which requires the WebView to implement WebViewH5Listener.
            JSONObject jsonObject = new JSONObject(params.toString());
            if (jsonObject.has("topColor")) {
                JSONObject paramsobj = new JSONObject(paramsStr);
                String topColor = paramsobj.getString("topColor");
                if (!TextUtils.isEmpty(topColor)) {
                    ((WebViewH5Listener) context.getWebView()).setStatusColor(topColor);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON is printed and otherwise ignored.
            e.printStackTrace();
        }

    }

    @JavascriptApi
    public void setWebSubhead(Object params, CompletionHandler handler) {
        String paramsStr = params.toString();
        HybridContext context = getHybridContext();
        QWebViewActivity activity = null;
        // A subtitle is applied only when the host activity is a QWebViewActivity; otherwise the
        // params are parsed and dropped.
        if (context.getActivity() instanceof QWebViewActivity) {
            activity = (QWebViewActivity) context.getActivity();
        }
        try {
            JSONObject jsonObject = new JSONObject(paramsStr);
            String text = "";
            if (jsonObject.has("subheadText")) {
                text = jsonObject.getString("subheadText");
            }
            String color = "";
            if (jsonObject.has("subheadColor")) {
                color = jsonObject.getString("subheadColor");
            }
            if (activity != null) {
                // Missing keys become empty strings. Example: {"subheadText":"Rules"} shows
                // "Rules" in a transparent color. A given color is parsed by ColorUtils together
                // with a resource color.
                if (TextUtils.isEmpty(color)) {
                    activity.setSubhead(text, Color.TRANSPARENT);
                } else {
                    activity.setSubhead(text, ColorUtils.parseColor(context.getContext(), color, R.color.color_FF5D646E));
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否拦截返回
     */
    @JavascriptApi
    public void setInterceptBack(Object params, CompletionHandler handler) {
        String paramsStr = params.toString();
        HybridContext context = getHybridContext();

        try {
            JSONObject jsonObject = new JSONObject(params.toString());
            // Without interceptBack the current setting stays. A value that is not a boolean
            // throws JSONException and is only printed.
            if (jsonObject.has("interceptBack")) {
                JSONObject paramsobj = new JSONObject(paramsStr);
                boolean interceptBack = paramsobj.getBoolean("interceptBack");
                ((WebViewH5Listener) context.getWebView()).setInterceptBack(interceptBack);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 前往玩游戏
     */
    @JavascriptApi
    public void gotoPlayAd(Object params, CompletionHandler handler) {
        // Params are ignored.
        ServiceManager.getByClass(PlayAdService.class).jumpToAD();
    }

    @JavascriptApi
    public void inspectCheat(Object params, CompletionHandler handler) {
        HybridContext context = getHybridContext();
        // The inspection result reaches the page's isCheatUser handler as "1" for pass and "0"
        // otherwise. It is dropped if the WebView is not a WebCallHandler.
        ServiceManager.getByClass(InspectCheatService.class).requestInspect(isPass -> {
            if (context.getWebView() instanceof WebCallHandler) {
                ((WebCallHandler) context.getWebView()).callHandler("isCheatUser", new String[]{isPass ? "1" : "0"});
            }
        });
    }

    @JavascriptApi
    public void shareToWx(Object params, CompletionHandler handler) {
        HybridContext context = getHybridContext();
        // String.valueOf turns null params into the text "null" rather than throwing.
        ShareModel shareModel = JSONUtils.fromJson(String.valueOf(params), ShareModel.class, false);
        ServiceManager.getByClass(ShareService.class).shareToWx(context.getContext(), shareModel);
    }

}
