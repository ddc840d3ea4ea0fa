/*
 * Hosts the shop page in a web view and adds a new-user daily reward badge and a browse stay timer
 * on top of it. The address comes from the "shop_url" argument or a sticky ShoppingEvent. Web view
 * callbacks drive the loading, error and content views and the back and orders buttons, and the
 * first finished page triggers a sign-state request. The sign-state and reward requests fill
 * signModel, and setNewPersonState turns it into one of three badge states: 1 counts down through
 * ShoppingHandler messages, 2 lets a tap claim the reward, and 3 means claimed. Login events
 * reload the page and refresh the sign state.
 */
package com.zalveto.shop;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalveto.agile.exception.ApiException;
import com.zalveto.agile.mvp.IPresenter;
import com.zalveto.annotation.Route;
import com.zalveto.framework.rx.RxSchedulers;
import com.zalveto.framework.common.api.ApiErrorCallback;
import com.zalveto.framework.common.api.RepositoryManager;
import com.zalveto.framework.common.application.AppLifecycleDelegate;
import com.zalveto.framework.common.base.BaseFragment;
import com.zalveto.framework.common.base.BaseWebView;
import com.zalveto.framework.common.event.LoginOrLogoutEvent;
import com.zalveto.framework.common.model.BaseResponseBean;
import com.zalveto.framework.common.newsTimer.NewsTimerUtil;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.common.utils.DateUtils;
import com.zalveto.framework.common.utils.EventUtil;
import com.zalveto.framework.common.utils.LoginChecker;
import com.zalveto.framework.common.utils.WebUtils;
import com.zalveto.framework.utils.CacheStore;
import com.zalveto.framework.utils.LocaleTimeTask;
import com.zalveto.framework.utils.NetworkUtil;
import com.zalveto.framework.utils.StatusBarUtil;
import com.zalveto.framework.utils.TextSpanFactory;
import com.zalveto.runtime.basic.interfaces.IPageLifeCycleListener;
import com.zalveto.runtime.basic.interfaces.IWebChromeClientListener;
import com.zalveto.shop.api.ApiService;
import com.zalveto.shop.dialog.ShopGuideRewardDialog;
import com.zalveto.shop.dialog.ShopSignDetailDialog;
import com.zalveto.shop.model.ShopSignDetailModel;
import com.zalveto.shop.model.ShopSignModel;
import com.view.imageview.view.NetworkImageView;
import com.view.stateview.MultipleStatusView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ShopServiceImpl.getFragment builds this same route string, so the two must stay identical.
 */
@Route("Octopus://app/fragment/home/shop")
public class ShoppingFragment extends BaseFragment<IPresenter> implements DownloadListener, IPageLifeCycleListener, IWebChromeClientListener {

    @BindView(R2.id.ll_tips)
    LinearLayout llTips;
    @BindView(R2.id.web_view_shop)
    BaseWebView shopWebView;
    @BindView(R2.id.img_triangle)
    NetworkImageView imgTriangle;
    @BindView(R2.id.ll_shop_new_person)
    LinearLayout flShopNewPerson;
    @BindView(R2.id.tv_new_person_count_down)
    TextView tvNewPersonCountDown;
    @BindView(R2.id.tv_tips)
    TextView tvTips;
    @BindView(R2.id.img_new_person_gift)
    NetworkImageView imgNewPersonGift;
    @BindView(R2.id.img_back)
    NetworkImageView imgBack;
    @BindView(R2.id.status_bar)
    View statusBar;
    @BindView(R2.id.state_view_shop_fag)
    MultipleStatusView stateView;
    @BindView(R2.id.tv_my_orders)
    TextView tvMyOrders;
    /**
     * URLs equal to this or starting with it count as the shop home page for the back and orders
     * buttons. reloadShopPage compares it with its query removed.
     */
    private String shopUrl;
    /**
     * Only pageFinish sets this, and nothing resets it. onResume forwards page state to the page
     * only once this is set.
     */
    private boolean pageFinished = false; // 页面是否加载完成
    /**
     * loadShopUrl and reloadShopPage set this again, and pageError clears it.
     */
    private boolean showLoadingOnFinish = true; // 加载完成时是否切换到内容视图
    private String logTag = "ShoppingFragment";

