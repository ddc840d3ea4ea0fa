/*
 * Shows a vertically paged feed of short videos and ad items and plays one item at a time with a
 * single shared player. The presenter fills videoList through shortVideoDataSuccess, the adapter
 * renders it in rcvVideo, and a page change runs onPageSelected and playVideoAt, which rewire the
 * player's config, data source, callbacks, reporters and controller onto the selected item's
 * container. Playback waits for both the started flag, set by the splash-finished sticky event,
 * and fragment visibility; lazyLoad and onInvisible restart or halt it. currentPosition is shared
 * by scrolling, playback, preloading and list edits, so removals and trims shift it to stay on the
 * same item. A cached Appliance also drives a promotion banner with open and closed states and an
 * optional dialog.
 */
package com.zalveto.home.shortVideo.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Ijkplayer.videoplayer.QkVideoView;
import com.Ijkplayer.videoplayer.b.d;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zalveto.annotation.Route;
import com.zalveto.framework.common.ad.ShortAdModel;
import com.zalveto.framework.common.base.BaseFragment;
import com.zalveto.framework.common.base.IRefresh;
import com.zalveto.framework.common.event.LoginOrLogoutEvent;
import com.zalveto.framework.common.model.NewsModel;
import com.zalveto.framework.common.newsTimer.NewsTimerUtil;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.common.spi.TimerAdService;
import com.zalveto.framework.common.spi.VideoWatchService;
import com.zalveto.framework.common.spi.ad.Popcorn.PopcornAdService;
import com.zalveto.framework.common.spi.ad.Popcorn.PopcornItemModel;
import com.zalveto.framework.common.start.model.Appliance;
import com.zalveto.framework.common.start.model.SwitchModel;
import com.zalveto.framework.common.utils.DateUtils;
import com.zalveto.framework.common.utils.EventUtil;
import com.zalveto.framework.common.utils.LoginChecker;
import com.zalveto.framework.common.utils.SwitchModelStore;
import com.zalveto.framework.common.utils.WebUtils;
import com.zalveto.framework.service.ServiceManager;
import com.zalveto.framework.utils.CacheStore;
import com.zalveto.framework.utils.JSONUtils;
import com.zalveto.framework.utils.LocaleTimeTask;
import com.zalveto.framework.utils.NetworkUtil;
import com.zalveto.framework.utils.ScreenUtil;
import com.zalveto.framework.utils.ToastUtil;
import com.zalveto.home.R;
import com.zalveto.home.R2;
import com.zalveto.home.activity.HomeAppliancesActivityDialog;
import com.zalveto.home.shortVideo.ShortVideoContract;
import com.zalveto.home.shortVideo.player.PlayerNewsReporter;
import com.zalveto.home.shortVideo.player.ShortVideoPreloadTask;
import com.zalveto.home.shortVideo.player.VideoPlaybackStats;
import com.zalveto.home.shortVideo.presenter.ShortVideoPresenter;
import com.zalveto.home.shortVideo.model.ShortVideoModel;
import com.zalveto.home.shortVideo.view.adapter.ShortVideoAdapter;
import com.umeng.commonsdk.utils.UMUtils;
import com.view.imageview.ImageLoader;
import com.view.imageview.view.NetworkImageView;
import com.view.recyclePageView.OnPageChangedListener;
import com.view.recyclePageView.RecyclerPagerView;
import com.view.refresh.MaterialHeader;
import com.view.stateview.MultipleStatusView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The presenter reports back through the ShortVideoContract.View methods (shortVideoDataSuccess,
 * shortVideoDataFail, updateAdView, removeFailAd), and IRefresh lets callers start a
 * pull-to-refresh through refresh().
 */
@Route("Octopus://app/fragment/home/short_video")
public class ShortVideoHomeFragment extends BaseFragment implements IRefresh, ShortVideoContract.View {
    /**
     * Cache key for the moment the appliance dialog was last shown; written by
     * recordDialogOpenTime when the dialog appears and read back by showAppliancesIfNeeded,
     * defaulting to 0 when never stored.
     */
    private static final String KEY_HOME_APPLIANCES_DIALOG_OPEN_TIME = "key_home_appliances_dialog_open_time";

    @BindView(R2.id.parent_view)      FrameLayout          parentView;
    @BindView(R2.id.rcv_video)        RecyclerPagerView    rcvVideo;
    @BindView(R2.id.multipleStatusView) MultipleStatusView multipleStatusView;
    @BindView(R2.id.materialHeader)   MaterialHeader       materialHeader;
    @BindView(R2.id.refreshView)      SmartRefreshLayout   refreshView;
    @BindView(R2.id.img_activity_close) NetworkImageView   imgActivityClose;
    @BindView(R2.id.img_activity_home_appliances) NetworkImageView imgActivityHomeAppliances;
    /**
     * Container for the banner image and its close button; setAppliancesOpen makes it visible on
     * the first real state change and nothing in this class hides it again.
     */
    @BindView(R2.id.rl_activity_home_appliances) RelativeLayout rlActivityHomeAppliances;

