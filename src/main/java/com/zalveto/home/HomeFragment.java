/*
 * Drives the home page: a grid of navigation entries, a lucky bag panel that slides open below one
 * of those entries, and a per-second countdown to the next lucky bag. Data arrives through the
 * HomeContract.View callbacks from the HomePresenter created in initPresenter, and user actions
 * are forwarded to that presenter. The countdown shares state: judgeLuckyBagCountDown loads the
 * cached LuckyStateModel into luckyState and posts message 0, MainHandler turns each message into
 * updateCountDownText, which reposts itself every second until formatCountDown returns empty.
 * Becoming invisible cancels that loop and restores the entry's original text.
 */
package com.zalveto.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalveto.annotation.Route;
import com.zalveto.framework.common.App;
import com.zalveto.framework.common.base.BaseFragment;
import com.zalveto.framework.common.model.DoubleGoldModel;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.common.spi.SearchService;
import com.zalveto.framework.common.utils.LoginChecker;
import com.zalveto.framework.common.utils.WebUtils;
import com.zalveto.framework.service.ServiceManager;
import com.zalveto.framework.utils.CacheStore;
import com.zalveto.framework.utils.LocaleTimeTask;
import com.zalveto.framework.utils.ScreenUtil;
import com.zalveto.framework.utils.TimeUtil;
import com.zalveto.home.dialog.GetDoubleGoldDialog;
import com.zalveto.home.dialog.LuckyBagDialog;
import com.zalveto.home.homemvp.HomeContract;
import com.zalveto.home.homemvp.HomePresenter;
import com.zalveto.home.model.LuckyStateModel;
import com.zalveto.home.model.OpenLuckyBagModel;
import com.zalveto.home.shortVideo.model.HomeTopBgModel;
import com.zalveto.home.shortVideo.model.HomeTopModel;
import com.zalveto.home.shortVideo.model.LuckyBagModel;
import com.zalveto.home.shortVideo.view.adapter.HomeTopAdapter;
import com.zalveto.home.shortVideo.view.adapter.LuckyBagAdapter;
import com.zalveto.home.view.InterceptTouchRelativeLayout;
import com.zalveto.router.Router;
import com.view.imageview.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route("Octopus://app/fragment/home/news")
public class HomeFragment extends BaseFragment implements HomeContract.View {

    /**
     * Created in initPresenter and detached in onDestroy; each call site checks it for null first.
     */
    private HomeContract.Presenter presenter;
    private String logTag = "HomeFragment";

    @BindView(R.id.rlHomeContent)
    InterceptTouchRelativeLayout rlHomeContent;
    @BindView(R.id.rcvHome)
    RecyclerView rcvHome;
    @BindView(R.id.img_home_top)
    LottieAnimationView imgHomeTop;
    @BindView(R.id.llLuckyBagContent)
    RelativeLayout llLuckyBagContent;
    @BindView(R.id.rcvLuckyBag)
    RecyclerView rcvLuckyBag;
    @BindView(R.id.tag)
    TextView tvLuckyBagListTitle;

    private HomeTopAdapter topAdapter;
    private List<HomeTopModel> homeTopList;

    /**
     * Handed over by the top adapter's lucky bag callback, so it stays null until that entry is
     * bound; the countdown methods skip their work while it is null.
     */
    private TextView countDownView;
    private String originalCountDownText; // text shown when no countdown is running

    /**
     * Read by formatCountDown; judgeLuckyBagCountDown sets it from the cache only when the next
     * bag time is still ahead, and requestLuckyState replaces it with a fresh model.
     */
    private LuckyStateModel luckyState;
    private String ttadPosId;
    private HomeTopBgModel homeTopBg;

    private final String ttadSource = "TTad";
    private final String hdSource = "hd";
    private String adType;

    private List<LuckyBagModel> luckyBagList;
    private LuckyBagAdapter luckyBagAdapter;

    private boolean luckyBagAnimating = false;   // true while the collapse animation runs
    private int luckyBagExpandedHeight = 0;     // measured height of the lucky bag panel

    private MainHandler handler = new MainHandler(HomeFragment.this);

    /**
     * Milliseconds to add to SystemClock.elapsedRealtime to get the current time; 0 means it has
     * not been computed or came out unusable, see currentTimeSeconds.
     */
    private long timeBase=0;

    /**
     * Holds the fragment through a WeakReference, so a queued countdown message does not keep it
     * reachable; once the fragment is collected, messages are dropped.
     */
    private static class MainHandler extends Handler {
        private final WeakReference<HomeFragment> fragmentRef;

