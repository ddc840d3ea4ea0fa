/*
 * Runs the app's main screen: a bottom bar of up to five tabs, whose fragments share one
 * container, and a full-screen container that first holds a start page and later a shop page. On
 * create it fires background requests (tab list, cold start, switch request) and builds every tab
 * from a cached tab list or the default keys 0..4. It then either opens a pending deep-link
 * destination or shows the start page. Shop URLs, the timer dialog, queued web pages and the
 * invite check wait on startPageFinished until onStartPageClosed runs, which can come from
 * initTabs, the splash-close event or a login event. Intent extras, from the first intent and from
 * later ones, pass through an ordered list of target resolvers, and EventBus subscribers react to
 * login, logout, web-page, splash and shop-dialog events.
 */
package com.zalveto.explorer.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.LogcatLogStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.tencent.bugly.beta.Beta;
import com.zalveto.agile.base.delegate.IBack;
import com.zalveto.agile.mvp.IPresenter;
import com.zalveto.annotation.Route;
import com.zalveto.explorer.R;
import com.zalveto.explorer.main.resolver.IMainTargetResolver;
import com.zalveto.explorer.main.resolver.UrlTargetResolver;
import com.zalveto.explorer.main.tab.HomeTabCallBack;
import com.zalveto.explorer.main.tab.HomeTabList;
import com.zalveto.explorer.main.tab.HomeTabLoader;
import com.zalveto.explorer.main.view.BottomView;
import com.zalveto.framework.common.Constants;
import com.zalveto.framework.common.base.BaseActivity;
import com.zalveto.framework.common.base.IRefresh;
import com.zalveto.framework.common.device.DeviceIdHelper;
import com.zalveto.framework.common.event.LoginOrLogoutEvent;
import com.zalveto.framework.common.event.WebPageEvent;
import com.zalveto.framework.common.js.JsConfigTask;
import com.zalveto.framework.common.newsTimer.NewsTimerUtil;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.common.share.invite.InviteSerVice;
import com.zalveto.framework.common.spi.HomeService;
import com.zalveto.framework.common.spi.HomeTabService;
import com.zalveto.framework.common.spi.InspectCheatService;
import com.zalveto.framework.common.spi.MyService;
import com.zalveto.framework.common.spi.PushService;
import com.zalveto.framework.common.spi.ShopService;
import com.zalveto.framework.common.spi.StartPageService;
import com.zalveto.framework.common.spi.TaskService;
import com.zalveto.framework.common.spi.TimerDialogService;
import com.zalveto.framework.common.spi.ad.AdService;
import com.zalveto.framework.common.spi.ad.PlayAdService;
import com.zalveto.framework.common.spi.ad.Popcorn.PopcornAdService;
import com.zalveto.framework.common.start.ColdRequestCallBack;
import com.zalveto.framework.common.start.ColdStartRequest;
import com.zalveto.framework.common.start.SwitchRequest;
import com.zalveto.framework.common.start.TimerInitListener;
import com.zalveto.framework.common.start.TimerInitRequest;
import com.zalveto.framework.common.utils.EventUtil;
import com.zalveto.framework.common.utils.DateUtils;
import com.zalveto.framework.common.utils.LoginChecker;
import com.zalveto.framework.common.utils.WebUtils;
import com.zalveto.framework.common.utils.YMUtils;
import com.zalveto.framework.common.utils.deeplink.DeepLinkHandler;
import com.zalveto.framework.service.ServiceManager;
import com.zalveto.framework.thread.DelayTaskDispatcher;
import com.zalveto.framework.thread.ThreadPool;
import com.zalveto.framework.utils.ActivityUtils;
import com.zalveto.framework.utils.CacheStore;
import com.zalveto.framework.utils.KeyboardUtil;
import com.zalveto.framework.utils.LocaleTimeTask;
import com.zalveto.framework.utils.ResourceUtil;
import com.zalveto.framework.utils.ScreenUtil;
import com.zalveto.framework.utils.StatusBarConfig;
import com.zalveto.framework.utils.ToastUtil;
import com.view.imageview.ImageManager;
import com.view.imageview.view.NetworkImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route("Octopus://app/activity/main")
public class MainActivity extends BaseActivity<IPresenter> implements View.OnClickListener {

    /**
     * Default tab count used when no cached tab list exists; it matches the five title keys 0..4
     * built in initTabs.
     */
    private static final int BOTTOM_TAB_LENGTH = 5;
    @BindView(R.id.main_tab_task_img)
    NetworkImageView mainTabTaskImg;
    @BindView(R.id.fl_home_content)
    FrameLayout flHomeContent;
    @BindView(R.id.main_bottom_divider)
    View mainBottomDivider;
    @BindView(R.id.main_bottom_layout)
    LinearLayout mainBottomLayout;
    @BindView(R.id.fl_start_content)
    FrameLayout startContent;

    /**
     * Screen coordinates of the short-video image, or of the bottom bar when that image is hidden.
     * shouldSkipTouch computes them on its first call while the field is null and reuses them
     * after that.
     */
    public int[] bottomTabPosition;
    /**
     * 底部tab的view id 与 tab 下标的对应
     */
    private LinkedHashMap<Integer, Integer> tabIndexByViewId = new LinkedHashMap<>();
    /**
     * Tab key from 0 to 4. It indexes tabFragments and bottomViews alike, because initTabs appends
     * views in key order.
     */
    private int currentTab = 0;
    /**
     * A value of -1 means no tab has been shown yet, so the first updateTabSelection sees a change
     * and switchFragment has nothing to hide.
     */
    private int previousTab = -1;
    private LinkedHashMap<Integer, String> tabTitles;
    /**
     * Indexed by tab key; a tab hidden by the tab list still gets its fragment here.
     */
    private Fragment[] tabFragments;
    /**
     * Holds all five views in key order, including ones set to GONE, so bottomViews.get(k) is the
     * view for tab key k.
     */
    private List<BottomView> bottomViews = new ArrayList<>();
    /**
     * Fragment placed in the full-screen container; onStartPageClosed sets it back to null once it
     * has been removed.
     */
    private Fragment startFragment;