    private LinearLayoutManager layoutManager;
    private ShortVideoAdapter   adapter;
    /**
     * Passed to the adapter constructor; the edits below are followed by matching adapter notify
     * calls so the pager stays in step with the list.
     */
    private List<ShortVideoModel> videoList;
    private ShortVideoPresenter presenter;
    /**
     * One player instance for the whole feed, created in configViews; playVideoAt reconfigures and
     * reattaches it for each item instead of creating a new one.
     */
    private com.Ijkplayer.videoplayer.a_2 videoPlayer;
    /**
     * Built once by createPlayerConfig; playVideoAt and adjustVideoRatio overwrite its field i for
     * each item before it is applied to the player.
     */
    private com.Ijkplayer.videoplayer.a.b playerConfig;
    private String          logTag           = ShortVideoHomeFragment.class.getSimpleName();
    /**
     * Adapter position of the last selected page. removeItem and the trim in shortVideoDataSuccess
     * decrease it so it keeps naming the same item after items before it are dropped.
     */
    private int currentPosition    = 0;
    /**
     * 1 for a downward move, 2 for upward, 0 otherwise; PreloadNextTask preloads only when this is
     * 1.
     */
    private int scrollDirection    = 0;
    private boolean       isAutoPlay       = true;
    private PlayerNewsReporter playerHelper;
    /**
     * Maximum allowed difference between the video's width/height ratio and the container's, used
     * by adjustVideoRatio.
     */
    private final float ratioTolerance = 0.15f; // 容差范围
    /**
     * When an appended page brings the list to this size or more, the first trimCount items are
     * removed. Example: 45 items plus 10 appended gives 55, so items 0 to 9 are dropped and 45
     * remain.
     */
    private final int trimThreshold = 50;
    private final int trimCount = 10;
    /**
     * Ensures the first-render path checks the appliance banner only once per fragment instance.
     */
    private boolean firstRender = true;
    /**
     * Whether the banner currently shows its open image. It starts false, so a close request
     * before any open request returns early in setAppliancesOpen.
     */
    private boolean appliancesOpen = false;
    /**
     * Reset to 0 on every open request; onPageChanged increments it and collapses the banner at 2,
     * so the banner closes on the second page change after being opened.
     */
    private int pageChangeCount = 0;
    /**
     * True when the appliance feature is on, set when the cached Appliance has
     * applianceEnable == 1.
     */
    private boolean applianceEnabled = false;
    /**
     * Reloaded from the cache on each showAppliancesIfNeeded call; setAppliancesOpen and the
     * banner click read its URL and images.
     */
    private Appliance appliance;
    private boolean resumed = false;
    /**
     * Set by the splash-finished event and cleared by the app-exit event; playback and the
     * appliance check both wait for it.
     */
    private boolean started;

