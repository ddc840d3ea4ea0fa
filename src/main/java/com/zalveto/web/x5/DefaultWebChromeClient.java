/*
 * A chrome client that shows the text of JavaScript alert() calls as a toast instead of a dialog,
 * and otherwise uses the SDK defaults for titles and progress.
 */
package com.zalveto.web.x5;

import android.content.Context;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.zalveto.framework.utils.ToastUtil;

public class DefaultWebChromeClient extends WebChromeClient {

    protected WebManager wm;
    protected Context context;

    public DefaultWebChromeClient(WebManager wm) {
        this.wm = wm;
        // wm.init must already have stored the web view; otherwise getContext() is called on null
        // and throws NullPointerException.
        context = wm.getWebView().getContext();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        ToastUtil.show(message);
        // Confirming right away releases the script that is waiting on alert(), and returning true
        // stops the default dialog from showing.
        result.confirm();
        return true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

}