    private boolean okHttpConfigured = false;
    /**
     * Tells the first onResume apart from later ones; it is cleared at the end of every onResume.
     */
    private boolean firstResume = true;
    /**
     * Time of the last back press that showed the exit toast, used for the 2000 ms double-press
     * window.
     */
    private long lastBackPressTime = 0;

    /**
     * Checked in list order by dispatchTargetBundle; the first resolver that returns true stops
     * the loop.
     */
    private List<IMainTargetResolver> targetResolvers;


    /**
     * Gate for the deferred work. It becomes true when no start page is shown or when
     * onStartPageClosed runs, and the shop URL, timer dialog, web page and invite wait until then.
     */
    private boolean startPageFinished = false;
    /**
     * Set by the inspect callback; the invite check needs both this flag and startPageFinished.
     */
    private boolean inspectDone = false;
    /**
     * Set when the timer result arrives before the start page closes; onStartPageClosed shows the
     * dialog and clears it.
     */
    private boolean pendingLeadDialog = false;
    /**
     * Seconds handed to the timer dialog, taken from the TimerInitRequest result.
     */
    private int leadDialogTargetSeconds = 0;

    /**
     * Shop URL that arrived before the start page finished; it is opened and emptied in
     * onStartPageClosed.
     */
    private String targetUrl = "";

    /**
     * Web page URL from a WebPageEvent received before the start page finished; a later event
     * overwrites an earlier one.
     */
    private String pendingWebUrl = "";

    /**
     * Instance started in onPostCreate and stopped in onDestroy; the tasks are posted through the
     * static DelayTaskDispatcher.post.
     */
    private DelayTaskDispatcher delayTaskDispatcher;

    private boolean isShow = true;


    @Override
    public String getCurrentPageName() {
        // Page name passed with every click and exit event this screen reports.
        return "home";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_main_activity;
    }