    @Override
    public void initPresenter() {
        // The fragment is attached as the presenter's view, so data and ad results come back
        // through the contract methods below.
        presenter = new ShortVideoPresenter();
        presenter.attachView(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_short_video;
    }

    @Override
    public void configViews() {
        // Views must be bound before the init calls below, since each of them uses bound fields.
        ButterKnife.bind(this, contentView);
        if (null != presenter) {
            presenter.start();
            presenter.setContext(activity);
        }
        initStatusView();
        initRecyclerView();
        initRefreshView();
        videoPlayer = new com.Ijkplayer.videoplayer.a_2(activity);
        playerConfig = createPlayerConfig();
        // Registers parentView with the watch service under this page name; onDestroy clears the
        // registration by passing nulls.
        ServiceManager.getByClass(VideoWatchService.class).setParentView(activity, parentView, getCurrentPageName());
        ServiceManager.getByClass(TimerAdService.class).setActivity(activity);
    }

    @OnClick({R2.id.img_activity_close, R2.id.img_activity_home_appliances})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.img_activity_close) {
            setAppliancesOpen(false);
            EventReporter.reportEvent(getCurrentPageName(), "appliances_view_close");
            return;
        }
        if (id == R.id.img_activity_home_appliances) {
            HashMap<String, String> params = new HashMap<>();
            // Both report parameters are captured before any state change, so viewState describes
            // the banner as it was when tapped.
            params.put("viewState", imgActivityClose.getVisibility() == View.VISIBLE ? "open" : "close");
            params.put("isLogin", LoginChecker.isLoggedIn(activity, false) ? "true" : "false");
            if (imgActivityClose.getVisibility() == View.VISIBLE) {
                if (appliance != null && !TextUtils.isEmpty(appliance.applianceUrl)) {
                    if (LoginChecker.checkLogin(activity)) {
                        WebUtils.openWeb(activity, appliance.applianceUrl);
                    }
                }
            } else {
                setAppliancesOpen(true);
            }
            EventReporter.reportClick(getCurrentPageName(), "appliances_view", params);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSplashEvent(EventUtil.StartPageFinishEvent event) {
        // started must be set before refreshPlayback and showAppliancesIfNeeded, because both
        // return early without it.
        started = true;
        EventUtil.removeStartPageFinishEvent();
        // 从冷启动和热启动恢复再重新调用一次播放
        refreshPlayback();

        showAppliancesIfNeeded();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAppExitEvent(EventUtil.AppExitEvent event) {
        // Clearing started makes playback and the appliance check wait for the next
        // splash-finished event.
        started = false;
    }

    private void showAppliancesIfNeeded() {
        // Chooses between expanding the banner directly and showing a full dialog. The feature is
        // enabled when the cached Appliance has applianceEnable == 1, but the banner or dialog is
        // only considered when applianceDialogBg is also non-empty.
        if (!started) {
            return; // 如果开屏还没加载完成,则不显示弹窗
        }
        appliance = (Appliance) CacheStore.getObject("key_appliance_model", Appliance.class);
        applianceEnabled = appliance != null && appliance.applianceEnable == 1;
        if (applianceEnabled && !TextUtils.isEmpty(appliance.applianceDialogBg)) {
            // Defaults to true when the flag was never stored, and a true value always takes the
            // banner branch below, so no dialog shows in that case.
            boolean isFirstOpenApp = CacheStore.getBoolean("key_app_is_first_open", true);
            long preOpenTime = CacheStore.getLong(KEY_HOME_APPLIANCES_DIALOG_OPEN_TIME, 0L);
            long nowTime = LocaleTimeTask.getInstance().currentTimeMillis();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Both times are formatted with the same pattern and passed to DateUtils.compareDate;
            // a positive result, when the app is not on its first open, leads to the dialog
            // branch, and any other result expands the banner. With no stored time, preOpenTime is
            // 0 and the epoch instant is formatted.
            boolean isFirstOpenApplianceDialog = DateUtils.compareDate(simpleDateFormat.format(new Date(preOpenTime)), simpleDateFormat.format(new Date(nowTime))) > 0;

            if (isFirstOpenApp || !isFirstOpenApplianceDialog) {
                setAppliancesOpen(true);
            } else {
                // Either way the banner ends up open: the dialog's dismiss listener calls
                // setAppliancesOpen(true), and the show listener records the time the dialog
                // actually appeared.
                HomeAppliancesActivityDialog dialog = new HomeAppliancesActivityDialog(activity, appliance.applianceUrl, appliance.applianceDialogBg);
                dialog.setOnDismissListener(this::onApplianceDialogDismiss);
                dialog.setOnShowListener(ShortVideoHomeFragment::recordDialogOpenTime);
                dialog.show();
            }
        }
    }

    private static void recordDialogOpenTime(DialogInterface dialog) {
        // The time is taken from LocaleTimeTask when the dialog shows, not when it is built, so a
        // dialog that never shows leaves the stored time unchanged.
        CacheStore.putLong(KEY_HOME_APPLIANCES_DIALOG_OPEN_TIME, LocaleTimeTask.getInstance().currentTimeMillis());
    }

    private void onApplianceDialogDismiss(DialogInterface dialogInterface) {
        setAppliancesOpen(true);
    }

    private void setAppliancesOpen(boolean visible) {
        // Does nothing until showAppliancesIfNeeded has loaded an enabled Appliance.
        if (!applianceEnabled || appliance == null) {
            return;
        }
        if (visible) {
            // Reset before the same-state check, so a repeated open request on an already open
            // banner still restarts the two-page collapse countdown.
            pageChangeCount = 0;
        }

        if (visible == appliancesOpen) {
            return;
        }

        this.appliancesOpen = visible;

        // Open shows the close button and applianceHomeOpenBg; closed hides it and shows
        // applianceHomeCloseBg. Each state has its own size through ScreenUtil.adaptSize, and the
        // same width and height go both to the image request and to the layout params so the
        // loaded image matches the view.
        rlActivityHomeAppliances.setVisibility(View.VISIBLE);
        imgActivityClose.setVisibility(appliancesOpen ? View.VISIBLE : View.GONE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgActivityHomeAppliances.getLayoutParams();
        int width, height;
        if (appliancesOpen) {
            width = ScreenUtil.adaptSize(93);
            height = ScreenUtil.adaptSize(77);
            imgActivityHomeAppliances.noDefaultLoadImage().setImageWidthAndHeight(width, height).setImage(appliance.applianceHomeOpenBg);
        } else {
            width = ScreenUtil.adaptSize(45);
            height = ScreenUtil.adaptSize(105);
            imgActivityHomeAppliances.noDefaultLoadImage().setImageWidthAndHeight(width, height).setImage(appliance.applianceHomeCloseBg);
        }
        layoutParams.width = width;
        layoutParams.height = height;
        imgActivityHomeAppliances.setLayoutParams(layoutParams);
    }

    private void initRefreshView() {
        materialHeader.setColorSchemeResources(R.color.black);
        // 设置刷新
        refreshView.setEnableAutoLoadMore(false);
        // Pull-down calls requestShortVideoData(false, false) and pull-up calls it with true
        // first. In shortVideoDataSuccess and shortVideoDataFail, isRefresh true means appended
        // data and ends load-more, false means replaced data and ends refresh.
        refreshView.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                presenter.requestShortVideoData(false, false);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                presenter.requestShortVideoData(true, false);
            }
        });
        // Automatic load-more is turned off above; more pages come from a pull-up or from
        // onPageChanged when the user nears the end of the list.
        refreshView.setEnableHeaderTranslationContent(false);
        refreshView.setEnableOverScrollBounce(false);
    }

    private void initStatusView() {
        // Retry only shows the loading state and requests data when the network is connected;
        // otherwise it shows a toast and leaves the status view as is.
        multipleStatusView.setOnRetryClickListener(view -> {
            if (NetworkUtil.isNetworkConnected(activity)) {
                multipleStatusView.showLoading(ScreenUtil.dpToPx(80), ScreenUtil.dpToPx(80), "https://appv1-img.cdn.example/app/icon_loading_gold.json");
                requestData();
            } else {
                ToastUtil.showToast(R.string.connect_network);
            }
        });
        // 无网络时显示网络状态页
        if (!NetworkUtil.isNetworkConnected(activity)) {
            // With no network at start the no-network page appears at once; updateStatusView(0)
            // checks connectivity again itself.
            updateStatusView(0);
        }
    }