        MainHandler(HomeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            // Message 0 is the only one handled: the countdown tick sent by judgeLuckyBagCountDown
            // and updateCountDownText.
            switch (msg.what) {
                case 0:
                    fragment.updateCountDownText();
                    break;
            }
        }
    }

    @Override
    public void initPresenter() {
        presenter = new HomePresenter(activity);
        presenter.attachView(HomeFragment.this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_layout_home;
    }

    @Override
    public void configViews() {
        // Binding must come first, because both setup methods and the touch listener below use the
        // bound views.
        ButterKnife.bind(HomeFragment.this, contentView);
        setupHomeTopList();
        setupLuckyBagList();
        // Any touch on the content while the lucky bag panel shows starts its collapse; returning
        // false leaves the touch unconsumed so it still reaches its normal target.
        rlHomeContent.setOnTouchListener((v, event) -> {
            if (llLuckyBagContent.getVisibility() == View.VISIBLE) {
                hideLuckyBagContent();
            }
            return false;
        });
    }

    @Override
    public void requestData() {
        if (presenter != null) {
            presenter.requestHomeTopList();
        }
    }

    private void setupLuckyBagList() {
        rcvLuckyBag.setLayoutManager(new GridLayoutManager(activity, 5));
        luckyBagList = new ArrayList<>();
        luckyBagAdapter = new LuckyBagAdapter(activity, luckyBagList);
        rcvLuckyBag.setAdapter(luckyBagAdapter);
        luckyBagAdapter.setOnItemClickListener(((adapter, view, position) -> onLuckyBagItemClick(adapter, view, position)));
    }

    private void onLuckyBagItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (luckyBagList != null && luckyBagList.size() > position) {
            LuckyBagModel entity = luckyBagList.get(position);
            // Only items with status 2 trigger an open request; taps on other items do nothing.
            if (entity.status == 2) {
                if (presenter != null) {
                    presenter.requestOpenLuckyBag();
                }
            }
        }
    }

    private void setupHomeTopList() {
        int screenWidth = ScreenUtil.getScreenWidth(activity);
        int widthSpace = ScreenUtil.sp2px(30.0f) + ScreenUtil.dp2px(23.0f);
        // Centres the five-column grid: with screenWidth 1080 and widthSpace 150 px, margin = 1.25
        // * (150 - 108) = 52 px per side; if widthSpace is smaller than a tenth of the screen, the
        // margin turns negative.
        int marginSpace = (int)(1.25 * (widthSpace - (screenWidth / 10)));

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rcvHome.getLayoutParams();
        layoutParams.leftMargin = marginSpace;
        layoutParams.rightMargin = marginSpace;
        rcvHome.setLayoutParams(layoutParams);
        rcvHome.setLayoutManager(new GridLayoutManager(activity, 5));
        homeTopList = new ArrayList<>();
        topAdapter = new HomeTopAdapter(activity, homeTopList, getCurrentPageName());
        rcvHome.setAdapter(topAdapter);
        topAdapter.setOnItemClickListener(((adapter, view, position) -> onHomeTopItemClick(adapter, view, position)));
        // The adapter passes the lucky bag entry's TextView here, which becomes the countdown
        // view.
        topAdapter.setLuckyBagListener(luckBgTv -> bindCountDownView(luckBgTv));
    }

    private void onHomeTopItemClick(BaseQuickAdapter adapter, View view, int position) {
        HomeTopModel entity = null;
        // When the position is out of range, entity stays null and only the click report below is
        // sent, without an info field.
        if (homeTopList != null && homeTopList.size() > 0) {
            if (homeTopList.size() > position) {
                entity = homeTopList.get(position);
                if (entity != null) {
                    // The lucky_bag entry opens the list only after the login check passes; true
                    // asks for the list as a direct list call.
                    if (TextUtils.equals("lucky_bag", entity.appHandler)) {
                        if (LoginChecker.checkLogin(activity)) {
                            requestLuckyBagList(true);
                        }
                    } else if (TextUtils.equals("news", entity.appHandler)) {
                        Router.build("Octopus://app/activity/news").go(activity);
                    } else {
                        if (!TextUtils.isEmpty(entity.jumpUrl)) {
                            // Entries without a jump URL are ignored; needLogin adds a login check
                            // before the web page opens.
                            if (!entity.needLogin) {
                                WebUtils.openPublicWebWithOptions(activity, entity.jumpUrl, true, true);
                            } else {
                                if (LoginChecker.checkLogin(activity)) {
                                    WebUtils.openPublicWebWithOptions(activity, entity.jumpUrl, true, true);
                                }
                            }
                        }
                    }
                }
            }
        }
        HashMap<String, String> map = new HashMap<>();
        // The reported position is 1-based, so a tap on position 0 is sent as "1".
        map.put("position", "" + (position + 1));
        if (entity != null) {
            map.put("info", entity.title);
        }
        EventReporter.sendClickEventWithParams(getCurrentPageName(), "navigation_click", map);
    }

