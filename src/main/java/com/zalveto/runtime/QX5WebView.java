/*
 * Sets up a BaseWebView for the X5 engine. init installs chrome and page client wrappers built
 * around the shared web manager, then asks the engine extension for standard full-screen video
 * handling. The bridge manager is created on first request and reused after that.
 */
package com.zalveto.runtime;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.zalveto.runtime.basic.BridgeManager;
import com.zalveto.runtime.basic.wrapper.X5WebChromeClientWrapper;
import com.zalveto.runtime.basic.wrapper.X5WebClientWrapper;
import com.zalveto.runtime.basic.wrapper.X5WebViewManager;
import com.zalveto.web.bridge.BridgeManager2;
import com.zalveto.web.x5.BaseWebView;
import com.zalveto.web.x5.BaseWebViewClient;
import com.zalveto.web.x5.DefaultWebChromeClient;
import com.zalveto.web.x5.WebManager;

/**
 * X5 webView
 */
public class QX5WebView extends BaseWebView {

    public QX5WebView(Context context) {
        super(context);
    }

    public QX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        setWebChromeClient(getWebChromeClient());
        setWebViewClient(getWebViewClient());
        blockX5FullScreenHandler();
    }

    @Override
    public DefaultWebChromeClient getWebChromeClient() {
        return new X5WebChromeClientWrapper(wm);
    }

    @Override
    public BaseWebViewClient getWebViewClient() {
        return new X5WebClientWrapper(wm);
    }

    @Override
    public WebManager getWebManager() {
        // When wm is null, a new manager is returned on each call without being stored.
        return wm == null ? new X5WebViewManager() : wm;
    }

    @Override
    public BridgeManager2 getBridgeManager() {
        // The bridge manager is created once, but addJavascriptObject runs on every call.
        if (bm == null) {
            bm = new BridgeManager();
        }
        bm.addJavascriptObject();
        return bm;
    }

    /**
     * Passes standardFullScreen=true to the engine's setVideoParams. The call is skipped when the
     * extension is not available.
     */
    private void blockX5FullScreenHandler() {
        Bundle bundle = new Bundle();
        bundle.putBoolean( "standardFullScreen", true);
        com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension x5WebViewExtension = this.getX5WebViewExtension();
        if (x5WebViewExtension != null) {
            x5WebViewExtension.invokeMiscMethod("setVideoParams", bundle);
        }
    }

}
