/*
 * Hosts one channel of the home feed as a web page inside a BaseWebView, with a MultipleStatusView
 * switching between the loading, error, no-network and content states. requestData asks AdService
 * for the channel's feed url, stores it in homeUrl and loads it. The page lifecycle and chrome
 * callbacks then update shared flags (isLoading, loadSucceeded, progressDone, userNavigated) that
 * onResume, lazyLoad and onBack read. Once the home page reaches full progress, a touch script is
 * injected that reports swipes through the "homeTab" JavaScript bridge. A reading timer under
 * "home_main"/"news" runs only when the page has loaded, the tab is visible and the splash event
 * has arrived.
 */
package com.zalveto.home.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import com.zalveto.annotation.Route;
import com.zalveto.framework.common.base.BaseFragment;
import com.zalveto.framework.common.base.BaseWebView;
import com.zalveto.framework.common.event.LoginOrLogoutEvent;
import com.zalveto.framework.common.model.NewsModel;
import com.zalveto.framework.common.newsTimer.NewsTimerUtil;
import com.zalveto.framework.common.spi.ad.AdService;
import com.zalveto.framework.common.utils.EventUtil;
import com.zalveto.framework.common.utils.LoginChecker;
import com.zalveto.framework.common.utils.NewsUrlParser;
import com.zalveto.framework.common.utils.WebUtils;
import com.zalveto.framework.service.ServiceManager;
import com.zalveto.framework.utils.CacheStore;
import com.zalveto.framework.utils.NetworkUtil;
import com.zalveto.home.HomeJsBridge;
import com.zalveto.home.R;
import com.zalveto.home.model.MenuModel;
import com.zalveto.home.news2.NewsValidator;
import com.zalveto.runtime.basic.interfaces.IPageLifeCycleListener;
import com.zalveto.runtime.basic.interfaces.IWebChromeClientListener;
import com.view.stateview.MultipleStatusView;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements both listener interfaces so the web view reports page and progress events back here;
 * setWebViewListeners must run after webView is found in configViews.
 */
@Route("Octopus://app/fragment/home/feed/TAB")
public class HomeTabFragment extends BaseFragment implements IPageLifeCycleListener, IWebChromeClientListener {