    private void bindCountDownView(TextView luckBgTv){
        countDownView = luckBgTv;
        // The text is saved before any countdown overwrites it, so updateCountDownText and
        // updateLazyLoad can put it back.
        originalCountDownText = countDownView.getText().toString();
        judgeLuckyBagCountDown();
        // Runs on every rebind of the entry; the login check and the presenter decide whether a
        // bag actually opens.
        openLuckyBagAutoIfNeeded();
    }

    private void requestLuckyBagList(boolean isListCall) {
        if (presenter != null) {
            presenter.requestLuckyBagList(isListCall);
        }
    }

    @Override
    public void homeTopList(List<HomeTopModel> data) {
        // Null or empty data keeps the current grid instead of clearing it.
        if (data != null && data.size() > 0) {
            homeTopList.clear();
            homeTopList.addAll(data);
            if (topAdapter != null) {
                topAdapter.notifyDataSetChanged();
            }
        }
    }

    private void openLuckyBagAutoIfNeeded() {
        if (!LoginChecker.checkLogin(activity, false)) {
            return;
        }

        if (countDownView == null) {
            return;
        }

        if (presenter != null) {
            presenter.openLuckBagListInDayAuto();
        }
    }

    @Override
    public void lazyLoad(boolean isFromVisibleChange, boolean isFirstVisible) {
        super.lazyLoad(isFromVisibleChange, isFirstVisible);
        // Each time the page becomes visible the lucky bag state is fetched again; going invisible
        // takes the branch that stops the countdown.
        updateLazyLoad(true);
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        updateLazyLoad(false);
    }

    private void updateLazyLoad(boolean isVisible) {
        if (isVisible) {
            requestLuckyState();
        } else {
            if (handler != null) {
                // Drops any pending tick so the countdown loop ends while the page is hidden.
                handler.removeCallbacksAndMessages(null);
                handler.removeMessages(0);
            }

            if (countDownView != null) {
                countDownView.setText(originalCountDownText);
            }
        }
    }

    private void requestLuckyState() {
        if (!LoginChecker.checkLogin(activity, false)) {
            return;
        }

        luckyState = null;
        // The cached state under key_lucky_bag_get_time is replaced with a new model before the
        // presenter request, so judgeLuckyBagCountDown never works from the previous stored value.
        luckyState = new LuckyStateModel();
        CacheStore.putObject("key_lucky_bag_get_time", luckyState);
        if (presenter != null) {
            presenter.requestLuckyBagState();
        }
    }

    @Override
    public void judgeLuckyBagCountDown() {
        LuckyStateModel localLuckState = (LuckyStateModel) CacheStore.getObject("key_lucky_bag_get_time", LuckyStateModel.class);
        // A countdown starts only if the entry view is bound, a cached state exists, its nextTime
        // is set, canOpenLuckyBag is false, and nextTime is still ahead of now.
        if (!(countDownView == null
                || localLuckState == null
                || localLuckState.nextTime == 0
                || localLuckState.canOpenLuckyBag)) {

            if (localLuckState.nextTime > currentTimeSeconds()) {
                luckyState = localLuckState;
                // One immediate tick; updateCountDownText then schedules the rest.
                handler.sendEmptyMessage(0);
            }
        }
    }