    @Override
    public void initSimpleData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // When this activity is not the task root and was started by a launcher MAIN intent, the
        // app's task is already running, so finishing returns the user to that task instead of
        // stacking a second main screen.
        if (!isTaskRoot() && intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction())) {
            finish();
            return;
        }
        if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction())) {
            //重置页面跳转目的地
            CacheStore.putString(DeepLinkHandler.DESTINATION_KEY, "");
        }
        // The tab list loads on the thread pool, so its result can come before or after initTabs
        // builds the views; applyTabList handles both orders.
        requestTabList();
        initTargetResolvers();
        requestColdStart();
        startBackgroundTask();

    }

    @Override
    protected boolean shouldSkipTouch(MotionEvent ev) {
        // The position is taken once; later touches compare against the cached value.
        if (bottomTabPosition == null) {
            bottomTabPosition = new int[2];
            if (mainTabTaskImg != null && mainTabTaskImg.getVisibility() == View.VISIBLE) {
                mainTabTaskImg.getLocationOnScreen(bottomTabPosition);
            } else {
                mainBottomLayout.getLocationOnScreen(bottomTabPosition);
            }
        }
        // Returns true for touches at or above the top edge found above. For example, with that
        // edge at y=1800, a touch at 1750 returns true and one at 1850 returns false.
        return ev.getRawY() <= bottomTabPosition[1];
    }

    @Override
    public void configViews() {
        // Binding comes first because showStartPage and initTabs both use bound views.
        // showStartPage runs before initTabs because it may set startPageFinished, which initTabs
        // checks at its end.
        ButterKnife.bind(this);

        showStartPage();
        initTabs();

    }

    /**
     * Tab keys to show, in bar order, taken from the cache, the server response or the default
     * 0..4. The positions in this list set the short-video image offset and the fallback first
     * tab.
     */
    private List<Integer> tabIdList;
    /**
     * Key of the short-video tab, set while that tab is built; updateTaskImage uses it to place
     * the image.
     */
    private int initialTab;

    /**
     * 初始化下方tab
     */
    private void initTabs() {
        // Skipped when applyTabList has already filled the list from the server before the views
        // were built.
        if (tabIdList == null) {
            tabIdList = new ArrayList<>();
            // The cached list is used only when it holds at least one key; otherwise all five keys
            // 0..4 are shown.
            HomeTabList tab = CacheStore.getObject("key_home_tab_list", HomeTabList.class);
            if (tab != null && tab.tabList != null && tab.tabList.size() != 0) {
                tabIdList.clear();
                tabIdList.addAll(tab.tabList);
            } else {
                for (int i = 0; i < BOTTOM_TAB_LENGTH; i++) {
                    tabIdList.add(i);
                }
            }
        }

        // This image sits over the short-video tab slot; updateTaskImage sets its position and
        // width.
        mainTabTaskImg.noDefaultLoadImage().setImage("https://img.example/app/icon_tab_bottom_short_video.webp");

        // The LinkedHashMap keeps insertion order, so the loop below adds the views to the bar in
        // key order 0 to 4.
        tabTitles = new LinkedHashMap<>();
        tabTitles.put(0, ResourceUtil.getString(R.string.tab_home));
        tabTitles.put(1, ResourceUtil.getString(R.string.tab_scratch_card));
        tabTitles.put(2, ResourceUtil.getString(R.string.tab_short_video));
        tabTitles.put(3, ResourceUtil.getString(R.string.tab_task));
        tabTitles.put(4, ResourceUtil.getString(R.string.tab_my));

        //Fragment 创建
        tabFragments = new Fragment[tabTitles.size()];
        Set<Integer> set = tabTitles.keySet();
        // Every key gets a view and a fragment, even a hidden one, so applyTabList can later show
        // or hide tabs without rebuilding them.
        for (int key : set) {
            String title = tabTitles.get(key);
            BottomView tab = new BottomView(this);
            LinearLayout.LayoutParams tabLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            if (key == 0) {
                tabIndexByViewId.put(R.id.main_bottom_tab_main, 0);
                //1.tab初始化
                tab.configure(title, R.mipmap.icon_tab_home_black, R.mipmap.icon_tab_home_gray, R.mipmap.icon_tab_home_white);
                tab.setId(R.id.main_bottom_tab_main);
                //2.创建 HomeFragment
                Bundle bundle = this.getIntent().getExtras();
                // The home fragment receives the launching intent's extras.
                tabFragments[0] = ServiceManager.getByClass(HomeService.class).getHomeFragment(bundle, this);

            } else if (key == 1) {
                tabIndexByViewId.put(R.id.main_bottom_tab_scratch_card, 1);
                tab.configure(title, R.mipmap.icon_tab_scratch_card_black, R.mipmap.icon_tab_scratch_card_gray, R.mipmap.icon_tab_scratch_card_white);
                tab.setId(R.id.main_bottom_tab_scratch_card);
                //创建刮刮卡 任务fragment
                String url = "https://h5.example/browser/guagua.html";
                // Tabs 1 and 3 are both web task fragments from TaskService; they differ only in
                // page URL and index.
                tabFragments[1] = ServiceManager.getByClass(TaskService.class).getFragment(this, url, 1);

            } else if (key == 2) {
                initialTab = 2;
                tabIndexByViewId.put(R.id.main_bottom_tab_short_video, 2);
                tab.configure(title, R.mipmap.icon_tab_scratch_card_black, R.mipmap.icon_tab_scratch_card_gray, R.mipmap.icon_tab_scratch_card_white);
                tab.setId(R.id.main_bottom_tab_short_video);
                Bundle bundle = this.getIntent().getExtras();
                // The short-video fragment also receives the launching intent's extras.
                tabFragments[2] = ServiceManager.getByClass(HomeService.class).getShortFragment(bundle, this);

            } else if (key == 3) {
                tabIndexByViewId.put(R.id.main_bottom_tab_get_money, 3);
                tab.configure(title, R.mipmap.icon_tab_task_black, R.mipmap.icon_tab_task_gray, R.mipmap.icon_tab_task_white);
                tab.setId(R.id.main_bottom_tab_get_money);
                //创建任务fragment
                String url = "https://h5.example/browser/index.html";
                tabFragments[3] = ServiceManager.getByClass(TaskService.class).getFragment(this, url, 3);

            } else if (key == 4) {
                tabIndexByViewId.put(R.id.main_bottom_tab_my, 4);
                tab.configure(title, R.mipmap.icon_tab_my_black, R.mipmap.icon_tab_my_gray, R.mipmap.icon_tab_my_white);
                tab.setId(R.id.main_bottom_tab_my);
                tabFragments[4] = ServiceManager.getByClass(MyService.class).getFragment(this);
            }
            // Width 0 with weight 1 splits the bar evenly among the visible tabs, since GONE views
            // take no space.
            tabLp.weight = 1;
            mainBottomLayout.addView(tab, tabLp);
            // The key is stored as the tag so applyTabList can map each view back to its tab.
            tab.setTag(key);
            tab.setVisibility(tabIdList.contains(key) ? View.VISIBLE : View.GONE);
            bottomViews.add(tab);
            tab.setOnClickListener(this);
        }

        // The short video is selected by default when it is listed; otherwise the first listed key
        // is. For example, [0,3,4] selects 0.
        if (tabIdList.contains(2)) {
            currentTab = 2;
        } else {
            currentTab = tabIdList.get(0);
        }
        //调整小视频图标的位置与显示
        updateTaskImage(tabIdList, initialTab);
        // With previousTab still -1, this call always switches to and shows the chosen fragment.
        updateTabSelection(true);

        // This runs after the views exist because onStartPageClosed uses mainBottomDivider and
        // startContent.
        if (startPageFinished) {
            onStartPageClosed();
        }
        // The red-dot check runs after the tabs exist, because it reads bottomViews.get(1).
        scheduleRedDotCheck();
    }

    private void updateTaskImage(List<Integer> tabIdList, int tab) {
        // An empty list returns early, which also avoids dividing by zero below.
        if (tabIdList.size() <= 0) {
            return;
        }
        int i = 0;
        // Finds the tab's position in the shown list; if the key is missing, the position stays 0,
        // but then its view is GONE and the image is hidden below.
        for (int j = 0; j < tabIdList.size(); j++) {
            if (tabIdList.get(j) == tab) {
                i = j;
            }
        }
        if (bottomViews == null || bottomViews.size() <= 0) {
            return;
        }

        // Relies on bottomViews being indexed by tab key.
        if (bottomViews.get(tab).getVisibility() == View.VISIBLE) {
            // Each visible tab is a screen width divided by the number of listed tabs. For
            // example, 1080 px with five tabs gives width 216 and, for position 2, leftMargin 432.
            int width = ScreenUtil.getScreenWidth(this) / tabIdList.size();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainTabTaskImg.getLayoutParams();
            layoutParams.leftMargin = i * width;
            layoutParams.width = width;
            mainTabTaskImg.setLayoutParams(layoutParams);
            mainTabTaskImg.setVisibility(View.VISIBLE);
        } else {
            mainTabTaskImg.setVisibility(View.GONE);
            //这里相当于关闭了小视频页面，
            NewsTimerUtil.reportWaitingById(this, "home_main", "news");

        }
    }

    /**
     * 延迟检查刮刮卡红点
     */
    private void scheduleRedDotCheck() {
        // Posted so the check runs later, after initTabs has returned.
        DelayTaskDispatcher.post(() -> checkScratchCardRedDot());
    }

    /**
     * 根据上次点击刮刮卡的时间，判断红点
     */
    private void checkScratchCardRedDot() {
        if (bottomViews.size() > 1) {
            // Index 1 is the scratch-card tab because the views are kept in key order.
            BottomView scratchCardTab = bottomViews.get(1);
            if (scratchCardTab != null) {
                // The click time is stored in onClick. The default 0 means never clicked, which
                // gives a 1970 date and so a positive day gap.
                long scratchCardTime = CacheStore.getLong("key_click_scratch_card_time", 0L);
                long time = LocaleTimeTask.getInstance().getCurrentTime();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Both times are formatted to the same pattern and compared by
                // DateUtils.daysBetween. The dot is only turned on here; switchToTab hides it when
                // the tab is tapped.
                long days = DateUtils.daysBetween(format.format(new Date(scratchCardTime)), format.format(new Date(time)));
                if (days > 0) {
                    scratchCardTab.setRedRedDot(View.VISIBLE);
                }
            }
        }
    }

    private void showStartPage() {

        //判断是否从深层接口中获取过url，优先显示这个url的内容
        if (DeepLinkHandler.openPendingDestination()) {
            // Posts the finish event here because no start page will be shown to post it.
            EventUtil.postStartPageFinishSticky();
            // No start page is shown, so it counts as finished; initTabs then runs the close steps.
            startPageFinished = true;
        } else {

            // The fragment is created once; a second call reuses it.
            if (startFragment == null) {
                startFragment = ServiceManager.getByClass(StartPageService.class).getStartPageFragment(this);
            }
            if (startFragment != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.fl_start_content, startFragment);
                transaction.commitAllowingStateLoss();
                // Runs the add at once, so the start page is attached before initTabs builds the
                // tabs.
                fragmentManager.executePendingTransactions();
            } else {
                //如果没有 直接状态为已结束
                startPageFinished = true;
            }
        }

    }

    private void onStartPageClosed() {
        // This method can run several times (from initTabs, the splash event and login). Later
        // runs skip the removal because startFragment is null, and each pending value is cleared
        // once used, while Bugly setup and the invite check repeat.
        this.startPageFinished = true;

        try {
            // An open shop page (handleShopUrl) stays in the container.
            startContent.setVisibility(getSupportFragmentManager().findFragmentByTag("shop") == null ? View.GONE : View.VISIBLE);
            if (startFragment != null && startContent != null) {
                // Fragment changes are made only while the activity is alive; committing with
                // state loss allowed avoids an exception after the state has been saved.
                if (ActivityUtils.isActivityAlive(this)) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(startFragment);
                    transaction.commitAllowingStateLoss();
                    fragmentManager.executePendingTransactions();
                    // Clears any views left in the container and drops the reference, so later
                    // calls skip this block.
                    startContent.removeAllViews();
                    startFragment = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Posted on every call, including the deep-link path that already posted it in
        // showStartPage.
        EventUtil.postStartPageFinishSticky();

        //处理购物跳转
        if (!TextUtils.isEmpty(targetUrl)) {
            // A pending shop URL takes priority. A pending timer dialog is not shown in that case
            // and stays flagged for a later call.
            handleShopUrl(targetUrl);
            targetUrl = "";
        } else {
            if (pendingLeadDialog) {
                showTimerDialog();
                pendingLeadDialog = false;
            }
        }
        // The last WebPageEvent received before the start page closed is opened now.
        if (!TextUtils.isEmpty(pendingWebUrl)) {
            WebUtils.openPublicWeb(MainActivity.this, pendingWebUrl);
            pendingWebUrl = "";
        }


        initBugly();
        // The keyboard is hidden after 500 ms, posted on the divider view.
        mainBottomDivider.postDelayed(() -> hideSoftInput(), 500);

        // Whichever comes second, this call or onInspectResult, opens the invite check, because
        // both flags must be set.
        tryShowInvite();
    }

    private void hideSoftInput() {
        KeyboardUtil.hideSoftInput(mainBottomDivider);
    }

    private void initBugly() {
        try {
            // Bugly Beta is set up only after the start page, and MainActivity is added to the
            // activities allowed to show upgrade screens.
            Beta.init(this, false);
            Beta.canShowUpgradeActs.add(MainActivity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initMultiData() {
        // These three tasks are queued on the delay dispatcher instead of running inline.
        DelayTaskDispatcher.post(() -> handleIntentExtras());//处理splash传递过来的 问题
        DelayTaskDispatcher.post(() -> initOkHttp());
        DelayTaskDispatcher.post(() -> initTimer());
    }

    private void handleIntentExtras() {
        if (getIntent() != null) {
            Bundle paramBundle = this.getIntent().getExtras();
            // Extras from the launching intent go through the same resolvers as onNewIntent.
            dispatchTargetBundle(paramBundle);
        }

    }

    private void initOkHttp() {
        //提前初始化图片加载用的OKhttp
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Hands a fresh OkHttp builder to the image loader ahead of image loading.
        ImageManager.getInstance().setOkHttpBuilder(builder);
        if (!okHttpConfigured) {
            okHttpConfigured = true;
        }
    }

    private void initTimer() {
        startTimerInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (delayTaskDispatcher != null) {
            // Stops the dispatcher started in onPostCreate.
            delayTaskDispatcher.stop();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Works out whether this is the first open of a calendar day. For example, a stored time
        // of 0 (first run) gives a positive day gap, so the flag is true; a second start on the
        // same day gives 0, so the flag is false. The current time is then stored.
        if (firstResume) {

            //第一次进入app 设置标志位
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long startTime = CacheStore.getLong("key_app_start_time", 0L);
            long time = LocaleTimeTask.getInstance().getCurrentTime();
            long days = DateUtils.daysBetween(format.format(new Date(startTime)), format.format(new Date(time)));
            if (days <= 0) {
                //同一天内
                CacheStore.putBoolean("key_app_is_first_open", false);
            } else {
                //跨天
                CacheStore.putBoolean("key_app_is_first_open", true);
            }
            CacheStore.putLong("key_app_start_time", time);

            DelayTaskDispatcher.post(() -> initLogger());
            DelayTaskDispatcher.post(() -> initPush());
            DelayTaskDispatcher.post(() -> initDeviceInfo());
            DelayTaskDispatcher.post(() -> initPlayAd());
            // Runs directly, unlike the posted tasks above; its callback leads to scheduleInspect.
            initInspectCheat();
        }

        //非首次恢复时
        if (!firstResume) {
            // On later resumes the cold-start request is repeated once a calendar day has passed
            // since the stored cold-start time; this uses the system clock, not LocaleTimeTask. A
            // stored 0 triggers it on the first later resume.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long coldStartTime = CacheStore.getLong(Constants.coldStartTimeKey, 0L);
            long time = System.currentTimeMillis();
            long days = DateUtils.daysBetween(format.format(new Date(coldStartTime)), format.format(new Date(time)));
            if (days > 0) {
                //大于一天
                requestColdStart();
                //保存最新时间
                CacheStore.putLong(Constants.coldStartTimeKey, time);
            }
        }
        firstResume = false;
    }

    private void initDeviceInfo() {
        DeviceIdHelper.initJLibrary(this);
        DeviceIdHelper.fetchDeviceIds(this);
    }

    private void initPush() {
        ServiceManager.getByClass(PushService.class).initPush(getApplicationContext());
    }

    private void initLogger() {
        // Logs go to logcat under the tag xxq with two stack lines and no thread info.
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .logStrategy(new LogcatLogStrategy())
                .methodCount(2)
                .methodOffset(0)
                .tag("xxq")
                .build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
        });
    }

    private void initPlayAd() {
        ServiceManager.getByClass(PlayAdService.class).initSdk(this);
        // The JS config task runs on the thread pool after the ad SDK init call returns.
        initJsTask();

    }

    private void initJsTask() {
        ThreadPool.getInstance().execute(new JsConfigTask());
    }

    private void onCheatInitDone(boolean inited) {

        // The init flag is ignored; the inspect request is scheduled either way.
        scheduleInspect();
    }

    private void initInspectCheat() {
        ServiceManager.getByClass(InspectCheatService.class).init(this, inited -> {

            onCheatInitDone(inited);
        });
    }

    /**
     * 分别处理tab跳转、url跳转
     */
    private void initTargetResolvers() {
        // Rebuilt on every new intent. The tab resolver goes first, and since it always returns
        // false, UrlTargetResolver also sees every bundle.
        if (targetResolvers == null) {
            targetResolvers = new ArrayList<>();
        }
        targetResolvers.clear();
        targetResolvers.add((activity, paramBundle) -> resolveTargetTab(activity, paramBundle));
        targetResolvers.add(new UrlTargetResolver());
    }


    private boolean resolveTargetTab(Activity activity, Bundle paramBundle) {
        // Maps field_target_tab to a tab: news or video to 2, task to 3, mine to 4, scratch_card
        // to 1, main to 0; other values are ignored. A switch happens only when that tab is not
        // already current, and it passes true, so no refresh runs.
        if (paramBundle.containsKey("field_target_tab")) {
            String target_tab = paramBundle.getString("field_target_tab");
            if (TextUtils.equals(target_tab, "news") || TextUtils.equals(target_tab, "video")) {
                //小视频页面
                if (currentTab != 2) {
                    switchToTab(R.id.main_bottom_tab_short_video, true);
                }
            } else if (TextUtils.equals(target_tab, "task")) {
                // For the task tab, field_news_from is copied into the task fragment's arguments,
                // reusing its existing bundle when it has one.
                String menu_from = paramBundle.getString("field_news_from");
                Fragment gtFragment = tabFragments[3];
                if (gtFragment != null) {
                    if (!TextUtils.isEmpty(menu_from)) {
                        Bundle bundle;
                        if (gtFragment.getArguments() != null) {
                            bundle = gtFragment.getArguments();
                        } else {
                            bundle = new Bundle();
                        }
                        bundle.putString("field_news_from", menu_from);
                        gtFragment.setArguments(bundle);
                    }
                }
                //任务页面
                if (currentTab != 3) {
                    switchToTab(R.id.main_bottom_tab_get_money, true);
                }
            } else if (TextUtils.equals(target_tab, "mine")) {
                //我的
                if (currentTab != 4) {
                    switchToTab(R.id.main_bottom_tab_my, true);
                }
            } else if (TextUtils.equals(target_tab, "scratch_card")) {
                if (currentTab != 1) {
                    switchToTab(R.id.main_bottom_tab_scratch_card, true);
                }
            } else if (TextUtils.equals(target_tab, "main")) {
                if (currentTab != 0) {
                    switchToTab(R.id.main_bottom_tab_main, true);
                }
            }
        }
        // Always false, so dispatch goes on to the next resolver.
        return false;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The instance kept here is the one stopped in onDestroy.
        delayTaskDispatcher = DelayTaskDispatcher.getInstance().start(this);
        // Clears the window background drawable.
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Resolvers are rebuilt, and the new intent's extras are dispatched directly.
        initTargetResolvers();
        Bundle paramBundle = intent.getExtras();
        dispatchTargetBundle(paramBundle);

    }

    private void dispatchTargetBundle(Bundle paramBundle) {
        // No extras means no target, so nothing is dispatched.
        if (paramBundle == null) {
            return;
        }
        for (IMainTargetResolver iMainTargetResolver : targetResolvers) {
            boolean finished = iMainTargetResolver.resolveTarget4Bundle(this, paramBundle);
            if (finished) {
                break;
            }
        }
    }

    private void updateTabSelection(boolean forceRefreshTabFragment) {
        // Returns when currentTab has no view, for example before initTabs has filled bottomViews.
        if (bottomViews == null || currentTab > bottomViews.size() - 1) {
            return;
        }

        if (previousTab != currentTab) {
            //点击不同tab 切换tab
            int len = bottomViews.size();
            for (int i = 0; i < len; i++) {
                BottomView tab = bottomViews.get(i);
                if (tab.getVisibility() == View.VISIBLE) {
                    // When the short video is current, every visible tab gets style 2. Otherwise
                    // the selected tab gets 0 and the rest get 1; for example, currentTab 3 gives
                    // tab 3 style 0 and the others style 1.
                    tab.setCurrentStyle(currentTab == i ? (currentTab == 2 ? 2 : 0) : (currentTab == 2 ? 2 : 1));
                }
            }
            switchFragment();

            // The short-video tab gets a transparent bar with a light divider; the other tabs get
            // a white bar with a dark divider.
            mainBottomLayout.setBackgroundColor(getResources().getColor(currentTab == 2 ? R.color.trans : R.color.white));
            mainBottomDivider.setBackgroundColor(getResources().getColor(currentTab == 2 ? R.color.main_divider_white_style_color_20 : R.color.main_divider_black_style_color));

            //首页与我的使用深色状态栏文字
            if (currentTab == 4 || currentTab == 0) {
                // The home and my tabs use dark status-bar text over a full-screen layout; the
                // other tabs drop the light flag.
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                );
            }

            ServiceManager.getByClass(HomeTabService.class).homeTabSelected(currentTab);

            // Reported on every switch to a tab other than the short video.
            if (currentTab != 2) {
                NewsTimerUtil.reportWaitingById(this, "home_main", "news");
            }
        } else {
            // On a tap on the tab already shown, refresh() runs only when the flag is false, which
            // is the onClick path; switches made by code pass true and skip it.
            Fragment fragment = tabFragments[currentTab];
            if (fragment instanceof IRefresh) {
                if (!forceRefreshTabFragment) {
                    ((IRefresh) fragment).refresh();
                }
            }
        }
    }

    private void switchFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hides the previous fragment only when its index is valid and it is attached.
        if (previousTab >= 0 && previousTab < tabFragments.length) {
            Fragment hidden = tabFragments[previousTab];
            if (hidden != null && hidden.isAdded()) {
                transaction.hide(hidden);
            }
        }
        // The current fragment is added the first time and shown after that. The transaction is
        // committed only when this fragment exists.
        Fragment show = tabFragments[currentTab];
        if (show != null) {
            if (!show.isAdded()) {
                transaction.add(R.id.fl_home_content, show);
            } else {
                transaction.show(show);
            }
            transaction.commitAllowingStateLoss();
            // Runs the transaction at once, so the fragment state matches currentTab when this
            // method returns.
            fragmentManager.executePendingTransactions();
        }
    }

    private void removeShortVideoFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Removes tab 2's fragment; switchFragment adds it again on a later selection, because it
        // checks isAdded.
        Fragment show = tabFragments[2];
        if (show != null && show.isAdded()) {
            transaction.remove(show);
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    @OnClick(R.id.main_tab_task_img)
    public void onClick(View view) {
        // The bottom tabs get this listener in initTabs, and the annotation binds the short-video
        // image, so the image and tab 2 both open the short video.
        int id = view.getId();
        if (id == R.id.main_bottom_tab_main) {
            switchToTab(id, false);
            HashMap<String, String> map = new HashMap<>();
            EventReporter.sendClickEventWithParams(this.getCurrentPageName(), "tab_home", map);
        } else if (id == R.id.main_bottom_tab_get_money) {
            switchToTab(R.id.main_bottom_tab_get_money, false);
            EventReporter.sendClickEvent(this.getCurrentPageName(), "tab_task");
        } else if (id == R.id.main_bottom_tab_my) {
            switchToTab(id, false);
            EventReporter.sendClickEvent(this.getCurrentPageName(), "tab_my");
        } else if (id == R.id.main_bottom_tab_scratch_card) {
            switchToTab(id, false);
            EventReporter.sendClickEvent(this.getCurrentPageName(), "tab_scratch_card");
            // The click time stored here is what checkScratchCardRedDot compares against.
            CacheStore.putLong("key_click_scratch_card_time", LocaleTimeTask.getInstance().getCurrentTime());

        } else if (id == R.id.main_bottom_tab_short_video || id == R.id.main_tab_task_img) {
            switchToTab(R.id.main_bottom_tab_short_video, false);
            EventReporter.sendClickEvent(this.getCurrentPageName(), "tab_short_video");
        }
    }

    @Override
    public StatusBarConfig getStatusBarConfig() {
        return new StatusBarConfig.Builder()
                .setFitsSystemWindows(false)
                .setDarkTheme(false)
                .build();
    }

    private void switchToTab(int viewId, boolean forceRefreshTabFragment) {
        //点击底部tabbar
        if (viewId == R.id.main_bottom_tab_my) {
            //跳转的tab 为我的，需要检测用户 的登录状态
            if (!LoginChecker.checkLogin(this, true)) {
                return;
            }
        }

        if (tabIndexByViewId != null) {
            // A view id not in the map leaves the tabs unchanged but still posts the event below
            // with the current tab.
            if (tabIndexByViewId.containsKey(viewId)) {
                // Keeping the old tab lets updateTabSelection detect the change and switchFragment
                // hide the old fragment.
                previousTab = currentTab;
                currentTab = tabIndexByViewId.get(viewId);
                updateTabSelection(forceRefreshTabFragment);
            }
        }

        // Posted on every call, even when the tab did not change.
        EventUtil.postMainTabClickSticky(currentTab);
        //点击刮刮卡tab的时候，需要去掉tab 上红点提示
        if (viewId == R.id.main_bottom_tab_scratch_card) {
            // The lookup works because each tab view was given this id in initTabs.
            View view = findViewById(viewId);
            if (view != null) {
                if (view instanceof BottomView) {
                    ((BottomView) view).setRedRedDot(View.GONE);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        //已登录且启动页未结束时，不处理返回
        if (!TextUtils.isEmpty(LoginChecker.getToken()) && !startPageFinished) {
            return;
        }
        // An open shop page handles back first. If its onBack returns false, it is removed and the
        // container is hidden; the press is consumed either way.
        Fragment shop = getSupportFragmentManager().findFragmentByTag("shop");
        if (shop instanceof IBack) {
            if (!((IBack) shop).onBack()) {
                getSupportFragmentManager().beginTransaction().remove(shop).commitAllowingStateLoss();
                startContent.setVisibility(View.GONE);
            }
            return;
        }
        // Next the current tab's fragment can consume the press by returning true.
        Fragment fragment = tabFragments[currentTab];
        if (fragment instanceof IBack) {
            boolean needResponse = ((IBack) fragment).onBack();
            if (needResponse) {
                return;
            }
        }
        // Two presses within 2000 ms exit. For example, a press at 10000 ms shows the toast; a
        // second at 11500 ms exits, while one at 12500 ms shows the toast again and restarts the
        // window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtil.show("再按一次退出程序");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // Before the default back handling closes the activity, the exit is reported, the exit
            // event is posted and the start-page sticky event is cleared.
            EventReporter.sendExitEvent(this.getCurrentPageName());
            //用户退出app
            EventUtil.postAppExitEvent();
            //clean eventbus sticky
            EventUtil.clearStartPageFinishSticky();
            super.onBackPressed();
        }
    }

    @Override
    public boolean useEventBus() {
        // Opts into EventBus for the subscriber methods below.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginOrLogoutEvent event) {
        // Type 1 (login) reruns the start-up requests and the close steps, which also marks the
        // start page finished. Type 2 (logout) leaves the my tab, clears the saved destination and
        // unbinds push. Other types are ignored.
        if (event.type == 1) {
            requestColdStart();
            //初始化 inspect接口
            scheduleInspect();
            startBackgroundTask();
            startTimerInit();
            onStartPageClosed();
            YMUtils.reportLoginState(1);
            //push bind
            ServiceManager.getByClass(PushService.class).bindAlias(this);
        } else if (event.type == 2) {
            // The my tab needs a login, so after logout the view moves to the short video.
            if (currentTab == 4) {
                switchToTab(R.id.main_bottom_tab_short_video, true);
            }
            YMUtils.reportLoginState(2);
            //清除页面跳转
            CacheStore.putString(DeepLinkHandler.DESTINATION_KEY, "");
            ServiceManager.getByClass(PushService.class).unBindAlias(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(WebPageEvent event) {
        // Only show events are handled: the page opens at once, or it is queued in pendingWebUrl
        // until the start page closes.
        if (event.show) {
            //open
            if (startPageFinished) {
                WebUtils.openPublicWeb(context, event.url);
            } else {
                pendingWebUrl = event.url;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplashEvent(EventUtil.SplashCloseToMainEvent event) {
        // Runs the close steps when the splash closes.
        onStartPageClosed();
    }

    /**
     * The shop guide's go button (HomeGuideShopDialog): the shop page at the cold start's shop URL,
     * now or once the start page has closed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onHomeShopDialogEvent(EventUtil.HomeShopDialogEvent event) {
        // The sticky event is removed so it is handled only once. The URL comes from the sticky
        // ShoppingEvent that notifyShopUrl posts during the cold start, and nothing happens if
        // that event is absent.
        EventBus.getDefault().removeStickyEvent(event);
        EventUtil.ShoppingEvent shopping = EventBus.getDefault().getStickyEvent(EventUtil.ShoppingEvent.class);
        if (event.goShop && shopping != null) {
            targetUrl = shopping.shoppingUrl;
            if (startPageFinished) {
                handleShopUrl(targetUrl);
                targetUrl = "";
            }
        }
    }

    /**
     * 请求底部tab列表
     */
    private void requestTabList() {
        HomeTabCallBack callBack = response -> applyTabList(response);
        // The loader runs on the thread pool and delivers the list to applyTabList.
        ThreadPool.getInstance().execute(new HomeTabLoader(callBack));
    }

    /**
     * 应用tab列表
     */
    private void applyTabList(List<Integer> response) {
        // Before the tabs are built, or when the list is empty, the response is only stored, and
        // initTabs uses it.
        if (tabIdList == null || tabIdList.size() == 0) {
            tabIdList = new ArrayList<>();
            tabIdList.addAll(response);
            return;
        }
        //判断两个数组是否是一样，不一样，则更新界面
        if (!Arrays.equals(tabIdList.toArray(), response.toArray())) {
            tabIdList.clear();
            tabIdList.addAll(response);
            //有小视频时默认选中小视频，否则选中第一个
            previousTab = currentTab;
            if (tabIdList.contains(2)) {
                currentTab = 2;
            } else {
                currentTab = tabIdList.get(0);
                removeShortVideoFragment();
            }

            if (bottomViews != null && bottomViews.size() > 0) {
                int len = bottomViews.size();
                for (int i = 0; i < len; i++) {
                    BottomView tab = bottomViews.get(i);
                    // Only views tagged with an Integer key in initTabs are updated.
                    if (tab.getTag() instanceof Integer) {
                        int tagId = (int) tab.getTag();
                        tab.setVisibility(tabIdList.contains(tagId) ? View.VISIBLE : View.GONE);
                    }
                }
            }
            updateTabSelection(true);
            updateTaskImage(tabIdList, initialTab);
        }
    }

    /**
     * 冷启动
     */
    private void requestColdStart() {
        // Called from initSimpleData, from a resume on a new day and after login. A finished
        // request sets up ads, shows the shop dialog and posts the cold-start finish event; a shop
        // URL is posted as the sticky ShoppingEvent that onHomeShopDialogEvent reads; back-dialog
        // messages are ignored.
        ColdRequestCallBack callBack = new ColdRequestCallBack() {
            @Override
            public void hasFinishRequest() {
                ServiceManager.getByClass(AdService.class).init(MainActivity.this);
                ServiceManager.getByClass(AdService.class).requestShowAdType(MainActivity.this);
                ServiceManager.getByClass(PopcornAdService.class).updateKey();

                showShopDialog();
                EventUtil.postColdStartFinishEvent();
            }

            @Override
            public void showBackDialog(String dialogMsg) {
            }

            @Override
            public void notifyShopUrl(String targetUrl) {
                EventUtil.postShoppingEventSticky(targetUrl);
            }
        };
        ThreadPool.getInstance().execute(new ColdStartRequest(callBack));
    }

    private void scheduleInspect() {
        // Runs only with a member id, 4000 ms later, posted on the home container view.
        String memberId = LoginChecker.getMemberId();
        if (!TextUtils.isEmpty(memberId)) {
            if (flHomeContent != null) {
                flHomeContent.postDelayed(() -> requestInspect(), 4000);
            }
        }
    }

    private void requestInspect() {

        //inspect 接口回调
        ServiceManager.getByClass(InspectCheatService.class).requestInspect(end -> {
            onInspectResult(end);
        });
    }

    private void onInspectResult(boolean end) {
        // The result flag is ignored; any result marks inspect as done.
        inspectDone = true;
        tryShowInvite();
    }

    private void tryShowInvite() {
        // Returns until both the start page has finished and inspect has answered.
        if (!startPageFinished || !inspectDone) {
            return;
        }
        ServiceManager.getByClass(InviteSerVice.class).hasInspectCheat();
    }

    /**
     * 服务接口
     */
    private void startBackgroundTask() {
        // The switch request runs on the thread pool with no callback here.
        SwitchRequest request = new SwitchRequest();
        ThreadPool.getInstance().execute(request);
    }

    private void startTimerInit() {

        // Runs only for a logged-in user; the result comes back through onTimerInit.
        if (LoginChecker.checkLogin(this, false)) {
            TimerInitListener listener = period -> {
                onTimerInit(period);
            };
            TimerInitRequest request = new TimerInitRequest(listener);
            ThreadPool.getInstance().execute(request);
        }
    }

    /**
     * 在子线程回调，需要切换到主线程处理
     */
    private void onTimerInit(int period) {
        // handleTimerResult updates fields and shows dialogs, so it is moved onto the UI thread.
        ThreadPool.getInstance().runOnUiThread(() -> handleTimerResult(period));
    }

    private void handleTimerResult(int period) {
        // A period of -1 means no dialog; any other value is stored as the dialog's seconds and
        // shown now or after the start page closes.
        if (period != -1) {
            leadDialogTargetSeconds = period;
            //需要弹出计时弹窗
            if (startPageFinished) {
                showTimerDialog();
            } else {
                pendingLeadDialog = true;
            }
        } else {
            onTimerFinished();
        }
    }

    /**
     * 定时器完成的回调
     */
    private void onTimerFinished() {
    }

    private void showTimerDialog() {
        // Checks the flag again, so this is a no-op while the start page is still open; closing
        // the dialog leads to onTimerFinished, which does nothing.
        if (startPageFinished) {
            ServiceManager.getByClass(TimerDialogService.class).showTimerDoubleDialog(this, leadDialogTargetSeconds, () -> {
                onTimerDialogClosed();
            });
        }
    }

    private void onTimerDialogClosed() {
        onTimerFinished();
    }

    private void showShopDialog() {
        // Called when the cold-start request finishes.
        ServiceManager.getByClass(ShopService.class).showHomeShopDialog(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * 处理购物页面
     */
    private void handleShopUrl(String targetUrl) {
        // The shop page (ShopService) opens over the tabs in the full-screen container; back
        // closes it (onBackPressed).
        EventUtil.postShoppingEventSticky(targetUrl);
        // The full-screen container is made visible for the shop page; onStartPageClosed keeps it
        // visible while the shop fragment is present.
        startContent.setVisibility(View.VISIBLE);
        // The shop fragment is tagged shop, which is how onBackPressed and onStartPageClosed find
        // it. Unlike the other transactions here, this one is not run at once.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_start_content, ServiceManager.getByClass(ShopService.class).getFragment(this), "shop")
                .commitAllowingStateLoss();
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void requestData() {
    }

}