    private void updateStatusView(int type) {
        // Type 0 shows no-network or loading depending on connectivity, type 1 shows content, and
        // any other value is ignored.
        if (type == 0) {
            if (!(NetworkUtil.isNetworkConnected(activity))) {
                multipleStatusView.showNoNetwork();
            } else {
                multipleStatusView.showLoading();
            }
        } else if (type == 1) {
            multipleStatusView.showContent();
        }
    }

    private void initRecyclerView() {
        // 初始化adapter
        videoList = new ArrayList<>();
        adapter = new ShortVideoAdapter(activity, videoList, getCurrentPageName());
        layoutManager = new LinearLayoutManager(activity);
        rcvVideo.setLayoutManager(layoutManager);
        // RecyclerView keeps up to 20 off-screen item views cached, so pages near the current one
        // can come back without being rebound.
        rcvVideo.setItemViewCacheSize(20);
        rcvVideo.setAdapter(adapter);
        // 滚动监听
        rcvVideo.setOnPageChangedListener(new OnPageChangedListener() {
            @Override
            public void onPageChanged(int oldPosition, int position) {
                // oldPosition 表示原本显示的页面, position 表示当前选中
                Log.i(logTag, "onPageChanged: ");
                // A real page change always selects the new position. When the pager reports the
                // same position, playback restarts only if the item can play and the player view
                // is not already inside its container, so a video that is still attached is not
                // restarted.
                if (oldPosition != position) {
                    onPageSelected(position, null);
                } else {
                    if (isPlayableItem(position) && !isPlayerAttached(position)) {
                        onPageSelected(position, null);
                    }
                }

                // Loads more when within the last five items. Example: with 30 items, positions 25
                // to 29 each trigger an append request.
                if (null != videoList && position >= videoList.size() - 5) {
                    presenter.requestShortVideoData(true, false);
                }

                // Example: the banner is opened (count 0), one swipe makes it 1, the next makes it
                // 2 and collapses the banner.
                pageChangeCount++;
                if (pageChangeCount >= 2) {
                    setAppliancesOpen(false);
                }
            }

            @Override
            public void onFlingToOtherPosition() {
                Log.i(logTag, "onFlingToOtherPosition: ");
                // On the last page there is no next page to fling to, so the player is not called.
                if (currentPosition == adapter.getItemCount() - 1) {
                    return;
                }
                if (null != videoPlayer) {
                    videoPlayer.e();
                }
            }

            @Override
            public void onPageDetachedFromWindow(int position) {
                Log.i(logTag, "onPageDetachedFromWindow: position = " + position + "  curPosition " + currentPosition);
                // Only a detached page that holds the player view affects the player; other pages
                // leaving the window are ignored.
                if (isPlayerAttached(position)) {
                    if (null != videoPlayer) {
                        videoPlayer.c();
                    }
                }
            }
        });
        // 当第一个item 渲染完成之后的回调
        adapter.setFirstItemRenderListener((holder, view, position) -> {
            // The adapter reports when its first item has rendered; this starts the first playback
            // without waiting for a page-change event.
            onFirstItemRendered(holder, view, position);
        });

        // The adapter reports ad ids that have no ad data; removal goes through removeAdLater
        // rather than happening inside the callback.
        adapter.setAdIsNullListener(this::removeAdLater);
    }

    private void onFirstItemRendered(BaseViewHolder holder, View view, int position) {
        if (null != view) {
            // 当第一项渲染完成后,获得第一次焦点,进行视频自动播放逻辑
            Log.i(logTag, "第一个item 渲染完成: ");
            // Resets the position before the started check, so refreshPlayback later works on item
            // 0 even when this call returns early. If the splash has not finished, the banner
            // check is also skipped here and left to onSplashEvent or onColdStartFinishEvent.
            currentPosition = 0;
            if (!started) {
                return;
            }
            if (isFragmentVisible()) {
                onPageSelected(position, holder);
            }

            // 在第一次渲染完成后校验是否需要展示弹窗
            if (firstRender) {
                showAppliancesIfNeeded();
                firstRender = false;
            }
        }
    }

    private void removeAdLater(String adId) {
        // Posting defers the list change to a later message on the main thread, after the adapter
        // callback has returned.
        multipleStatusView.post(() -> removeAdById(adId));
    }

    private void removeAdById(String adId) {
        // Unlike removeFailAd, this removes the ad even when it sits at currentPosition.
        int position = findAdPosition(adId);

        if (position != -1) {
            removeItem(position);
            Log.i("ShortVideoAdapter", "removeAdId: " + position);
        }
    }

    @Override
    public void requestData() {
        // The first request (append, initial) is issued only once UMUtils.getUMId returns a
        // non-empty id; until then the method re-posts itself every 500 ms with no retry limit.
        // Nothing happens while presenter is null.
        if (null != presenter) {
            if (!TextUtils.isEmpty(UMUtils.getUMId(activity))) {
                presenter.requestShortVideoData(true, true);
            } else {
                multipleStatusView.postDelayed(ShortVideoHomeFragment.this::requestData, 500);
            }
        }
    }