    // Ticks the countdown once per second until it runs out
    private void updateCountDownText() {
        if (countDownView == null) {
            return;
        }
        String countDownText = formatCountDown();
        // An empty text means the wait is over. If the entry still showed a countdown, the list is
        // requested with false so the bags refresh; then the original text returns and the loop
        // stops.
        if (TextUtils.isEmpty(countDownText)) {
            if (!TextUtils.equals(originalCountDownText, countDownView.getText().toString())) {
                requestLuckyBagList(false);
            }
            countDownView.setText(originalCountDownText);
            handler.removeMessages(0);

        } else {
            countDownView.setText(countDownText);
            // Reposts the same message, giving one update per second until formatCountDown returns
            // empty.
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    // Remaining time until the next lucky bag, or an empty string when none is pending
    private String formatCountDown() {
        if (luckyState == null) {
            return "";
        }

        if (luckyState.nextTime <= currentTimeSeconds()) {
            return "";
        }

        // With nextTime 1000 and now 935, delta is 65 seconds, which TimeUtil.formatDuration turns
        // into the displayed text.
        long delta = luckyState.nextTime - currentTimeSeconds();
        return TimeUtil.formatDuration(delta);
    }

    private long currentTimeSeconds() {
        // Computed once: if LocaleTimeTask reports 1,000,000 ms while elapsedRealtime is 400,000,
        // timeBase becomes 600,000 and a later elapsedRealtime of 405,000 gives 1005 seconds. A
        // negative difference is clamped to 0, which means falling back to the device clock and
        // trying again on the next call.
        if (timeBase == 0) {
            long nowTimeMS = LocaleTimeTask.getInstance().getCurrentTimeMillis();
            timeBase = Math.max(nowTimeMS - SystemClock.elapsedRealtime(), 0);
        }
        if (timeBase == 0) {
            return System.currentTimeMillis() / 1000;
        }
        return (timeBase + SystemClock.elapsedRealtime()) / 1000;
    }

    @Override
    public void luckyBagListSuccess(String title, List<LuckyBagModel> data, boolean highLight) {
        // Null or empty data leaves the list, the panel and its scroll position untouched.
        if (data != null && data.size() > 0) {
            luckyBagList.clear();
            luckyBagList.addAll(data);
            luckyBagAdapter.notifyDataSetChanged();

            if (highLight) {
                showLuckyBagContent(title);
            }
            scrollToOpenedLuckyBag();
        }
    }

    private void showLuckyBagContent(String title) {
        int[] position = new int[2];
        // The panel's top margin is set to the entry's on-screen y plus its height, so the panel
        // appears directly below the countdown entry; this needs countDownView to be bound.
        countDownView.getLocationOnScreen(position);
        int topMargin = position[1] + countDownView.getMeasuredHeight();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llLuckyBagContent.getLayoutParams();
        layoutParams.topMargin = topMargin;
        llLuckyBagContent.setLayoutParams(layoutParams);
        llLuckyBagContent.setVisibility(View.VISIBLE);
        // measure the panel height once, after its first layout
        if (luckyBagExpandedHeight == 0) {
            llLuckyBagContent.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b,
                                           int oldL, int oldT, int oldR, int oldB) {
                    // The listener removes itself, so only the first layout sets the height, which
                    // hideLuckyBagContent animates from and restores; if the panel is hidden
                    // before that layout, the collapse runs from 0 to 0.
                    v.removeOnLayoutChangeListener(this);
                    luckyBagExpandedHeight = llLuckyBagContent.getMeasuredHeight();
                }
            });
        }
        if (!TextUtils.isEmpty(title)) {
            tvLuckyBagListTitle.setText(title);
        }
        EventReporter.sendViewShowEvent(getCurrentPageName(), "lucky_bag_list");

