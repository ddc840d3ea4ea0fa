/*
 * A base web client that logs page start, page finish and history updates, and otherwise uses the
 * SDK defaults. The request-based shouldOverrideUrlLoading passes the URL string to the string
 * overload, so a subclass can hold all of its routing logic in that one override. Subclasses must
 * provide getRequestParams and parseRequestParams, and they can use the shared WebManager and the
 * static injectUrl helper.
 */
package com.zalveto.web.x5;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zalveto.framework.log.Logger;

public abstract class BaseWebViewClient extends WebViewClient {

    protected WebManager wm;

    public BaseWebViewClient(WebManager wm) {
        this.wm = wm;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        Logger.logMessage("onPageStarted url: ", url);
        super.onPageStarted(webView, url, favicon);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        Logger.logMessage("onPageFinished url ==> ", url);
        super.onPageFinished(webView, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        Logger.log("doUpdateVisitedHistory: " + isReload + ", " + url);
        super.doUpdateVisitedHistory(webView, url, isReload);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest webResourceRequest) {
        // getUrl() returns a Uri, and its string form goes to the overload below.
        return shouldOverrideUrlLoading(view, webResourceRequest.getUrl().toString());

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // 证书错误时使用默认处理,不继续加载
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
    }

    protected abstract RequestParams getRequestParams();

    protected abstract RequestParams parseRequestParams(String url);

    /**
     * Adds fromcache=1 as the first query parameter. "a.html?x=1" has '?' at index 6, so the
     * insert goes at 7, giving "a.html?fromcache=1&x=1". "a.html" becomes "a.html?fromcache=1". A
     * '?' at index 0 fails the index > 0 test, so "?x" becomes "?x?fromcache=1". A fragment is not
     * detected, so "p#top" becomes "p#top?fromcache=1". A null url throws NullPointerException in
     * the StringBuilder constructor.
     */
    protected static String injectUrl(String url) {
        StringBuilder urlBuilder = new StringBuilder(url);
        int index = urlBuilder.indexOf("?");
        if (index > 0) {
            ++index;
            urlBuilder.insert(index, "fromcache=1&");
        } else {
            urlBuilder.append("?fromcache=1");
        }

        return urlBuilder.toString();
    }
}
