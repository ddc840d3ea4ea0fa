/*
 * Configures a system WebView in a fixed order: init stores the view, then applies view flags,
 * settings, a user agent suffix, and the cookie policy. Every other method uses the stored
 * webView, so init must run first. onVisibilityChanged pauses the view when it turns gone or
 * invisible and resumes it when it turns visible.
 */
package com.zalveto.web.base;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zalveto.framework.common.App;
import com.zalveto.framework.utils.AppVersion;

/**
 * 系统WebView的设置（与 web.x5.WebManager 对应）：设置、UA、cookie，不可见时暂停
 */
public class WebManager {

    protected WebView webView;

    public void init(WebView webView) {
        this.webView = webView;
        initWebView();
        initWebSetting();
        initUserAgent();
        initCookie();
    }

    public void initWebView() {
        // Remote debugging of page content follows the app's debug flag.
        WebView.setWebContentsDebuggingEnabled(App.debug);
        // 移除系统内置的JS接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.setHorizontalScrollBarEnabled(false);
    }

    public void initWebSetting() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportMultipleWindows(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }

    public void initUserAgent() {
        WebSettings settings = webView.getSettings();
        // Appends to the existing user agent rather than replacing it, so pages can recognise the
        // app and its version while the stock browser tokens stay in place.
        settings.setUserAgentString(settings.getUserAgentString() + " quapp_android" + " quapp_version_" + AppVersion.getVersion());
    }

    public void initCookie() {
        CookieManager.getInstance().setAcceptCookie(true);
        // On the platform, third-party cookies are set per WebView, so this call needs the view,
        // while setAcceptCookie applies to the whole process.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }

    /**
     * 不可见时暂停WebView，可见时恢复
     */
    public void onVisibilityChanged(int visibility) {
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            webView.onPause();
        } else if (visibility == View.VISIBLE) {
            webView.onResume();
        }
    }

    public WebView getWebView() {
        return webView;
    }
}
