/*
 * Hosts one H5 tab in a BaseWebView. initData reads the URL and tab index, configViews wires the
 * page callbacks, and requestData loads the URL through RepositoryManager.hostFor. Visibility is
 * reported to the page only after its first pageFinish, and after that on each resume and
 * show/hide change. Back presses go to the page while it intercepts them, and otherwise to the
 * WebView history. The WebView is detached and destroyed in onDestroy.
 */
package com.zalveto.task;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zalveto.explorer.R;
import com.zalveto.framework.common.api.RepositoryManager;
import com.zalveto.framework.common.base.BaseFragment;
import com.zalveto.framework.common.base.BaseWebView;
import com.zalveto.framework.common.base.IRefresh;
import com.zalveto.framework.common.event.LoginOrLogoutEvent;
import com.zalveto.framework.utils.ColorUtils;
import com.zalveto.framework.utils.StatusBarUtil;
import com.zalveto.runtime.basic.interfaces.IPageLifeCycleListener;
import com.zalveto.web.bridge.basic.WebViewH5Listener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * An H5 tab of the main screen (scratch card or task). The page is told when the tab shows or
 * hides (setPageState) and where the user came from (setPageFrom, the "field_news_from" argument
 * MainActivity sets, used once). A re-tap of the tab or a login/logout reloads it.
 */
public class TaskFragment extends BaseFragment implements IRefresh, IPageLifeCycleListener {

    /**
     * These argument keys are shared with TaskServiceImpl, which fills them when it builds the
     * fragment.
     */
    static final String KEY_URL = "task_url";
    static final String KEY_TAB_INDEX = "task_tab_index";

    private BaseWebView webView;
    private String url;
    private int tabIndex;
    /**
     * The page hears of show/hide only once it has loaded.
     */
    private boolean pageFinished;
    /**
     * Set by the page (setInterceptBack): while it is set, back goes to the page's callClickBack.
     */
    private boolean h5InterceptBack = false;
    /**
     * The page's top colour (setTaskTopColor), shown in the status bar while this tab shows.
     */
    private int topColor = Color.TRANSPARENT;

    @Override
    public void initData(Bundle arguments) {
        // AgileFragment passes getArguments() here.
        if (arguments != null) {
            url = arguments.getString(KEY_URL);
            tabIndex = arguments.getInt(KEY_TAB_INDEX);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_task;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void configViews() {
        webView = contentView.findViewById(R.id.web_task);
        webView.setPageLifeCycleListener(this);
        webView.setWebViewH5Listener(new WebViewH5Listener() {
            @Override
            public void setInterceptBack(boolean intercept) {
                h5InterceptBack = intercept;
            }

            @Override
            public void setStatusColor(String colorHex) {
                // The colour is stored even while the tab is hidden, so onHiddenChanged can apply
                // it when the tab shows again.
                topColor = ColorUtils.parseColor(activity, colorHex, android.R.color.transparent);
                if (isFragmentVisible()) {
                    StatusBarUtil.setStatusBarColor(activity, topColor);
                }
            }
        });
    }

    @Override
    public void requestData() {
        // Nothing loads until a URL has been passed in the arguments.
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(RepositoryManager.hostFor(url));
        }
    }

    @Override
    public void refresh() {
        if (webView == null) {
            return;
        }
        // A WebView that never loaded has no URL to reload, so this does a first load instead.
        if (TextUtils.isEmpty(webView.getUrl())) {
            requestData();
        } else {
            webView.reload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the foreground reports visibility again, but only for a loaded page in
        // the tab that is showing.
        if (webView != null && pageFinished && isFragmentVisible()) {
            notifyPageShown();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs before the pageFinished check, so the status bar follows the tab even while the
        // page is still loading.
        StatusBarUtil.setStatusBarColor(activity, hidden ? Color.TRANSPARENT : topColor);
        if (webView == null || !pageFinished) {
            return;
        }
        if (hidden) {
            webView.setPageState(BaseWebView.WebVisibleState.webGone);
        } else {
            notifyPageShown();
        }
    }

    private void notifyPageShown() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            String from = arguments.getString("field_news_from");
            // Removed after it is read, so the source reaches the page once; later shows pass
            // nothing.
            arguments.remove("field_news_from");
            if (!TextUtils.isEmpty(from)) {
                webView.setPageFrom(from);
            }
        }
        webView.setPageState(BaseWebView.WebVisibleState.webVisible);
    }

    @Override
    public void pageStart(View view, String url, Bitmap favicon) {
    }

    @Override
    public void pageFinish(View view, String url) {
        // Only the first finish reports visibility; later reloads and navigations keep
        // pageFinished true and report nothing from here.
        boolean firstLoad = !pageFinished;
        pageFinished = true;
        if (firstLoad && isFragmentVisible()) {
            notifyPageShown();
        }
    }

    @Override
    public void pageError(View view, String url, String error) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(View view, String url) {
        return false;
    }

    @Override
    public boolean onBack() {
        if (h5InterceptBack && webView != null) {
            // Consumes the back press and lets the page decide what it means.
            webView.callHandler("callClickBack", new String[0]);
            return true;
        }
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginOrLogoutEvent event) {
        // Only reloads a page that has a URL; a WebView that has not loaded yet is left for
        // requestData.
        if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
            webView.reload();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.stopLoading();
            // Detached from its parent before destroy(), and the field is nulled so callbacks that
            // arrive later find no WebView.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public String getCurrentPageName() {
        // Tab index 1 is the scratch-card page; every other index reports as task.
        return tabIndex == 1 ? "scratch_card" : "task";
    }
}
