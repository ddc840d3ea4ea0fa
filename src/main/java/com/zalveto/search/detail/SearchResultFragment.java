/*
 * Shows search results in a web view: the url and keyword come from the fragment arguments when it
 * is first configured and from each SearchResultEvent after that, and each one loads the page and
 * echoes the keyword in the search box. Tapping that box posts a search event to go back to the
 * input page. Back steps through the web history, skipping entries that repeat the current URL,
 * before letting the caller finish the activity. On destroy the web view is detached and
 * destroyed, and a static callback inside the platform web classes is cleared by reflection.
 */
package com.zalveto.search.detail;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalveto.annotation.Route;
import com.zalveto.framework.common.base.BaseFragment;
import com.zalveto.framework.common.base.BaseWebView;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.common.utils.EventUtil;
import com.zalveto.runtime.basic.interfaces.IPageLifeCycleListener;
import com.zalveto.runtime.basic.interfaces.IWebChromeClientListener;
import com.zalveto.search.R;
import com.view.baseView.QkTextView;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc 搜索详情
 */
@Route("Octopus://app/fragment/search_result")
public class SearchResultFragment extends BaseFragment implements IPageLifeCycleListener, IWebChromeClientListener {


    @BindView(R.id.web_search_detail)
    BaseWebView webSearchDetail;
    @BindView(R.id.et_search)
    QkTextView editText;
    /**
     * Empty until arguments or an event supply it; while it is empty nothing is loaded.
     */
    private String url;
    private String keyWord;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_detail;
    }

    @Override
    public void configViews() {

        // Binding has to come first, because bindWebView and the keyword display use the bound
        // views.
        ButterKnife.bind(this, contentView);

        //web的相关设置
        bindWebView();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys leave the fields as they were.
            if (bundle.containsKey("url")) {
                url = bundle.getString("url");
            }
            if (bundle.containsKey("keyWord")) {
                keyWord = bundle.getString("keyWord");
            }
        }


        if (!TextUtils.isEmpty(url)) {
            loadSearchUrl();
        }

        if (!TextUtils.isEmpty(keyWord)) {
            editText.setText(keyWord);
        }
    }

    private void loadSearchUrl() {
        webSearchDetail.loadUrl(url);
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void requestData() {

    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * web相关view绑定
     */
    private void bindWebView() {
        // This fragment is both the page-lifecycle and the chrome listener; every callback body
        // here is empty, and shouldOverrideUrlLoading always returns false.
        if (webSearchDetail != null) {
            webSearchDetail.setPageLifeCycleListener(this);
            webSearchDetail.setWebChromeClientListener(this);
        }
    }

    @Override
    protected HashMap<String, String> getPageExtraParams() {
        HashMap<String, String> map = new HashMap<>();
        // keyWord is null here when no keyword has arrived yet.
        map.put("search_result", keyWord);
        return map;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webSearchDetail != null) {
            webSearchDetail.stopLoading();
            // The view is taken out of its parent and its children are removed before destroy, and
            // the static callback is cleared last.
            ViewGroup parent = (ViewGroup) webSearchDetail.getParent();
            if (parent != null) {
                parent.removeView(webSearchDetail);
                webSearchDetail.removeAllViews();
            }
            webSearchDetail.destroy();
            clearWebViewCallback();
        }
    }

    private void clearWebViewCallback() {
        try {
            // Below API 16 the field is reached through WebView's mWebViewCore and its
            // mBrowserFrame; from 16 on, the class is looked up by name. Where these members do
            // not exist, the caught exceptions are ignored and nothing is cleared.
            if (Build.VERSION.SDK_INT < 16) {
                final Class<?> webViewCoreClass = WebView.class.getDeclaredField("mWebViewCore").getType();
                final Class<?> browserFrameClass = webViewCoreClass.getDeclaredField("mBrowserFrame").getType();
                final Field sConfigCallbackField = browserFrameClass.getDeclaredField("sConfigCallback");
                sConfigCallbackField.setAccessible(true);
                // The field is static, so null is passed as the target object.
                sConfigCallbackField.set(null, null);
            } else {
                Class<?> clazz = null;
                Field sConfigCallbackField = null;
                clazz = Class.forName("android.webkit.BrowserFrame");
                sConfigCallbackField = clazz.getDeclaredField("sConfigCallback");
                if (sConfigCallbackField != null) {
                    sConfigCallbackField.setAccessible(true);
                    sConfigCallbackField.set(null, null);
                }
            }
        } catch (NoSuchFieldException ignored) {

        } catch (ClassNotFoundException ignored) {

        } catch (IllegalAccessException ignored) {

        }
    }

    @Override
    public boolean onBack() {
        // Read before any navigation, so the loop compares history entries against the page
        // currently shown.
        String currentUrl = webSearchDetail != null ? webSearchDetail.getUrl() : "";
        if (webSearchDetail != null && webSearchDetail.canGoBack()) {
            WebBackForwardList copyBackForwardList = webSearchDetail.copyBackForwardList();
            // At index 0 there is no earlier entry, so back is not consumed.
            if (copyBackForwardList != null && copyBackForwardList.getCurrentIndex() > 0) {

                // This counts the entries from the current one back that match the current URL.
                // Example: history [A, B, B] with current B gives backTimes 2, and
                // goBackOrForward(-2) lands on A.
                int backTimes = 0;
                for (int i = copyBackForwardList.getCurrentIndex(); i >= 0; i--) {
                    WebHistoryItem item = copyBackForwardList.getItemAtIndex(i);
                    String itemUrl = item != null ? item.getUrl() : null;
                    if (TextUtils.equals(itemUrl, currentUrl)) {
                        backTimes++;
                    } else {
                        break;
                    }
                }
                if (backTimes > 0) {
                    // If every entry up to the current one matches, there is nowhere to go back
                    // to, and the caller finishes the activity.
                    if (backTimes == copyBackForwardList.getCurrentIndex() + 1) {
                        return false;
                    }
                    webSearchDetail.goBackOrForward(-backTimes);
                } else {
                    // Reached when the current entry itself does not match getUrl, for example
                    // when it is null; then a single step back is taken.
                    webSearchDetail.goBack();
                }
                return true;
            }


        }
        // Also false when there is no web view or no back history, so onViewClicked finishes the
        // activity and the activity's key handling falls through to the default.
        return false;
    }

    @Override
    public String getCurrentPageName() {
        return "search_result";
    }

    @OnClick({R.id.img_back, R.id.img_close, R.id.et_search})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.img_back) {
            if (!onBack()) {
                activity.finish();
            }
            // The back click is reported after the navigation or the finish.
            EventReporter.sendClickEvent(getCurrentPageName(), "back");
        } else if (id == R.id.img_close) {
            EventReporter.sendClickEvent(getCurrentPageName(), "close");
            activity.finish();
        } else if (id == R.id.et_search) {
            EventReporter.sendClickEvent(getCurrentPageName(), "search");
            // The box works as a button that returns to the input page instead of editing text
            // here.
            EventUtil.postSearchEvent();
        }
    }

    @Override
    public void pageStart(View rootView, String url, Bitmap icon) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(View rootView, String url) {
        return false;
    }

    @Override
    public void pageFinish(View rootView, String url) {

    }


    @Override
    public void pageError(View rootView, String url, String message) {

    }

    @Override
    public void onProgressChanged(int progress) {

    }

    @Override
    public void onTitleChanged(String title) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchResultEvent(EventUtil.SearchResultEvent event) {
        if (event != null) {
            // Events with an empty url, such as the one SearchFragment posts when leaving after a
            // search, change nothing, and the keyword is only updated together with a new url.
            if (!TextUtils.isEmpty(event.url)) {
                url = event.url;
                loadSearchUrl();
                if (!TextUtils.isEmpty(event.keyWord)) {
                    keyWord = event.keyWord;
                    editText.setText(keyWord);
                }
            }
        }
    }
}