    private boolean isAutoPlayReady() {
        // Used by the player's ready callback to decide whether a prepared video may keep playing.
        return isFragmentVisible() && started;
    }

    @Override
    public void lazyLoad(boolean isVisibleToUser, boolean isFirstVisible) {
        super.lazyLoad(isVisibleToUser, isFirstVisible);
        // Each visible lazyLoad retries playback, which covers both returning to the page and the
        // first display after the splash.
        resumed = true;
        refreshPlayback();
        if (isVisibleToUser) {
            // The page-visit report runs 3000 ms later; it is static and reads the switch model
            // when it runs.
            multipleStatusView.postDelayed(ShortVideoHomeFragment::reportPageVisitAd, 3000);
        }
    }

    private static void reportPageVisitAd() {
        SwitchModel switchModel = SwitchModelStore.getSwitchModel();
        // 爆米花应用打开统计
        if (null != switchModel && switchModel.popcornAdEnable == 1) {
            ServiceManager.getByClass(PopcornAdService.class).pageVisit("");
        }
    }

    private void refreshPlayback() {
        // If the player view already sits in the current item's container it is reused with h();
        // otherwise a playable item gets a full playVideoAt setup. Before the splash finishes
        // neither happens, but the reporter is still marked resumable.
        if (started) {
            if (isPlayerAttached(currentPosition)) {
                // 开启视频并且开启计时
                videoPlayer.h();
            } else if (isPlayableItem(currentPosition)) {
                playVideoAt(currentPosition, null);
            }
        }

        if (null != playerHelper) {
            playerHelper.markResumable();
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        resumed = false;
        // The news timer is told to pause with an empty NewsModel on every hide, whatever the
        // current item is.
        NewsTimerUtil.dispatchStatus(activity, new NewsModel(), "pause", getCurrentPageName());

        if (null != rcvVideo) {
            BaseViewHolder holder = (BaseViewHolder) rcvVideo.findViewHolderForAdapterPosition(currentPosition);
            // Without a laid-out holder at currentPosition the method returns here, which also
            // skips playerHelper.pauseTracking below.
            if (null == holder) {
                return;
            }
            if (isVideoViewType(adapter.getItemViewType(currentPosition))) {
                if (null != videoPlayer) {
                    videoPlayer.g();
                }
            }
        }

        if (null != playerHelper) {
            playerHelper.pauseTracking();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginOrLogoutEvent event) {
        int type = event.type;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColdStartFinishEvent(EventUtil.ColdStartFinishEvent event) {
        if (null != event) {
            // Re-runs the appliance check after a cold start; it still returns early unless
            // started is set.
            showAppliancesIfNeeded();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != presenter) {
            // The presenter is detached and loses its context before the player's i() is called
            // and the watch service is cleared.
            presenter.detachView();
            presenter.setContext(null);
        }
        if (null != videoPlayer) {
            videoPlayer.i();
        }
        // 解除视频观看服务的父视图
        ServiceManager.getByClass(VideoWatchService.class).setParentView(null, null, getCurrentPageName());
    }

    @Override
    public void shortVideoDataSuccess(List<ShortVideoModel> list, boolean isRefresh) {
        // A null or empty result is ignored entirely. The status view keeps its state and the
        // refresh layout is not finished here.
        if (null != list && list.size() > 0) {
            // startPosition is taken before the new items are added so the inserted range is
            // exact. Example: 20 items plus 10 new gives notifyItemRangeInserted(20, 10).
            updateStatusView(1);
            int startPosition;
            if (null != videoList) {
                startPosition = videoList.size();

                if (!isRefresh) {
                    // The replace path discards the old list, rebinds everything and returns to
                    // the top page.
                    videoList.clear();
                    videoList.addAll(list);
                    if (null != adapter) {
                        adapter.notifyDataSetChanged();
                    }
                    layoutManager.scrollToPosition(0);
                } else {
                    videoList.addAll(list);
                    if (null != adapter) {
                        adapter.notifyItemRangeInserted(startPosition, videoList.size() - startPosition);
                    }

                    // 如果集合长度达到了需要移除前10item 时处理
                    if (videoList.size() >= trimThreshold && null != adapter) {
                        Log.i(logTag, "移除前 : " + videoList.size());
                        // Clearing the subList view removes those items from videoList itself, so
                        // the list shrinks by trimCount before the adapter is told.
                        List<ShortVideoModel> shortVideoModels = videoList.subList(0, trimCount);
                        shortVideoModels.clear();
                        adapter.notifyItemRangeRemoved(0, trimCount);
                        // Keeps the index on the same item. Example: current page 45 becomes 35
                        // after the first 10 items are removed.
                        currentPosition -= trimCount;
                        Log.i(logTag, "移除后集合的数目 = : " + videoList.size());
                    }
                }
                if (null != refreshView) {
                    if (isRefresh) {
                        refreshView.finishLoadMore();
                    } else {
                        refreshView.finishRefresh();
                    }
                }
            }
        }
    }

    @Override
    public void shortVideoDataFail(boolean isRefresh) {
        // A failed or empty request ends the refresh or load more as failed.
        if (null != refreshView) {
            // Same mapping as the success path: true ends a load-more, false ends a refresh, both
            // marked as failed.
            if (isRefresh) {
                refreshView.finishLoadMore(false);
            } else {
                refreshView.finishRefresh(false);
            }
        }
    }

    @Override
    public void updateAdView(ShortAdModel adModel) {
        // Ignored when the model has no adId or no list item carries it; otherwise the matching
        // item's adModel is replaced and only that row is rebound.
        if (null != adModel && !TextUtils.isEmpty(adModel.adId)) {
            int position = findAdPosition(adModel.adId);

            if (position != -1) {
                videoList.get(position).adModel = adModel;
                adapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * 移除失败返回的广告数据，当前位置的广告不移除
     * @param adId 要移除的广告id
     */
    @Override
    public void removeFailAd(String adId) {
        int position = findAdPosition(adId);
        // A -1 result never equals a valid currentPosition, so a missing id falls through to the
        // check below and nothing is removed.
        if (currentPosition == position) {
            // 说明这个广告视频正在播放或者预加载
            return;
        }

        if (position != -1) {
            removeItem(position);
        }
    }

    private void removeItem(int position) {
        videoList.remove(position);
        adapter.notifyItemRemoved(position);
        // The items after it move up one, the current one with them.
        if (position < currentPosition) {
            // Removing the current item itself leaves the index unchanged, so it then names the
            // item that followed. Example: current 5, removing 3 gives 4; removing 5 keeps 5.
            currentPosition--;
        }
    }

    /**
     * 查找视频广告对应的所在集合的位置
     * @param adId 广告id
     * @return 所在集合的位置，未找到时为 -1
     */
    private int findAdPosition(String adId) {
        // Only non-video items are compared, and each of them is expected to carry a non-null
        // adModel, since its adId is read directly. The first match wins.
        int position = -1;

        if (null != videoList && videoList.size() > 0) {
            final int videoSize = videoList.size();
            for (int i = 0; i < videoSize; i++) {
                ShortVideoModel video = videoList.get(i);
                if (!(video.getItemType() == ShortVideoModel.TYPE_VIDEO)) {
                    if (TextUtils.equals(video.adModel.adId, adId)) {
                        position = i;
                        break;
                    }
                }
            }
        }
        return position;
    }

    @Override
    public void refresh() {
        if (null != refreshView) {
            refreshView.autoRefresh();
        }
    }

    /**
     * 视频播放操作
     */
    private void onPageSelected(int currentPosition, BaseViewHolder holder) {
        /*
         *  处理此次滚动的行为，是向下滚动还是像上滚动
         */
        if (this.currentPosition < currentPosition || (this.currentPosition == currentPosition && this.currentPosition == 0)) {
            // 当前页码数小于要滚动到的下一页和相等，并且都是第一条视频，则表示为向下滚动
            scrollDirection = 1;
        } else if (this.currentPosition > currentPosition) {
            // Direction is judged against the previous position before it is overwritten. Example:
            // 3 to 4 gives 1, 4 to 3 gives 2, 0 to 0 gives 1 (first video), 5 to 5 gives 0.
            scrollDirection = 2;
        } else {
            scrollDirection = 0;
        }
        this.currentPosition = currentPosition;

        // 页面选中
        playVideoAt(currentPosition, holder);
    }

    private void playVideoAt(int position, BaseViewHolder holder) {
        // 播放之前先释放掉
        if (null != videoPlayer) {
            // b() is called on every call, including those that return early below because the
            // page is hidden or not laid out.
            videoPlayer.b();
        }
        // 页面不可见时不进行播放
        if (null == rcvVideo || !isFragmentVisible() || null == adapter) {
            return;
        }

        if (null == holder) {
            // Without a holder from the caller it is looked up; null means the page is not laid
            // out yet, so nothing plays.
            holder = (BaseViewHolder) rcvVideo.findViewHolderForAdapterPosition(position);
        }
        if (null == holder) {
            return;
        }

        ShortVideoModel model = adapter.getItem(position);

        if (null == model) {
            return;
        }
        if (!isVideoViewType(holder.getItemViewType())) {
            // 不是视频类就预加载
            ShortVideoPreloadTask task = new PreloadNextTask();
            // Non-video pages do not play; they only preload the next item if scrolling down.
            task.preloadNextCover();
            return;
        }
        if (holder.getItemViewType() == ShortVideoModel.TYPE_AD_BAOMIHUA) {
            // An ad item plays only when its Mats list has a non-null entry at showAdPosition
            // whose Video is non-empty; otherwise it is treated like a non-video page.
            if (null == model.adModel || null == model.adModel.popcornItemModel
                    || null == model.adModel.popcornItemModel.Mats
                    || model.adModel.popcornItemModel.Mats.size() == 0 || null == model.adModel.popcornItemModel.Mats.get(model.adModel.popcornItemModel.showAdPosition)
                    || TextUtils.isEmpty(model.adModel.popcornItemModel.Mats.get(model.adModel.popcornItemModel.showAdPosition).Video)) {
                ShortVideoPreloadTask task = new PreloadNextTask();
                task.preloadNextCover();
                return;
            }

        }
        String url = null;
        String id = "";
        // The URL and id come from the item type: a feed video uses metaData.video.url and feedId,
        // an ad uses the selected Mats entry and adId.
        if (holder.getItemViewType() == ShortVideoModel.TYPE_VIDEO) {
            if (null != model.metaData && null != model.metaData.video) {
                url = model.metaData.video.url;
                id = model.feedId;
            }
        } else if (holder.getItemViewType() == ShortVideoModel.TYPE_AD_BAOMIHUA) {
            PopcornItemModel popcornItemModel = model.adModel.popcornItemModel;

            if (null != popcornItemModel) {
                url = popcornItemModel.Mats.get(popcornItemModel.showAdPosition).Video;
                id = model.adModel.adId;

                if (!TextUtils.isEmpty(url)) {
                    // 上报爆米花视频播放
                    ServiceManager.getByClass(PopcornAdService.class).popcornAdVisible("", model.adModel.popcornItemModel);

                    HashMap<String, String> map = new HashMap<>();
                    map.put("PopcornItemModel", JSONUtils.toJson(model.adModel.popcornItemModel));
                    EventReporter.reportEvent(getCurrentPageName(), "baomihua", map);
                }
            }
        }

        if (TextUtils.isEmpty(url)) {
            // 没有视频播放地址,不允许播放
            ShortVideoPreloadTask task = new PreloadNextTask();
            // An item without a playable URL falls back to preloading the next item.
            task.preloadNextCover();
            return;
        }

        // 按视频宽高比设置渲染模式
        if (holder.getItemViewType() == ShortVideoModel.TYPE_VIDEO) {
            // Feed videos get their value of field i from adjustVideoRatio using the container's
            // current size; other items get 0. The config is applied before the data source is
            // set.
            adjustVideoRatio(model.metaData.video, holder.getView(R.id.fl_video_container));
        } else {
            playerConfig.i = 0;
        }
        videoPlayer.a(playerConfig);

        // 设置播放地址
        videoPlayer.b(d.a(url, id));
        // An effectively final copy for the callback below, which hides the cover, calls g() when
        // the page is hidden or the splash is unfinished, and keeps isPlay, isComplete and
        // relayCount on the model up to date.
        BaseViewHolder viewHolder = holder;
        videoPlayer.a(new com.Ijkplayer.videoplayer.core.d() {

            @Override
            public void d() {
                viewHolder.setGone(R.id.video_cover, true);
                // 准备就绪后,页面不可见或开屏未完成时暂停
                if (!isAutoPlayReady()) {
                    videoPlayer.g();
                }
                model.isPlay = true;
            }

            @Override
            public void a(boolean isCompletion) {
                super.a(isCompletion);
                // Shows the cover again and resets the model's playback flags and buffering count.
                viewHolder.setGone(R.id.video_cover, false);
                model.isPlay = false;
                model.isComplete = false;
                model.relayCount = 0;
            }

            @Override
            public void g() {
                super.g();
                model.isComplete = true;
            }

            // 缓冲中
            @Override
            public void b(boolean isChangeToPlayingFromPause) {
                super.b(isChangeToPlayingFromPause);
                // Counts buffering events for this model; the count is cleared in a(boolean).
                model.relayCount ++;
            }

            @Override
            public void k() {
                com.qukan.media.player.e qukanPlayer = com.qukan.media.player.e.a();
                // The native library directory comes from getNativeLibraryDir.
                qukanPlayer.a(getNativeLibraryDir(activity), false);
            }

        });

        // Every play builds a new preload task, reporter, stats collector and controller.
        // playerHelper is replaced here, so refreshPlayback and onInvisible always act on the
        // reporter of the latest item.
        ShortVideoPreloadTask preloadTask = new PreloadNextTask();

        videoPlayer.a(preloadTask);

        playerHelper = new PlayerNewsReporter(videoPlayer, id, activity, isFragmentVisible(), "smallVideoNative", getCurrentPageName());
        videoPlayer.a(playerHelper);
        videoPlayer.a(new VideoPlaybackStats(getCurrentPageName(), videoPlayer, model));
        // 设置控制器
        ShortVideoControlView controller = new ShortVideoControlView(activity);
        // The controller goes into video_controller_container and the player into
        // fl_video_container; isPlayerAttached later looks for the player view in that same
        // container.
        controller.setContainer((ViewGroup) holder.getView(R.id.video_controller_container));
        videoPlayer.a(controller);

        videoPlayer.a((ViewGroup) holder.getView(R.id.fl_video_container));
        // 开始播放
        videoPlayer.k();
    }

    private String getNativeLibraryDir (Context context) {
        // SDK 9 and later read nativeLibraryDir from ApplicationInfo; older levels build a lib
        // path from dataDir or from the package name.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 9) {
            return context.getApplicationInfo().nativeLibraryDir;
        } else if (sdk >= 4) {
            return context.getApplicationInfo().dataDir + "/lib";
        } else {
            return "/data/data/" + context.getPackageName() + "/lib";
        }
    }

    /**
     * 比例不一时适配宽高
     * @param videoInfo 视频信息
     * @param containerView 视频容器
     */
    private void adjustVideoRatio(ShortVideoModel.MetaDataBean.VideoBean videoInfo, View containerView) {
        // A zero width or height sets field i to 1 and skips the ratio check, which would divide
        // by zero.
        if (videoInfo.width == 0 || videoInfo.height == 0) {
            playerConfig.i = 1;
            return;
        }

        // Example: a 720x1280 video gives 0.5625; a 1080x1920 container gives 0.5625, a difference
        // of 0 under the 0.15 tolerance. A container not yet laid out has height 0, so its float
        // ratio becomes infinite or NaN rather than throwing.
        final float videoRatio = (float) videoInfo.width / videoInfo.height;
        final float containerRatio = (float) containerView.getWidth() / containerView.getHeight();

        if (Math.abs(containerRatio - videoRatio) < ratioTolerance) {
            playerConfig.i = 0;
        } else {
            playerConfig.i = 0;
        }
    }

    /**
     * 创建播放器配置
     * @return 播放器配置
     */
    private com.Ijkplayer.videoplayer.a.b createPlayerConfig() {
        // Built once in configViews and shared by all plays; later code only changes its field i.
        return new com.Ijkplayer.videoplayer.a.b.a_2()
                .b()
                .a()
                .a(0)
                .b(0)
                .c(200)
                .c()
                .b(false)
                .a("video_feed")
                .a(false)
                .d();
    }

    /**
     * 判断播放器是否已经添加到将要播放的容器中
     * @param position 列表位置
     * @return 是否已添加
     */
    private boolean isPlayerAttached (int position) {
        // True only when a laid-out holder exists at the position and a direct child of its
        // fl_video_container is a QkVideoView; a missing holder or container gives false.
        BaseViewHolder holder = (BaseViewHolder) rcvVideo.findViewHolderForAdapterPosition(position);
        if (null == holder) {
            return false;
        }
        FrameLayout frameLayout = holder.itemView.findViewById(R.id.fl_video_container);

        if (null == frameLayout) {
            return false;
        }

        for (int i = 0; i < frameLayout.getChildCount(); i++) {
            if (frameLayout.getChildAt(i) instanceof QkVideoView) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断这个位置是否是可以播放的视频
     * @param position 列表位置
     * @return 是否可以播放
     */
    private boolean isPlayableItem (int position) {
        // Bounds-checked against the adapter, so -1 or a stale position after trims gives false
        // instead of an exception.
        if (position >= 0 && position < adapter.getItemCount()) {
            ShortVideoModel model = adapter.getItem(position);
            return (null != model && (model.getItemType() == ShortVideoModel.TYPE_VIDEO || model.getItemType() == ShortVideoModel.TYPE_AD_BAOMIHUA));
        }
        return false;
    }

    /**
     * 是否是视频信息流类型任意一种
     * @param viewType 列表项类型
     * @return 是否是视频类型
     */
    private boolean isVideoViewType (int viewType) {
        // Checks view types, as returned by holders and adapter.getItemViewType, for the same two
        // types that isPlayableItem checks on models.
        return (viewType == ShortVideoModel.TYPE_VIDEO || viewType == ShortVideoModel.TYPE_AD_BAOMIHUA);
    }

    /**
     * 视频预加载任务
     */
    private class PreloadNextTask extends ShortVideoPreloadTask {

        @Override
        public void preloadNextCover() {
            // Reads the fragment's scrollDirection and currentPosition when it runs, not when it
            // was created, and does nothing unless the last move was downward and a next item
            // exists.
            if (scrollDirection != 1 || currentPosition >= adapter.getItemCount() - 1) {
                // 如果不是向下滚动或者是已经足最后一页就不要处理
                return;
            }
            // 获取下一页的videoBean
            ShortVideoModel shortVideoModel = adapter.getItem(currentPosition + 1);
            // A feed video needs metaData, video and a non-empty URL; an ad needs adModel, its
            // popcorn item and a non-null Mats entry at showAdPosition.
            String videoUrl = null;
            String videoId = "";
            if (shortVideoModel.getItemType() == ShortVideoModel.TYPE_VIDEO) {
                if (null != shortVideoModel && null != shortVideoModel.metaData && null != shortVideoModel.metaData.video && !TextUtils.isEmpty(shortVideoModel.metaData.video.url)) {
                    videoUrl = shortVideoModel.metaData.video.url;
                    videoId = shortVideoModel.feedId;
                    // 预加载封面
                    int coverWidth = ScreenUtil.getScreenWidth(activity);
                    // The cover is sized to screen width and scaled in integer arithmetic,
                    // multiplying before dividing. Example: a 720x1280 cover on a 1080-pixel
                    // screen gives 1280 * 1080 / 720 = 1920.
                    int coverHeight = shortVideoModel.metaData.cover.height * coverWidth / shortVideoModel.metaData.cover.width;
                    ImageLoader.with(ShortVideoHomeFragment.this).resize(coverWidth, coverHeight).load(shortVideoModel.metaData.cover.url).preload();
                }
            } else if (shortVideoModel.getItemType() == ShortVideoModel.TYPE_AD_BAOMIHUA) {
                if (null != shortVideoModel.adModel && null != shortVideoModel.adModel.popcornItemModel) {
                    PopcornItemModel popcornItemModel = shortVideoModel.adModel.popcornItemModel;
                    if (null != popcornItemModel.Mats && null != popcornItemModel.Mats.get(popcornItemModel.showAdPosition)) {
                        videoUrl = popcornItemModel.Mats.get(popcornItemModel.showAdPosition).Video;
                        videoId = shortVideoModel.adModel.adId;
                    }
                }
            }
            // Only a non-empty URL is handed to the player for preloading; otherwise only the
            // cover, if any, was preloaded.
            if (!TextUtils.isEmpty(videoUrl)) {
                // 预加载下一个视频
                videoPlayer.a(d.a(videoUrl, videoId));
            }
        }

    }

    @Override
    public String getCurrentPageName() {
        // This name is used for every report and service registration made by this fragment.
        return "home_short_video";
    }

    @Override
    public boolean onBack() {
        return false;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }
}
