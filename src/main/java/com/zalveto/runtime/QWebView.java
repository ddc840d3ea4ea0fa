/*
 * Sets up a WebView at construction: a WebManager configures it, its own page and chrome clients
 * are installed, and a JsBridge is exposed under JsBridge.NAME. The clients pass load events to
 * the IPageLifeCycleListener and title and progress to the IWebChromeClientListener. Back handling
 * and status color arrive through the WebViewH5Listener methods and go to the host's listener.
 * Native code calls page functions through callHandler from any thread. Each listener may be null,
 * and every forward checks it first.
 */
package com.zalveto.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalveto.runtime.basic.interfaces.IPageLifeCycleListener;
import com.zalveto.runtime.basic.interfaces.IWebChromeClientListener;
import com.zalveto.runtime.basic.wrapper.WebViewManager;
import com.zalveto.runtime.utlis.LocationUtils;
import com.zalveto.web.HybridContext;
import com.zalveto.web.base.WebManager;
import com.zalveto.web.bridge.JsBridge;
import com.zalveto.web.bridge.basic.WebCallHandler;
import com.zalveto.web.bridge.basic.WebViewH5Listener;

/**
 * 系统内核的WebView：设置由 WebManager 完成，页面回调转给监听者，
 * h5接口经 JsBridge 调用，callHandler 调用页面中的js方法
 */
public class QWebView extends WebView implements WebCallHandler, WebViewH5Listener {

    private static final String JAVASCRIPT = "javascript:";

    /**
     * Protected so subclasses can use it; the manager comes from getWebManager during init.
     */
    protected WebManager wm;

    /**
     * The host context from setContext; the HybridContext prefers it over the view's own context.
     */
    private Context mContext;
    private WebViewH5Listener webViewH5Listener;
    private IPageLifeCycleListener pageLifeCycleListener;
    private IWebChromeClientListener webChromeClientListener;
    /**
     * Script calls made off the main thread are posted here, because WebView methods must run on
     * the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final HybridContext hybridContext = new HybridContext() {
        @Override
        public Activity getActivity() {
            Context context = getContext();
            // Starts from this HybridContext's getContext, so a host set through setContext is
            // checked first. ContextWrapper layers are unwrapped until an Activity appears: a
            // ContextThemeWrapper around an Activity yields that Activity, while the Application
            // yields null.
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }

        @Override
        public Context getContext() {
            return mContext != null ? mContext : QWebView.this.getContext();
        }

        @Override
        public View getWebView() {
            return QWebView.this;
        }
    };

    public QWebView(Context context) {
        super(context);
        init();
    }

    public QWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // wm is still null here, so a new WebViewManager is used unless a subclass overrides
        // getWebManager. Such an override runs during the super constructor, before the subclass's
        // own fields are set.
        wm = getWebManager();
        // Runs before the clients are set, so the two clients installed below replace any client
        // the manager set.
        wm.init(this);
        setWebViewClient(new PageClient());
        setWebChromeClient(new ChromeClient());
        addJavascriptInterface(new JsBridge(this, hybridContext), JsBridge.NAME);
    }

    public WebManager getWebManager() {
        // After init this returns the manager in use; before that, each call makes a new default
        // manager.
        return wm == null ? new WebViewManager() : wm;
    }

    /**
     * 宿主页面，页面销毁时置空
     */
    public void setContext(Context context) {
        mContext = context;
    }

    public void setWebViewH5Listener(WebViewH5Listener listener) {
        webViewH5Listener = listener;
    }

    public void setPageLifeCycleListener(IPageLifeCycleListener listener) {
        pageLifeCycleListener = listener;
    }

    public void setWebChromeClientListener(IWebChromeClientListener listener) {
        webChromeClientListener = listener;
    }

    @Override
    public void setInterceptBack(boolean intercept) {
        // Dropped with no effect when no host listener is set.
        if (webViewH5Listener != null) {
            webViewH5Listener.setInterceptBack(intercept);
        }
    }

    @Override
    public void setStatusColor(String colorHex) {
        if (webViewH5Listener != null) {
            webViewH5Listener.setStatusColor(colorHex);
        }
    }

    /**
     * 调用页面中的js方法 window[method](args...)
     */
    @Override
    public void callHandler(String method, String[] args) {
        // The script text is built before any thread switch, so the posted lambda captures a
        // finished string.
        String js = JsBridge.toJsCall(method, args);
        // On the main thread the script runs now. From other threads it is posted and runs later,
        // so its order against other main-thread work can change.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(js, null);
        } else {
            mainHandler.post(() -> evaluateJavascript(js, null));
        }
    }

    /**
     * 标题栏副标题被点击
     */
    public void callHandlerSubheadClick() {
        // Calls the page's callSubheadClick with no arguments.
        callHandler("callSubheadClick", new String[0]);
    }

    /**
     * javascript: 地址只执行脚本，不当作页面加载
     */
    @Override
    public void loadUrl(String url) {
        // For example, "javascript:foo(1)" evaluates "foo(1)" with no navigation. A null url goes
        // to the base loadUrl.
        if (url != null && url.startsWith(JAVASCRIPT)) {
            evaluateJavascript(url.substring(JAVASCRIPT.length()), null);
            return;
        }
        super.loadUrl(url);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // wm is set only after the super constructor returns; this check covers any visibility
        // callback that comes before that.
        if (wm != null) {
            wm.onVisibilityChanged(visibility);
        }
    }

    private class PageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (pageLifeCycleListener != null) {
                pageLifeCycleListener.pageStart(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (pageLifeCycleListener != null) {
                pageLifeCycleListener.pageFinish(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // 只有主页面出错才算加载失败
            if (pageLifeCycleListener != null && request.isForMainFrame()) {
                // The code and description are joined by one space, so the listener gets them as a
                // single string.
                pageLifeCycleListener.pageError(view, request.getUrl().toString(),
                        error.getErrorCode() + " " + error.getDescription());
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request form hands over to the string form, so both callback versions share one
            // decision.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Without a listener, false lets the WebView load the url itself.
            return pageLifeCycleListener != null && pageLifeCycleListener.shouldOverrideUrlLoading(view, url);
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (webChromeClientListener != null) {
                webChromeClientListener.onTitleChanged(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (webChromeClientListener != null) {
                webChromeClientListener.onProgressChanged(newProgress);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // A prompt from a view with no Activity host is denied at once, because the permission
            // dialog needs an Activity.
            Activity activity = hybridContext.getActivity();
            if (activity != null) {
                // LocationUtils answers now if permission is already held; otherwise it answers
                // after the Activity passes on its permission result.
                LocationUtils.requestLocation(activity, origin, callback);
            } else {
                // retain is false, so the page is asked again next time.
                callback.invoke(origin, false, false);
            }
        }
    }
}