        // Switched back to false at the end of the collapse animation in hideLuckyBagContent.
        rlHomeContent.setInterceptTouch(true);
    }

    // Scrolls to the first bag whose status is 2 or 3, if any
    private void scrollToOpenedLuckyBag() {
        // Stops at the first match, so with several such bags the earliest one is shown.
        for (int i = 0; i < luckyBagList.size(); i++) {
            LuckyBagModel entity = luckyBagList.get(i);
            if (entity != null && (entity.status == 2 || entity.status == 3)) {
                rcvLuckyBag.scrollToPosition(i);
                return;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only unregisters when registered, so this is a no-op for a fragment that never
        // subscribed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public boolean onBack() {
        return super.onBack();
    }

    @OnClick({R.id.tv_search, R.id.fl_lucky_bag_bottom, R.id.img_home_top})
    public void onViewClicked(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_search) {
            // The search screen is reached through the SearchService looked up in ServiceManager,
            // not through a direct class reference.
            SearchService searchService = ServiceManager.getByClass(SearchService.class);
            searchService.gotoSearch(activity);
            EventReporter.sendClickEvent(getCurrentPageName(), "search");
        } else if (viewId == R.id.fl_lucky_bag_bottom) {
            hideLuckyBagContent();
        } else if (viewId == R.id.img_home_top) {
            // homeTopBg is set in homeTopBg(); without a model or jump URL the tap is only
            // reported.
            if (homeTopBg != null && !TextUtils.isEmpty(homeTopBg.jumpUrl)) {
                WebUtils.openPublicWeb(activity, homeTopBg.jumpUrl);
            }
            EventReporter.sendClickEvent(getCurrentPageName(), "home_top_image");
        }
    }

    // Collapses the lucky bag panel, then hides it and restores its height
    private void hideLuckyBagContent() {
        // A tap or touch during a running collapse is ignored, so two animators never fight over
        // the height.
        if (luckyBagAnimating) return;
        ValueAnimator anim = ValueAnimator.ofInt(
                luckyBagExpandedHeight, 0);
        anim.setDuration(300);
        anim.addUpdateListener(this::onLuckyBagAnimationUpdate);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                luckyBagAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding first and then restoring the full height means the next
                // showLuckyBagContent opens the panel at its measured size instead of 0.
                llLuckyBagContent.setVisibility(View.GONE);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)
                        llLuckyBagContent.getLayoutParams();
                lp.height = luckyBagExpandedHeight;
                llLuckyBagContent.setLayoutParams(lp);
                luckyBagAnimating = false;
                rlHomeContent.setInterceptTouch(false);
            }
        });
        anim.start();
    }

    /**
     * Each frame writes the animated value, running from the measured height down to 0, into the
     * panel's layout height.
     */
    private void onLuckyBagAnimationUpdate(ValueAnimator animation) {
        int h = (int) animation.getAnimatedValue();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)
                llLuckyBagContent.getLayoutParams();
        lp.height = h;
        llLuckyBagContent.setLayoutParams(lp);
    }

    @Override
    public void openLuckyBagSuccess(OpenLuckyBagModel data) {
        // The amount and ad type are turned into strings for the dialog; the dialog's listener
        // sends its text and link to gotoTtadAd.
        final LuckyBagDialog luckyBagDialog = new LuckyBagDialog(activity,
                "" + data.amount,
                data.ad.message,
                data.myCoinsText,
                "" + data.ad.type,
                data.jumpUrl);

        luckyBagDialog.setListener((text, linkUrl) -> gotoTtadAd(text, linkUrl));
        luckyBagDialog.show();
    }

    private void gotoTtadAd(String text, String linkUrl) {
        ttadPosId = text;
        // The dialog's text is used as the ad position id; an empty one starts no ad.
        if (!TextUtils.isEmpty(ttadPosId)) {
            adType = ttadSource;
            if (presenter != null) {
                presenter.gotoTTad(activity, "lucky_bag_dialog", ttadPosId);
            }
        }
    }

    @Override
    public void requestRewardSuccess(DoubleGoldModel data) {
        // The dialog only shows for a reward of at least one coin; current gold and money are
        // joined into one summary string.
        if (data != null && data.coins > 0) {
            String currentGold = "" + data.currentGold;
            String currentMoney = "" + data.currentMoney;
            final GetDoubleGoldDialog doubleGoldDialog = new GetDoubleGoldDialog(activity, data.activityModel, "" + data.coins, String.format("%s \u2248 %s\u5143", currentGold, currentMoney));
            doubleGoldDialog.show();
        }
    }

    @Override
    public void homeTopBg(HomeTopBgModel homeTopBgModel) {
        // The model is kept even when null, so a later tap on the top image checks it before
        // opening a URL.
        this.homeTopBg = homeTopBgModel;
        if (homeTopBgModel != null && !TextUtils.isEmpty(homeTopBgModel.bgUrl)) {
            String url = homeTopBgModel.bgUrl;

            // Sizes from the model are in dp; a 100 dp width becomes dp2px(100) pixels, used only
            // for non-Lottie images.
            int width = ScreenUtil.dp2px(homeTopBgModel.bgWidth);
            int height = ScreenUtil.dp2px(homeTopBgModel.bgHeight);

            RelativeLayout.LayoutParams homeTopLp = (RelativeLayout.LayoutParams) imgHomeTop.getLayoutParams();
            // A .json URL is loaded as a Lottie animation sized by its own content; anything else
            // loads as an image at the model's size.
            if (url.endsWith(".json")) {
                homeTopLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                homeTopLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                LottieCompositionFactory.fromUrl(App.get(), url)
                        .addListener(composition -> applyLottieComposition(composition));
            } else {
                homeTopLp.width = width;
                homeTopLp.height = height;
                ImageLoader.with(this)
                        .resize(width, height)
                        .load(url)
                        .into(imgHomeTop);
            }
            imgHomeTop.setLayoutParams(homeTopLp);
        }
    }

    private void applyLottieComposition(LottieComposition composition) {
        if (composition != null) {
            imgHomeTop.setComposition(composition);
            // Once the composition is loaded it loops without end.
            imgHomeTop.setRepeatCount(ValueAnimator.INFINITE);
            imgHomeTop.playAnimation();
        }
    }

    @Override
    public String getCurrentPageName() {
        return "home_main";
    }
}