    /**
     * Stays 0 until a sign response arrives, then holds 1, 2 or 3. onViewClicked and lazyLoad
     * branch on it, and it is reported as gift_state.
     */
    private int newPersonState;
    /**
     * Keeps showBrowseTips to one showing per fragment instance. Nothing resets it.
     */
    private boolean tipsShown = false;
    /**
     * Lets only the first finished page request the sign state. After that, refreshes come from
     * login events and badge taps.
     */
    private boolean pendingInitialLoad = true;

    /**
     * Latest sign state from the server, or null until a request succeeds. The badge, the tips and
     * both dialogs read it.
     */
    private ShopSignModel signModel;

    public ShoppingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, shopUrl stays null until a ShoppingEvent supplies one.
        if (bundle == null) return;
        if (!TextUtils.isEmpty(shopUrl)) {
            // 仅在首次进入时赋值
            return;
        }
        shopUrl = bundle.getString("shop_url");
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_fragment_shop;
    }

    @Override
    public void initPresenter() {

    }

    /**
     * Seconds left on the badge countdown. 0 means not started, so updateCountDown reloads it from
     * signModel.browseCanGetGoldTime. onInvisible also resets it to 0.
     */
    private int countDownSeconds = 0;
    //倒计时
    private ShoppingHandler timerHandler = new ShoppingHandler(this);

    @Override
    public void configViews() {
        // Must come first, because every bound view field is null until then.
        ButterKnife.bind(this, contentView);
        ViewGroup.LayoutParams statusBarParams = statusBar.getLayoutParams();
        // Sizes the placeholder to the status bar height so the page starts below it.
        statusBarParams.height = StatusBarUtil.getStatusBarHeight(AppLifecycleDelegate.getApplication());
        statusBar.setLayoutParams(statusBarParams);
        loadShopUrl();
        shopWebView.setPageLifeCycleListener(this);
        shopWebView.setWebChromeClientListener(this);
        shopWebView.setDownloadListener(this);
        // Each move the web view reports asks for the stay timer to start, subject to
        // shouldTrackStay.
        shopWebView.setMoveListener(new BaseWebView.MoveListener() {
            @Override
            public void move() {
                startStayTimer();
            }
        });
        stateView.setOnRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The retry works because loadShopUrl sets showLoadingOnFinish again, so the next
                // pageFinish swaps the loading view for content.
                stateView.showLoading();
                loadShopUrl();
            }
        });
    }

    private void loadShopUrl() {
        // Set on every load so an earlier error does not keep the content view hidden.
        showLoadingOnFinish = true;
        if (shopWebView != null) {
            shopWebView.loadUrl(shopUrl);
        }

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void requestData() {

    }

    @Override
    public void onTitleChanged(String title) {
    }

    @Override
    public void onProgressChanged(int newProgress) {
        // The back button is refreshed on every progress step, the orders button only at 100.
        updateBackButton();
        if (newProgress == 100) {
            Log.i(logTag, "onProgressChanged: 当前地址 = " + shopWebView.getUrl());
            onPageLoaded();
            updateOrdersButton();
        }
    }

    /**
     * The orders button is visible only while the current URL is the shop address or begins with
     * it, for example the shop address plus extra path or parameters. An empty URL leaves the
     * button as it was.
     */
    private void updateOrdersButton() {
        if (shopWebView == null || TextUtils.isEmpty(shopWebView.getUrl())) {
            return;
        }
        boolean show = (TextUtils.equals(shopWebView.getUrl(), shopUrl) ||
                shopWebView.getUrl().startsWith(shopUrl));
        tvMyOrders.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses the opposite test to updateOrdersButton: back shows only when away from the shop page.
     */
    private void updateBackButton() {
        if (shopWebView == null || TextUtils.isEmpty(shopWebView.getUrl())) {
            return;
        }
        boolean show = !(TextUtils.equals(shopWebView.getUrl(), shopUrl) ||
                shopWebView.getUrl().startsWith(shopUrl));
        imgBack.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns true when it navigated inside the web view. Returns false so the host handles back
     * itself.
     */
    @Override
    public boolean onBack() {
        String currentUrl = shopWebView.getUrl();
        if (shopWebView != null && shopWebView.canGoBack()) {
            WebBackForwardList list = shopWebView.copyBackForwardList();
            // An index of 0 means there is no earlier entry to go to.
            if (list == null || list.getCurrentIndex() <= 0) {
                return false;
            }
            // Counts how many entries, scanning from the newest, share the current URL, then jumps
            // past all of them in one step so repeated copies of a page are skipped. For example,
            // history [shop, item, item] with the current page item gives a count of 2, and
            // goBackOrForward(-2) lands on shop.
            int count = 0;
            for (int i = list.getSize() - 1; i < list.getSize(); i--) {
                WebHistoryItem item = list.getItemAtIndex(i);
                String itemUrl = null;
                if (item != null) {
                    itemUrl = item.getUrl();
                }
                if (TextUtils.equals(itemUrl, currentUrl)) {
                    count++;
                } else {
                    break;
                }
            }
            if (count > 0) {
                // Every entry is the current page, so there is nothing earlier to show.
                if (count == list.getSize()) {
                    return false;
                }
                shopWebView.goBackOrForward(-count);
            } else {
                // The newest entry is a different URL, so a single step back is taken.
                shopWebView.goBack();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shopWebView != null) {
            // Loading is stopped and the view detached from its parent before destroy is called.
            shopWebView.stopLoading();
            ViewGroup parent = (ViewGroup) shopWebView.getParent();
            if (parent != null) {
                parent.removeView(shopWebView);
                shopWebView.removeAllViews();
            }
            shopWebView.destroy();
            clearWebViewStaticField();
        }
        // Checked first so that a fragment that is not registered is left alone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 清除webview的静态属性引用的字段
     */
    private void clearWebViewStaticField() {
        // Below API 16 the static field is reached through the web view's core and frame fields.
        // From 16 on, the frame class is looked up by name. If a field or class is missing, the
        // exception is caught and nothing is cleared.
        if (Build.VERSION.SDK_INT < 16) {
            try {
                Field mWebViewCoreField = WebView.class.getDeclaredField("mWebViewCore");
                Field mBrowserFrameField = mWebViewCoreField.getType().getDeclaredField("mBrowserFrame");
                Field sConfigCallbackField = mBrowserFrameField.getType().getDeclaredField("sConfigCallback");
                sConfigCallbackField.setAccessible(true);
                // The target is null because the field is static.
                sConfigCallbackField.set(null, null);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }
        } else {
            try {
                Class<?> browserFrame = Class.forName("android.webkit.BrowserFrame");
                Field sConfigCallback = browserFrame.getDeclaredField("sConfigCallback");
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


    /**
     * Any URL starting with "http" (which includes "https") counts as web. Everything else, such
     * as a custom app scheme, goes to shouldOverrideUrlLoading's intent branch.
     */
    private boolean isNotHttpUrl(String url) {
        return !url.startsWith("http") && !url.startsWith("https");
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Downloads are handed to another app that can browse the URL; the web view itself
        // downloads nothing. A URL that no app accepts is dropped and the page stays.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginOrLogoutEvent loginEvent) {
        // Login and logout change what the page and the sign state show, so both are refreshed.
        // requestSignState(false) does not prompt for login.
        if (null !=shopWebView){
            reloadShopPage();
            requestSignState(false);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The source argument is removed once read, so it reaches the page at most once across
        // onResume and onHiddenChanged.
        String from = takeNewsFromArguments();
        if (pageFinished && shopWebView != null && isFragmentVisible()) {
            // 页面加载完毕之后，如果当前界面可见，则通知h5页面状态
            if (!TextUtils.isEmpty(from)) {
                shopWebView.setPageFrom(from);
            }
            // The page hears it is visible only after it has finished loading at least once.
            shopWebView.setPageState("visible");
        }
        if (shopWebView != null) {
            // These run on every resume, whatever the load state. resumeTimers applies
            // process-wide to all web views.
            shopWebView.onResume();
            shopWebView.resumeTimers();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Does the same job as onResume for show and hide, but sends "gone" when hidden and does
        // not wait for the page to finish.
        super.onHiddenChanged(hidden);
        String from = takeNewsFromArguments();
        if (shopWebView != null) {
            if (!hidden && !TextUtils.isEmpty(from)) {
                shopWebView.setPageFrom(from);
            }
            shopWebView.setPageState(hidden ? "gone" : "visible");
        }
    }

    /**
     * Returns null when the argument is absent and an empty string only when there are no
     * arguments at all. Callers test with TextUtils.isEmpty, which treats both the same.
     */
    private String takeNewsFromArguments() {
        Bundle arguments = getArguments();
        String from = "";
        if (arguments != null) {
            from = arguments.getString("field_news_from");
            // 取出后移除，只消费一次
            arguments.remove("field_news_from");
        }
        return from;
    }

    public void reloadShopPage() {
        if(TextUtils.isEmpty(shopUrl)){
            return;
        }
        // As in loadShopUrl, the reloaded page replaces an error view when it finishes.
        showLoadingOnFinish = true;
        // Queries are ignored in this comparison, so a shop page opened with other parameters is
        // reloaded in place. For example, a current URL of shop?x=1 and a shopUrl of shop?x=2 both
        // strip to shop, so reload() keeps x=1.
        if (shopWebView.getUrl() != null && stripQuery(shopWebView.getUrl()).equals(stripQuery(shopUrl))) {
            shopWebView.reload();
        } else {
            if(!TextUtils.isEmpty(shopUrl)){
                shopWebView.loadUrl(shopUrl);
            }
        }
    }

    /**
     * Cuts at the first '?'. A URL with no '?', or one starting with '?' (index 0), is returned
     * whole, and null or empty input is returned as is.
     */
    private String stripQuery(String url) {
        if (!TextUtils.isEmpty(url)) {
            int index = url.indexOf("?");
            if (index > 0) {

                url = url.substring(0, index);
            }
        }
        return url;
    }

    @Override
    public void pageError(View view, String url, String errorCode) {
        // The web view still reports the failed load finished; the error view stays until a retry.
        showLoadingOnFinish = false;
        if (stateView != null) {
            // Shows the generic error view or the no-network view, depending on connectivity at
            // the time of the error.
            if (NetworkUtil.isNetworkAvailable(activity)) {
                stateView.showError();
            } else {
                stateView.showNoNetwork();
            }
        }
    }

    @Override
    public void pageFinish(View view, String url) {
        Log.i(logTag, "pageFinish: ");
        pageFinished = true;
        if (showLoadingOnFinish) {
            stateView.showContent();
        }
        // Only the first finished page sends a sign-state request, and it passes false so no login
        // dialog appears.
        if (pendingInitialLoad) {
            pendingInitialLoad = false;
            requestSignState(false);
        }
    }


    @Override
    public void pageStart(View view, String url, Bitmap favicon) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(View view, String url) {
        Log.i(logTag, "shouldOverrideUrlLoading: 拦截的地址是 = " + shopWebView.getUrl());
        stopStayTimer();  // 跳转新的网页之后停止时间定时器
        updateBackButton();
        updateOrdersButton();
        // Non-web schemes are handed to another app, and true tells the web view the load is
        // handled. If no app accepts the URL, the exception is printed and true is still returned,
        // so the page stays.
        if (isNotHttpUrl(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        // false lets the web view load http and https URLs itself.
        return false;
    }

    /**
     * Sticky, so an event posted before registration is still delivered. A new, non-empty address
     * replaces shopUrl. It loads right away only if the web view already shows a page; otherwise
     * it is kept for a later load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onShoppingEvent(EventUtil.ShoppingEvent event) {
        if (!TextUtils.isEmpty(event.shoppingUrl)
                && !TextUtils.equals(event.shoppingUrl, shopUrl)) {
            shopUrl = event.shoppingUrl;
            if (shopWebView == null || TextUtils.isEmpty(shopWebView.getUrl())) {
                return;
            }
            stateView.showLoading();
            loadShopUrl();

        }
    }

    @Override
    public void onInvisible() {
        // While hidden, every timed behaviour stops: the countdown resets to 0 so it restarts from
        // browseCanGetGoldTime, the tips hide, all queued handler messages are dropped and the
        // stay timer stops.
        super.onInvisible();
        countDownSeconds = 0;
        llTips.setVisibility(View.GONE);
        timerHandler.removeMessages(2);
        timerHandler.removeMessages(1);
        timerHandler.removeCallbacksAndMessages(null);
        stopStayTimer();  // 不可见时间停止计时
    }

    @Override
    public void lazyLoad(boolean needLoad, boolean viewDestroyed) {
        super.lazyLoad(needLoad, viewDestroyed);
        // Runs each time the fragment turns visible. After the first time, state 1 is applied again
        // so the countdown that onInvisible reset starts over. showBrowseTips still shows at most
        // once.
        if (!needLoad && newPersonState == 1) {
            setNewPersonState(1);
        }
    }

    @Override
    public String getCurrentPageName() {
        return "home_shop";
    }

    /**
     * Static, and holding the fragment only weakly, so queued delayed messages do not keep the
     * fragment reachable. A message that arrives after the fragment is collected is ignored.
     */
    private static class ShoppingHandler extends Handler {

        private final WeakReference<ShoppingFragment> fragmentRef;

        ShoppingHandler(ShoppingFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ShoppingFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (msg.what == 1) {
                // 计时
                fragment.updateCountDown();
                return;
            }
            if (msg.what == 2) {
                // 自动隐藏Tips
                fragment.llTips.setVisibility(View.GONE);
            }
        }
    }

    /**
     * In state 2 a badge tap claims the reward. In state 3 it requests the sign state again with
     * login prompting on, and a claimed state then opens the weekly dialog. The click report
     * carries the state at tap time, before any response changes it.
     */
    @OnClick({R2.id.ll_shop_new_person,R2.id.img_back,R2.id.tv_my_orders})
    public void onViewClicked(View view){
        int viewId = view.getId();
        if (viewId == R.id.ll_shop_new_person) {
            if (newPersonState == 2) {
                sendNewPersonReward();
            } else if (newPersonState == 3) {
                requestSignState(true);
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("gift_state", "" + newPersonState);
            EventReporter.sendClickEventWithParams(getCurrentPageName(), "new_person_gift", params);
        } else if (viewId == R.id.img_back) {
            onBack();
            EventReporter.sendClickEvent(getCurrentPageName(), "back");
        } else if (viewId == R.id.tv_my_orders) {
            WebUtils.openPublicWeb(activity, "https://mobile.yangkeduo.com/orders.html");
            EventReporter.sendClickEvent(getCurrentPageName(), "order");
        }
    }

    private void sendNewPersonReward() {
        // The login check may prompt, and when it fails no request is sent.
        if (!LoginChecker.checkLogin(activity, true)) return;
        RepositoryManager.getInstance().obtainRetrofitService(ApiService.class)
                .getReward()
                .compose(RxSchedulers.applySchedulers())
                .flatMap(ShoppingFragment::wrapRewardData)
                .subscribe(new ApiErrorCallback<ShopSignModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onInterceptFailure(ApiException e) {

                    }

                    @Override
                    public void onNext(ShopSignModel shopSignModel) {
                        if (shopSignModel == null) {
                            return;
                        }
                        signModel = shopSignModel;
                        // Uses the same branches as requestSignState, except that a claimed reward
                        // always opens the weekly dialog and the daily guide check is skipped.
                        if (signModel.todayReward == 0 && signModel.remainReward == 1) {
                            setNewPersonState(1);
                        } else if (signModel.todayReward == 1) {
                            setNewPersonState(3);
                            markSignDetailImages();
                            showSignDetailDialog();
                        }
                    }
                });
    }

    /**
     * Unwraps the response body. Observable.just does not accept null, so a null data field ends
     * the stream with an error inside flatMap instead of reaching onNext.
     */
    private static ObservableSource wrapRewardData(BaseResponseBean<ShopSignModel> response) {
        return Observable.just(response.data);
    }

    /**
     * showLoginDialog decides both whether the login check may prompt and whether a claimed state
     * also opens the weekly detail dialog.
     */
    private void requestSignState(boolean showLoginDialog) {
        if (!LoginChecker.checkLogin(activity, showLoginDialog)) return;
        RepositoryManager.getInstance().obtainRetrofitService(ApiService.class)
                .shopSign()
                .compose(RxSchedulers.applySchedulers())
                .flatMap(ShoppingFragment::wrapSignData)
                .subscribe(new ApiErrorCallback<ShopSignModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onInterceptFailure(ApiException e) {

                    }

                    @Override
                    public void onNext(ShopSignModel shopSignModel) {
                        if (shopSignModel == null) {
                            return;
                        }
                        signModel = shopSignModel;
                        if (signModel.todayReward == 0 && signModel.remainReward == 1) {
                            // The daily guide check runs before the badge enters the countdown
                            // state.
                            checkRewardDate(signModel);
                            setNewPersonState(1);
                        } else if (signModel.todayReward == 1) {
                            setNewPersonState(3);
                            if (showLoginDialog) {
                                markSignDetailImages();
                                showSignDetailDialog();
                            }
                        }
                    }
                });
    }

    private static ObservableSource wrapSignData(BaseResponseBean<ShopSignModel> response) {
        return Observable.just(response.data);
    }

    /**
     * Edits signModel.items in place; the detail dialog shows the same list. Items before index
     * rewardTimes are marked claimed and the rest unclaimed. The first unclaimed item is flagged
     * for tomorrow when a reward remains, and the last item then gets a seventh-day image. For
     * example, rewardTimes 3, remainReward 1 and seven items: indexes 0 to 2 are claimed, 3 is
     * tomorrow, and 6 gets the unclaimed seventh-day image.
     */
    private void markSignDetailImages() {
        List<ShopSignDetailModel> details = signModel.items;
        if (details != null && details.size() > 0) {
            for (int i = 0; i < details.size(); i++) {
                ShopSignDetailModel detailModel = details.get(i);
                if (i <= signModel.rewardTimes - 1) {
                    //是已领取
                    detailModel.imageUrl = signModel.pinduoduoRewarded;
                    detailModel.hasGetGold = true;
                } else {
                    //是未领取
                    detailModel.imageUrl = signModel.pinduoduoRewardNo;
                    detailModel.hasGetGold = false;
                    if (i == signModel.rewardTimes && signModel.remainReward == 1) {
                        //是明天可领
                        detailModel.canGetTomorrow = true;
                    }
                }
                if (i == details.size() - 1) {
                    //第七天
                    if (signModel.remainReward == 1) {
                        //第七天未领
                        detailModel.imageUrl = "https://img.shop-app.example/app/img_shop_sign_7_no.webp";
                    } else {
                        //第七天已领
                        detailModel.imageUrl = "https://img.shop-app.example/app/img_shop_sign_7_has.webp";
                    }
                }
            }
        }
    }

    /**
     * The week's rewards prepared by markSignDetailImages, with today's coins.
     */
    private void showSignDetailDialog() {
        if (activity != null && !activity.isFinishing()) {
            new ShopSignDetailDialog(activity, signModel.curCoins, null, signModel.items).show();
        }
    }

    /**
     * Time the guide dialog was last shown; 0 when nothing has been stored yet.
     */
    private final String noRewardLastTimeKey = "key_shop_no_reward_last_time";


    // 计算上次记录时间与当前时间相差的天数
    private void checkRewardDate(ShopSignModel signModel) {
        if (signModel == null) {
            return;
        }
        long oldTime = CacheStore.getLong(noRewardLastTimeKey, 0L);
        long currentTime = LocaleTimeTask.getInstance().getCurrentTime();
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Both times go through the same formatter before DateUtils.daysBetween compares them. A
        // result of 0 or less returns without storing or showing anything.
        int day = DateUtils.daysBetween(dfs.format(new Date(oldTime)), dfs.format(new Date(currentTime)));
        if (day <= 0) {
            return;
        }
        // Once a day, a user who has not taken today's reward is shown the browse guide.
        CacheStore.putLong(noRewardLastTimeKey, currentTime);
        if (activity != null && !activity.isFinishing()) {
            new ShopGuideRewardDialog(activity, null, null).show();
        }
    }

    private void setNewPersonState(int newPersonState) {
        // Without a sign model nothing changes, not even the stored state. Every accepted state
        // makes the badge visible; state 1 shows the countdown text, states 2 and 3 hide it.
        if(signModel == null){
            return;
        }
        this.newPersonState = newPersonState;
        //拿到最新的状态
        flShopNewPerson.setVisibility(View.VISIBLE);
        if (newPersonState == 1) {
            imgNewPersonGift.noDefaultLoadImage()
                    .setImage("https://img.shop-app.example/app/icon_shop_new_person_cutdown.webp");
            tvNewPersonCountDown.setVisibility(View.VISIBLE);
            // Starts the countdown at once. updateCountDown can call back into this method with
            // state 2 when the count runs out.
            updateCountDown();
            showBrowseTips();
        } else if (newPersonState == 2) {
            imgNewPersonGift.noDefaultLoadImage()
                    .setImage("https://img.shop-app.example/app/icon_shop_new_person_get_gold.png");
            tvNewPersonCountDown.setVisibility(View.GONE);
        } else if (newPersonState == 3) {
            imgNewPersonGift.noDefaultLoadImage()
                    .setImage("https://img.shop-app.example/app/icon_shop_new_person_has_get_gold.webp");
            tvNewPersonCountDown.setVisibility(View.GONE);
        }
    }

    //展示tips：浏览几秒获得几个金币，5秒后由handler消除提示
    private void showBrowseTips() {
        if (tipsShown) {
            return;
        }
        tipsShown = true;
        llTips.setVisibility(View.VISIBLE);
        //tips显示
        tvTips.setText(String.format("浏览%d秒，立领%d金币", signModel.browseCanGetGoldTime, signModel.curCoins));
        imgTriangle.noDefaultLoadImage()
                .setImage("https://img.shop-app.example/app/icon_timer_triangle.png");
        // When message 2 fires, ShoppingHandler hides the tips. onInvisible drops the message and
        // hides the tips itself.
        timerHandler.sendEmptyMessageDelayed(2, 5000);
    }

    //更新倒计时
    private void updateCountDown() {
        // Removing any queued tick keeps a single chain of one-second messages. A count of 0 is
        // reloaded from browseCanGetGoldTime, and if that is below 1 the badge moves straight to
        // state 2. Otherwise the value is shown and decremented, and then another tick is queued,
        // or at 0 state 2 is set. For example, with 3 the badge shows 3, 2 and 1 a second apart,
        // then switches to state 2 right after showing 1.
        if (timerHandler != null) {
            timerHandler.removeMessages(1);
        }
        if (countDownSeconds == 0) {
            if (signModel != null) {
                countDownSeconds = signModel.browseCanGetGoldTime;
            }
        }
        if (countDownSeconds < 1) {
            //到0状态变更
            setNewPersonState(2);
            return;
        }
        String secondText = "" + countDownSeconds;
        SpannableStringBuilder spannableStringBuilder
                = new SpannableStringBuilder(secondText);
        spannableStringBuilder.setSpan(
                TextSpanFactory.getInstance().createSpan(),
                0,
                secondText.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvNewPersonCountDown.setText(spannableStringBuilder);
        countDownSeconds--;
        if (countDownSeconds > 0) {
            timerHandler.sendEmptyMessageDelayed(1, 1000);
        } else {
            //到0状态变更
            setNewPersonState(2);
        }
    }

    /**
     * Starts only for a loaded shop page that is not a login or chat page. stopStayTimer has no
     * such check.
     */
    private void startStayTimer() {
        if (shouldTrackStay()) {
            NewsTimerUtil.startTimer(activity, getCurrentPageName(), "pdd");
        }
    }

    private void stopStayTimer() {
        NewsTimerUtil.stopTimer(activity, getCurrentPageName(), "pdd");
    }

    /**
     * A URL containing "login" or "chat_detail" anywhere, even inside a query value, excludes the
     * page.
     */
    private boolean shouldTrackStay() {
        return shopWebView != null && !TextUtils.isEmpty(shopUrl) && !TextUtils.isEmpty(shopWebView.getUrl())
                && !shopWebView.getUrl().contains("login") && !shopWebView.getUrl().contains("chat_detail");
    }

    private void onPageLoaded() {
    }

}
