/*
 * Hosts one web page in a QWebView, inside a screen with a toolbar and a status view. onCreate
 * wires the views and listeners. enter() then reads intent extras and control query parameters
 * from the URL, strips those parameters and loads the page; the retry button uses the same load
 * routine. Page callbacks drive the progress bar and the content, error or no-network state
 * through the shared loadSuccess flag, and toolbar visibility goes through MyHandler messages.
 * Back handling either defers to page script or walks the history list, and pause and resume are
 * reported to the page as 1 or 0 through the switchScreenLocked handler.
 */
package com.zalveto.runtime;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalveto.framework.utils.NetworkUtil;
import com.zalveto.framework.utils.SystemBarTintManager;
import com.zalveto.framework.utils.UrlUtil;
import com.zalveto.runtime.basic.interfaces.IPageLifeCycleListener;
import com.zalveto.runtime.basic.interfaces.IWebChromeClientListener;
import com.zalveto.runtime.toolbar.QToolBar;
import com.zalveto.runtime.utlis.LocationUtils;
import com.zalveto.runtime.utlis.UrlUtils;
import com.zalveto.web.bridge.basic.WebViewH5Listener;
import com.view.stateview.MultipleStatusView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 流程之WebViewActivity
 */
public class QWebViewActivity extends QBaseActivity implements View.OnClickListener, DownloadListener,
        IPageLifeCycleListener, IWebChromeClientListener {

    protected QWebView mWebView;
    private SystemBarTintManager mSystemBarTintManager;

    private QToolBar mToolBar;

    /**
     * Message codes for MyHandler. The same 0 and 1 are also sent to the page as the foreground
     * and background flag in enterBackground.
     */
    private static final int SHOW = 0;
    private static final int HIDE = 1;

    private Handler handler;
    /**
     * The only request code addPermissionCallback accepts; callbacks stored under it run from
     * onRequestPermissionsResult.
     */
    public static final int STORAGE_PERMISSION = 1002;//存储

    /**
     * The URL exactly as passed in the intent, before any query parameters are stripped; onDestroy
     * uses it to drop its UrlUtils entry.
     */
    private String mOriginUrl;
    /**
     * Callbacks grouped by permission request code. The map is filled only for STORAGE_PERMISSION
     * and read when the result arrives.
     */
    private Map<Integer, List<PermissionCallback>> permissionMap = new HashMap<>();
    /**
     * Cleared by pageError and reset before each load, so pageFinish shows the content only if no
     * error came in between.
     */
    private boolean loadSuccess = true;//网络加载是否成功
    private MultipleStatusView stateView;
    private ProgressBar mProgressBar;

    protected String injectJsUrlKey;

    /**
     * The URL that is actually loaded: the intent URL with the control parameters removed. It is
     * compared with the web view's URL to choose between reload and load.
     */
    protected String loadWebUrl = "";

    /**
     * Title taken from the URL's title parameter. When it is non-empty it takes priority over
     * titles reported by the page.
     */
    private String urlWithTitle;

    /**
     * 当前Activity是否要适配 (h5端 调用 实时传送是否 禁用返回事件)返回事件
     */
    private boolean h5InterceptBack = false;
    /**
     * 是否返回时候立即destroy当前 Activity
     */
    private boolean canAtOnceFinish = false;

    /**
     * 第一次进入时不通知h5前后台切换
     */
    private boolean isFirstEnter = true;

    /**
     * Downloads are not handled in the app. The URL is handed to any browsable activity, and if
     * none exists the error is only printed.
     */
    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclasses can override this to supply another layout, which must still contain the view ids
     * looked up in onCreate.
     */
    protected int getContentLayoutId() {
        return R.layout.q_activity_webview;
    }

    /**
     * Order matters here. Web view listeners, the toolbar and the handler all exist before enter()
     * runs, because enter() shows or hides the toolbar and starts the load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);// 默认初始化框架
        setContentView(getContentLayoutId());
        mWebView = findViewById(R.id.q_web_view);
        mWebView.setContext(this);
        mProgressBar = findViewById(R.id.pb_web_progress);
        stateView = findViewById(R.id.state_view);

        // Retry shows the loading state and reruns the same load, which reloads when the failed
        // URL is still the current one.
        stateView.setOnRetryClickListener(view -> {
            stateView.showLoading();
            webViewLoadUrl();
        });

        // The page can switch back-key interception on or off at any time; status color requests
        // are ignored here.
        mWebView.setWebViewH5Listener(new WebViewH5Listener() {
            @Override
            public void setInterceptBack(boolean intercept) {
                h5InterceptBack = intercept;
            }

            @Override
            public void setStatusColor(String colorHex) {

            }
        });

        setListeners();
        mToolBar = findViewById(R.id.q_toolbar);
        mToolBar.setBackActionClickListener(this);
        mToolBar.getCloseView().setOnClickListener(this);
        mToolBar.setBackgroundColor(getResources().getColor(R.color.q_white));
        // The handler is created on the main thread, so toolbar visibility messages run on the UI
        // thread after the current call returns.
        handler = new MyHandler(mToolBar);
        // Both extras default to true, so the title and the close button show unless the caller
        // turns them off.
        boolean showTitle = getIntent().getBooleanExtra(Const.WEBVIEW_SHOW_TITLE, true);
        mToolBar.getTitleView().setVisibility(showTitle ? View.VISIBLE : View.GONE);
        boolean showClose = getIntent().getBooleanExtra(Const.WEBVIEW_SHOW_CLOSE, true);
        mToolBar.getCloseView().setVisibility(showClose ? View.VISIBLE : View.GONE);
        mToolBar.getSubheadView().setOnClickListener(view -> {
            mWebView.callHandlerSubheadClick();
        });

        enter();
    }

    protected void enter() {
        // Both fields start as the raw intent URL; only loadWebUrl is rewritten below.
        loadWebUrl = mOriginUrl = getIntent().getStringExtra(Const.WEBVIEW_URL);
        // A non-empty title parameter is shown at once and pins the toolbar title, so later page
        // titles are ignored.
        if (!TextUtils.isEmpty(loadWebUrl) && loadWebUrl.contains("title=")) {
            urlWithTitle = UrlUtil.getQueryParameter(loadWebUrl, "title");
            if (!TextUtils.isEmpty(urlWithTitle)) {
                mToolBar.setMainTitle(urlWithTitle);
            }
        }

        // A non-empty injectJsUrlKey is passed to downJs, which is empty in this class and can be
        // overridden.
        injectJsUrlKey = UrlUtil.getQueryParameter(loadWebUrl, "injectJsUrlKey");
        if (!TextUtils.isEmpty(injectJsUrlKey)) {
            downJs(injectJsUrlKey);
        }

        // Only the exact value 1 makes back close the screen directly; any other value keeps
        // history navigation.
        String canAtOnceFinishValue = UrlUtil.getQueryParameter(loadWebUrl, Const.WEB_KEY_CAN_AT_ONCE_FINISH);
        if (!TextUtils.isEmpty(canAtOnceFinishValue) && TextUtils.equals("1", canAtOnceFinishValue)) {
            canAtOnceFinish = true;
        }

        // These three control parameters are removed through UrlUtil, so they are not part of the
        // URL that is loaded or compared in webViewLoadUrl.
        List<String> removeKeys = new ArrayList<>();
        removeKeys.add(Const.WEB_KEY_CAN_AT_ONCE_FINISH);
        removeKeys.add("injectJsUrlKey");
        removeKeys.add("title");
        loadWebUrl = UrlUtil.removeQueryParameters(loadWebUrl, removeKeys);


        // The mode defaults to 1. Mode 2 hides the toolbar and makes the window full screen; in
        // other modes, fullscreen=1 in the URL hides just the toolbar, and anything else shows it.
        int webViewMode = getIntent().getIntExtra(Const.WEBVIEW_MODE, 1);
        if (webViewMode == 2) {
            hideToolBar();
            setFullScreenStatus(true);
        } else if (!TextUtils.isEmpty(loadWebUrl) && loadWebUrl.contains("fullscreen=1")) {
            hideToolBar();
        } else {
            showToolBar();
        }

        // Status bar tinting happens only when the caller asks for it. Translucency defaults to
        // on, and both tint colors come from the intent or fall back to app colors.
        boolean statusBarCustom = getIntent().getBooleanExtra(Const.WEBVIEW_SUPPORT_CUSTOM_STATUS_BAR, false);
        boolean statusBarTranslucent = getIntent().getBooleanExtra(Const.WEBVIEW_SUPPORT_TRANSLUCENT_STATUS_BAR, true);
        if (statusBarCustom) {
            int tintResource = getIntent().getIntExtra(Const.WEBVIEW_CUSTOM_STATUS_BAR_TINT_RESOURCE, R.color.q_bg_system_bar);
            int tintResourceM = getIntent().getIntExtra(Const.WEBVIEW_CUSTOM_STATUS_BAR_TINT_RESOURCE_M, R.color.q_white_ff);
            initSystemBar(this, tintResource, tintResourceM, false, statusBarTranslucent);
        }

        webViewLoadUrl();
    }

    /**
     * Resets loadSuccess before each attempt. If the web view already shows this exact URL it
     * reloads instead of loading, which is the retry case after an error.
     */
    private void webViewLoadUrl() {
        if (mWebView != null) {
            loadSuccess = true;
            if (TextUtils.equals(loadWebUrl, mWebView.getUrl())) {
                mWebView.reload();
            } else {
                mWebView.loadUrl(loadWebUrl);
            }
        }
    }

    /**
     * 初始化沉浸式
     * Activity中是否支持沉浸式状态栏
     * 在子类中可以重写该方法以支持更广泛的状态栏样式
     */
    public void initSystemBar(Activity activity, int res, int resM, boolean setFit, boolean setTranslucent) {
        // Any exception in the steps below is swallowed, leaving the status bar as it was at that
        // point.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 设置Activity的状态栏是否为沉浸式状态
                if (setTranslucent) {
                    // On KitKat and later the status bar is made translucent only when asked.
                    setTranslucentStatus(activity, true);
                }
            }
            mSystemBarTintManager = new SystemBarTintManager(activity);
            mSystemBarTintManager.setStatusBarTintEnabled(true);

            // 使用颜色资源
            if (Build.VERSION.SDK_INT >= 23) {
                // From API 23 the M tint color is used. With setFit, content is laid out stable
                // behind the bar; otherwise the light status bar flag requests dark icons. Both
                // cases use full-screen layout.
                mSystemBarTintManager.setStatusBarTintResource(resM);
                if (setFit) {

                    activity.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            } else {
                // Below API 23 the plain tint resource is used and no UI flags are set.
                mSystemBarTintManager.setStatusBarTintResource(res);
            }

        } catch (Exception e) {


        }
    }


    /**
     * Sets or clears only the translucent-status bit in the window flags and reapplies the
     * attributes; failures are ignored.
     */
    private static void setTranslucentStatus(Activity activity, boolean on) {
        try {
            Window win = activity.getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        } catch (Exception e) {

        }
    }


    public QWebView getWebView() {
        return mWebView;
    }

    @Override
    protected String getPageTitle() {
        return mWebView != null ? mWebView.getTitle() : null;
    }

    /**
     * Resumes the web view and its JavaScript timers. The very first resume only clears
     * isFirstEnter, so the page hears nothing on entry; later resumes send 0 through
     * enterBackground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
            mWebView.resumeTimers();
        }

        //应用运行后台 重新进入执行JavaScript代码
        if (!isFirstEnter) {
            enterBackground(SHOW);
        }

        if (isFirstEnter) {
            isFirstEnter = false;
        }
    }

    /**
     * 应用退到后台 通知h5
     */
    @Override
    protected void onPause() {
        // Sends 1 to the page on each pause after the first resume; a pause before the first
        // resume sends nothing.
        super.onPause();
        if (!isFirstEnter) {
            enterBackground(HIDE);
        }
    }


    /**
     * The full-screen flag and the forced non-full-screen flag are swapped so that only one is set
     * at a time; nothing happens when there is no intent.
     */
    protected void setFullScreenStatus(boolean state) {
        if (null != getIntent()) {
            if (state) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. If the page asked to intercept back, the callClickBack
        // handler is called with no arguments and the page decides; otherwise the native back()
        // runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            if (h5InterceptBack) {
                String[] jsPara = new String[0];
                mWebView.callHandler("callClickBack", jsPara);
            } else {
                back();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 启动WebViewActivity
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, QWebViewActivity.class);
        intent.putExtra(Const.WEBVIEW_URL, url);
        // NEW_TASK lets this be started from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //后退方法
    private void back() {
        // When the URL requested an immediate finish, history is ignored.
        if (canAtOnceFinish) {
            finish();
            return;
        }
        String url = mWebView.getUrl();
        if (mWebView != null && mWebView.canGoBack()) {
            //是否只是返回一个页面
            WebBackForwardList backForwardList = mWebView.copyBackForwardList();
            // Nothing happens unless the current history index is above 0.
            if (backForwardList != null && backForwardList.getCurrentIndex() > 0) {
                int needPopCount = 0;
                // Counts how many entries at the end of the list share the current URL, scanning
                // from the last entry down and stopping at the first one that differs. Example:
                // history A, B, B with B current gives 2, so goBackOrForward(-2) lands on A.
                // History B, B gives 2, which equals the size, so the screen finishes instead.
                for (int index = backForwardList.getSize() - 1; index >= 0; index--) {
                    WebHistoryItem currWebItem = backForwardList.getItemAtIndex(index);
                    String currUrl = currWebItem != null ? currWebItem.getUrl() : null;
                    if (TextUtils.equals(currUrl, url)) {
                        ++needPopCount;
                        continue;
                    }
                    break;
                }
                if (needPopCount > 0) {
                    if (needPopCount == backForwardList.getSize()) {
                        finish();
                        return;
                    }
                    mWebView.goBackOrForward(-needPopCount);
                } else {
                    // When the last entry differs from the current URL, a plain goBack is used.
                    mWebView.goBack();
                }
            }
        } else {
            // There is no web history to return to, so the screen closes.
            finish();
        }
    }


    //绑定回调方法
    private void setListeners() {
        // This activity receives the page lifecycle, chrome and download callbacks from the web
        // view.
        if (mWebView != null) {
            mWebView.setPageLifeCycleListener(this);
            mWebView.setWebChromeClientListener(this);
            mWebView.setDownloadListener(this);
        }
    }

    /**
     * 设置ToolBar颜色
     *
     * @param textColor  :字体颜色
     * @param colorBgRes :ToolBar背景色
     */

    public void setToolBarColor(int textColor, int colorBgRes) {
        mToolBar.setBackgroundColor(colorBgRes);
        mToolBar.setMainTitleColor(textColor);
    }

    public QToolBar getToolBar() {
        return mToolBar;
    }


    @Override
    public void onClick(View v) {
        // The toolbar back button behaves like the back key without page interception; the close
        // button always finishes.
        if (v.getId() == R.id.btn_back) {//左上角 返回按钮
            back();
        } else if (v.getId() == R.id.img_close) {//左上角 关闭按钮
            finish();
        }
    }

    public void hideToolBar() {
        // Visibility changes go through the handler, so they apply on the UI thread after the
        // current call.
        Message msg = new Message();
        msg.what = HIDE;
        handler.sendMessage(msg);
    }

    public void showToolBar() {
        Message msg = new Message();
        msg.what = SHOW;
        handler.sendMessage(msg);
    }


    /**
     * Static nested class holding only the toolbar. SHOW makes the toolbar visible, HIDE removes
     * it from the layout, and other codes are ignored.
     */
    public static class MyHandler extends Handler {

        private QToolBar mQToolBar;

        public MyHandler(QToolBar toolBar) {
            this.mQToolBar = toolBar;
        }

        @Override
        public void handleMessage(Message msg) {
            if (mQToolBar == null) {
                return;
            }
            if (msg.what == SHOW) {
                mQToolBar.setVisibility(View.VISIBLE);
            } else if (msg.what == HIDE) {
                mQToolBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Tear-down order: drop the URL entry, detach the context and stop loading, remove the web
     * view from its parent before destroying it, clear the static callback, then discard pending
     * toolbar messages.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (UrlUtils.isUrlExists(mOriginUrl)) {
            UrlUtils.removeUrl(mOriginUrl);
        }

        if (mWebView != null) {
            mWebView.setContext(null);
            mWebView.stopLoading();
            ViewGroup mGroup = (ViewGroup) mWebView.getParent();
            if (mGroup != null) {
                mGroup.removeView(mWebView);
                mWebView.removeAllViews();
            }
            mWebView.destroy();
            releaseAllWebViewCallback();
        }

        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Clears a static sConfigCallback field by reflection, passing null as the receiver because
     * the field is static. Below API 16 the field is reached through the field types of
     * mWebViewCore and then mBrowserFrame; from 16 the BrowserFrame class is looked up by name. A
     * missing class or field, or denied access, is silently ignored.
     */
    private static void releaseAllWebViewCallback() {
        if (android.os.Build.VERSION.SDK_INT < 16) {
            try {
                Field field;
                field = WebView.class.getDeclaredField("mWebViewCore");
                field = field.getType().getDeclaredField("mBrowserFrame");
                field = field.getType().getDeclaredField("sConfigCallback");
                field.setAccessible(true);
                field.set(null, null);
            } catch (NoSuchFieldException e) {

            } catch (IllegalAccessException e) {

            }
        } else {
            try {
                Class<?> browserFrameClass = Class.forName("android.webkit.BrowserFrame");
                Field sConfigCallback = browserFrameClass.getDeclaredField("sConfigCallback");
                if(sConfigCallback!=null){
                    sConfigCallback.setAccessible(true);
                    sConfigCallback.set(null,null);
                }

            } catch (NoSuchFieldException e) {

            } catch (ClassNotFoundException e) {

            } catch (IllegalAccessException e) {

            }
        }
    }

    /**
     * Empty here; subclasses can override it to act on the injectJsUrlKey value read from the URL.
     */
    protected void downJs(String kitId) {
        //子类动态注入js
    }

    @Override
    public void pageStart(View view, String url, Bitmap favicon) {

    }

    @Override
    public void onTitleChanged(String title) {
        // The page title is shown only when the URL carried no title parameter.
        if (TextUtils.isEmpty(urlWithTitle)) {
            mToolBar.setMainTitle(title);
        }
    }

    @Override
    public void onProgressChanged(int newProgress) {
        mProgressBar.setProgress(newProgress);
    }

    @Override
    public void pageError(View view, String url, String error) {
        // Marks the load as failed so pageFinish will not switch back to content, then picks the
        // error view or the no-network view from current connectivity.
        loadSuccess = false;
        if (stateView != null) {
            if (NetworkUtil.isNetworkConnected(this)) {
                stateView.showError();
            } else {
                stateView.showNoNetwork();
            }
        }
    }

    @Override
    public void pageFinish(View view, String url) {
        // The progress bar is hidden on every finish; content replaces the status view only after
        // an error-free load.
        mProgressBar.setVisibility(View.GONE);
        if (loadSuccess) {
            stateView.showContent();
        }
    }


    @Override
    public boolean shouldOverrideUrlLoading(View view, String url) {
        // Returns true for any non-http URL so the web view does not load it, and tries to open it
        // in an external app instead; http pages return false and load normally.
        if (isDeepLinkUrl(url)) {
            mProgressBar.setVisibility(View.GONE);
            try {
                //应用外的scheme
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector leaves resolution to the action, category
                // and data.
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
            } catch (Exception e) {
                // If no app can take the URL, two known scheme prefixes show a toast saying the
                // matching app was not found and close the screen; any other failure is dropped.
                if (url.startsWith("alipay")) {
                    Toast.makeText(getApplicationContext(), "未检测到支付宝", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (url.startsWith("weixin")) {
                    Toast.makeText(getApplicationContext(), "未检测到微信", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
            return true;
        }
        return false;
    }

    private boolean isDeepLinkUrl(String url) {
        // Any URL that does not start with http counts as a deep link; https already starts with
        // http.
        return !url.startsWith("http") && !url.startsWith("https");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Location permission results are forwarded to LocationUtils first.
        LocationUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        List<PermissionCallback> callbacks = permissionMap.get(requestCode);
        if (callbacks != null) {
            // Grant results are 0 for granted and -1 for denied, so the sum stays 0 only when
            // every permission was granted. Example: [0, 0] gives 0 and success, and [0, -1] gives
            // -1 and failure. An empty array starts at -1 and counts as failure.
            int result = grantResults.length > 0 ? 0 : -1;
            for (int res : grantResults) {
                result += res;
            }
            if (result == 0) {//请求成功
                for (PermissionCallback callback : callbacks) {
                    callback.onSuccess();
                }
            } else {
                for (PermissionCallback callback : callbacks) {
                    callback.onFailed();
                }
            }
        }
    }

    private void enterBackground(int state) {
        String[] jsPara = {String.valueOf(state)};
        // Tells the page about visibility through the switchScreenLocked handler: 0 when back in
        // the foreground, 1 when leaving it.
        mWebView.callHandler("switchScreenLocked", jsPara);
    }

    public void addPermissionCallback(int permission, PermissionCallback callback) {
        // Only STORAGE_PERMISSION registers callbacks; other codes are ignored. A callback equal
        // to one already stored is not added twice.
        List<PermissionCallback> callbacks = permissionMap.get(permission);
        if (permission == STORAGE_PERMISSION) {
            if (callbacks == null) {
                callbacks = new ArrayList<>();
                permissionMap.put(permission, callbacks);
            }
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public void setSubhead(String text, int color) {
        if (mToolBar != null) {
            // Posting to the toolbar runs the update on the UI thread. Nothing happens while the
            // toolbar does not exist.
            mToolBar.post(() -> mToolBar.setSubhead(text, color));
        }
    }

    /**
     * Called from onRequestPermissionsResult: onSuccess when all requested permissions were
     * granted, onFailed otherwise.
     */
    public interface PermissionCallback {
        /**
         * 成功
         */
        void onSuccess();

        /**
         * 失败
         */
        void onFailed();
    }
}