    private String tag = "HomeTabFragment";
    private BaseWebView webView;
    private MultipleStatusView stateView;
    /**
     * Starts true and becomes false at the first pageFinish; onResume only retries the url request
     * after that.
     */
    private boolean isLoading = true;
    private String homeUrl;
    /**
     * Channel id sent to getFeedUrl; stays 1022 unless the "field_menu" argument supplies a
     * MenuModel.
     */
    private int menuId = 1022;
    private String tabName;
    private HomeJsBridge jsBridge;
    /**
     * Cleared by pageError and reset by reloadPage before each load, so pageFinish shows content
     * only when no error was reported since the last reload.
     */
    private boolean loadSucceeded = true;
    /**
     * Set once the home page has fully loaded in onProgressChanged; gates the timer restarts in
     * lazyLoad and onLoginEvent.
     */
    private boolean progressDone = false;
    /**
     * Set by every url override and reset when the tab becomes visible, so reaching 100% progress
     * after in-page navigation does not repeat the home-page setup.
     */
    private boolean userNavigated = false;
    private boolean isVisible = false;
    /**
     * Set by the sticky splash event, which EventBus delivers even when it was posted before this
     * fragment registered.
     */
    private boolean splashFinished = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without a "field_menu" MenuModel the defaults remain: menuId 1022 and a null tabName,
        // which then shows as "null" in lifecycle logs.
        if(getArguments() != null){
            MenuModel menuModel = getArguments().getParcelable("field_menu");
            if(menuModel != null){
                menuId = menuModel.id;
                tabName = menuModel.name;
            }
        }
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void logLifecycle(String message){
        message += " tabName = " + tabName;
        super.logLifecycle(message);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tab_layout;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void configViews() {
        webView = contentView.findViewById(R.id.web_tab);
        stateView = contentView.findViewById(R.id.state_view);
        // Retry shows the loading state and reloads homeUrl; reloadPage does nothing while homeUrl
        // is still empty, so the spinner stays until requestData delivers a url.
        stateView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateView.showLoading();
                reloadPage();
            }
        });

        setWebViewListeners();

        jsBridge = new HomeJsBridge(activity);
        // Exposed as "homeTab", the name the injected touch script calls pageMove on.
        webView.addJavascriptInterface(jsBridge, "homeTab");
    }

    private void setWebViewListeners(){
        if(webView != null){
            // 设置网页生命周期监听
            webView.setPageLifeCycleListener(this);
            // 设置WebChromeClient
            webView.setWebChromeClientListener(this);
        }
    }

    private void reloadPage(){
        // Reset before loading so a failure from an earlier attempt does not stop pageFinish from
        // showing content.
        loadSucceeded = true;
        if(webView != null && !TextUtils.isEmpty(homeUrl)) {
            webView.loadUrl(homeUrl);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 销毁webView相关操作
        if(webView != null) {
            webView.stopLoading();
            ViewGroup viewGroup = (ViewGroup) webView.getParent();
            if(viewGroup != null) {
                viewGroup.removeView(webView);
                webView.removeAllViews();
            }
            webView.destroy();
            clearWebViewReflection();
        }

        // The registration check lets teardown run whether or not the subscription was made.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // 通过反射清空 sConfigCallback，避免 WebView 内存泄漏
    private void clearWebViewReflection() {
        // Below API 16 the field is reached through the types of WebView's mWebViewCore and its
        // mBrowserFrame; from 16 on, BrowserFrame is looked up by name. Any missing class or field
        // is swallowed, leaving nothing cleared and no error raised.
        if (Build.VERSION.SDK_INT < 16) {
            try {
                Field webViewCoreField = WebView.class.getDeclaredField("mWebViewCore");
                Field browserFrameField = webViewCoreField.getType().getDeclaredField("mBrowserFrame");

                Field callbackField = browserFrameField.getType().getDeclaredField("sConfigCallback");
                callbackField.setAccessible(true);
                callbackField.set(null, null);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }
        } else {
            try {
                Class<?> sysClazz = Class.forName("android.webkit.BrowserFrame");
                Field sConfigCallback = sysClazz.getDeclaredField("sConfigCallback");
                if (sConfigCallback != null) {
                    sConfigCallback.setAccessible(true);
                    sConfigCallback.set(null, null);
                }
            } catch (NoSuchFieldException e) {
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            }
        }
    }

    public void bindMenuModel(MenuModel menuModel, boolean forceFresh){

    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void requestData() {
        // The tab shows the content feed of its channel (menuId); the page loads once its url
        // arrives.
        ServiceManager.getByClass(AdService.class).getFeedUrl(activity, menuId, url -> {
            // Loading is posted to the web view's message queue rather than run inside the
            // callback.
            homeUrl = url;
            if (webView != null) {
                webView.post(this::reloadPage);
            }
        });
    }

    @Override
    public void onTitleChanged(String title) {

    }

    @Override
    public void pageStart(View view, String url, Bitmap favicon) {

    }

    @Override
    public void pageError(View view, String url, String error) {
        // Network state decides the shown view: connected means a page error, otherwise the
        // no-network state.
        loadSucceeded = false;
        if(stateView != null){
            if(NetworkUtil.isNetworkConnected(activity)) {
                stateView.showError();
            }else{
                stateView.showNoNetwork();
            }
        }
    }

    @Override
    public void pageFinish(View webview, String url) {
        // Ends the initial loading phase even after an error, which lets onResume request a url
        // again when the web view still has none.
        isLoading = false;
        if(loadSucceeded) {
            stateView.showContent();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(View view, String requestUrl) {
        userNavigated = true;
        // Returning true keeps the url out of this web view. Urls containing "ada" or the listed
        // host go to the external browser; then a url that parses as a valid news item and is not
        // the home url opens the detail page; any other url not containing homeUrl opens a
        // separate web page. Only urls containing homeUrl, such as the home url itself, return
        // false and load here.
        if (!TextUtils.isEmpty(requestUrl) && (requestUrl.contains("ada") || requestUrl.contains("cpro.baidu.com"))) {
            // 在外部浏览器打开
            WebUtils.openInBrowser(activity, requestUrl);
            return true;
        }
        NewsModel newsModel = NewsUrlParser.parseNewsUrl(requestUrl);
        if (NewsValidator.isValid(newsModel) && !TextUtils.equals(homeUrl, requestUrl)) {
            // 打开详情页
            WebUtils.openNewsDetail(activity, requestUrl);
            return true;
        }
        if (!requestUrl.contains(homeUrl)) {
            WebUtils.openWebPage(activity, requestUrl);
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the first load finished, an empty web view url with a nonzero menuId means no page
        // is showing, so the feed url is requested again.
        if(!isLoading){
            if(webView != null && TextUtils.isEmpty(webView.getUrl()) && menuId != 0) {
                requestData();
            }
        }

        // 加载失败
        if(!loadSucceeded){
            reloadPage();
        }
    }

    @Override
    public void onProgressChanged(int newProgress) {
        if(newProgress == 100){
            // The stored flag defaults to true, so the first full load after install always
            // qualifies and then clears it; later loads qualify only while the home url itself is
            // shown and the user has not navigated since the tab was last shown.
            boolean isFirstLoad = CacheStore.getBoolean("key_app_is_first_load_bd", true);
            if(isFirstLoad ||
                    TextUtils.equals(homeUrl, webView.getUrl()) && !userNavigated) {

                if (isFirstLoad) {
                    CacheStore.putBoolean("key_app_is_first_load_bd", false);
                }

                progressDone = true;
                // Started here only when the tab is visible and the splash has finished; otherwise
                // lazyLoad or onLoginEvent restarts it later once progressDone is set.
                if(isVisible && splashFinished) {
                    NewsTimerUtil.startTiming(activity, "home_main", "news");
                }

                injectTouchScript();
            }
        }
    }

    private void injectTouchScript(){
        // Defines homeTabMove, which installs touch listeners on the document once, guarded by
        // window.__xxqs. On touchend the larger of the horizontal and vertical spans picks the
        // axis: beyond 30 px horizontally reports right or left, beyond 2 px vertically reports
        // down or up, via homeTab.pageMove. Example: start (100,200), end (150,210) gives spanX 50
        // over spanY 10, so pageMove('right').
        String scriptJs = "javascript:function homeTabMove() {"
                + "if(window.__xxqs != 1){function demos(target, isPreventDefault, upCallback, rightCallback, downCallback, leftCallback) {                         target.addEventListener('touchstart', handleTouchEvent, false);                         target.addEventListener('touchend',   handleTouchEvent, false);                         target.addEventListener('touchmove',  handleTouchEvent, false);                         var startX;                         var startY;                         function handleTouchEvent(event) {                             switch (event.type){                                 case 'touchstart':                                     startX = event.touches[0].pageX;                                     startY = event.touches[0].pageY;                                     break;                                 case 'touchend':                                     var spanX = event.changedTouches[0].pageX - startX;                                     var spanY = event.changedTouches[0].pageY - startY;                                     if(Math.abs(spanX) > Math.abs(spanY)){                                               if(spanX > 30){                                                      if(rightCallback)                                                 rightCallback();                                         } else if(spanX < -30){                                              if(leftCallback)                                                 leftCallback();                                         }                                     } else {                                                                             if(spanY > 2){                                                      if(downCallback)                                                 downCallback();                                         } else if (spanY < -2) {                                             if(upCallback)                                                 upCallback();                                         }                                     }                                     break;                                 case 'touchmove':                                     if(isPreventDefault)                                         event.preventDefault();                                     break;                             }                         }                     }                     function up(){                         homeTab.pageMove('up');                     }                     function right(){                         homeTab.pageMove('right');                     }                     function down(){                         homeTab.pageMove('down');                     }                     function left(){                         homeTab.pageMove('left');                     }                     demos(document, false, up, right, down, left);window.__xxqs = 1;}}";
        // The function is defined by this load and only called by the next, so the two loads must
        // stay in this order.
        webView.loadUrl(scriptJs);
        Log.i("homeTab", "injectJs: "+scriptJs);
        webView.loadUrl("javascript:homeTabMove();");

    }

    @Override
    public boolean onBack() {
        // Skips in one step every trailing history entry that shares the current url. Example:
        // entries [home, A, A] with A current give count 2, and goBackOrForward(-2) returns to
        // home.
        if(webView != null && webView.canGoBack()){
            String url = webView.getUrl();
            WebBackForwardList backForwardList = webView.copyBackForwardList();
            // Requires an earlier entry to return to; otherwise false lets the host handle back.
            if(backForwardList != null && backForwardList.getCurrentIndex() > 0) {
                int count = 0;
                for (int i = backForwardList.getSize() - 1; i< backForwardList.getSize(); i--) {
                    WebHistoryItem currentItem = backForwardList.getItemAtIndex(i);
                    if (!TextUtils.equals(currentItem != null ? currentItem.getUrl(): null, url)) {
                        break;
                    }
                    ++count;
                }

                if(count > 0){
                    // When every entry matches the current url there is nothing different to go
                    // back to, so back is left to the host.
                    if (count == backForwardList.getSize()) {
                        return false;
                    }

                    webView.goBackOrForward(-count);
                }else{
                    // count stays 0 when the last entry differs from the current url, for example
                    // with forward entries after going back; a single step back is used then.
                    webView.goBack();
                }


                return true;
            }
        }

        return false;
    }

    @Override
    protected HashMap<String, String> getReportParams(){
        HashMap<String, String> params = new HashMap<>();
        // isLogin is "1" or "0"; tab_name is null when no menu argument was given.
        params.put("isLogin" , LoginChecker.checkLogin(activity, false) ? "1" : "0");
        params.put("tab_name", tabName);

        return params;
    }

    @Override
    public void lazyLoad(boolean isVisibleToUser, boolean isFirstLoad) {
        super.lazyLoad(isVisibleToUser, isFirstLoad);
        // Becoming visible resets navigation tracking so a later full progress on the home url can
        // set up the page again.
        userNavigated = false;
        isVisible = true;
        // If the home page already loaded after the splash, only the reading timer is restarted;
        // otherwise the page is reloaded, which does nothing while homeUrl is empty.
        if(progressDone && splashFinished) {
            NewsTimerUtil.stopTiming(activity, "home_main", "news");
            NewsTimerUtil.startTiming(activity, "home_main", "news");
        }else{
            reloadPage();
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        isVisible = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSplashEvent(EventUtil.StartPageFinishEvent event){
        splashFinished = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginOrLogoutEvent event){
        // Restarts the timer for type 1 events only when the page is loaded, the tab is visible
        // and the splash has finished.
        if(event.type == 1 && progressDone && isVisible && splashFinished){
            NewsTimerUtil.stopTiming(activity, "home_main", "news");
            NewsTimerUtil.startTiming(activity, "home_main", "news");
        }
    }

    @Override
    public String getCurrentPageName() {
        return "home_tab";
    }
}
