/*
 * Shows a news page in the WebView and reports what the user does there. When a load reaches 100%,
 * the page URL is parsed into the shared newsModel, reading time starts for image and news items,
 * and a script is injected that calls back into the JsBridge registered as "detail" for video
 * state, swipes and button taps. onResume and onPause start and stop timing and send show and hide
 * reports, and a login event of type 1 restarts timing. EventBus registration in onCreate is
 * paired with unregistration in onDestroy.
 */
package com.zalveto.home.detail;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.zalveto.annotation.Route;
import com.zalveto.framework.common.base.BaseWebActivity;
import com.zalveto.framework.common.event.LoginOrLogoutEvent;
import com.zalveto.framework.common.model.NewsModel;
import com.zalveto.framework.common.newsTimer.NewsTimerHelper;
import com.zalveto.framework.common.report.ReportHelper;
import com.zalveto.framework.common.utils.UrlParser;
import com.zalveto.home.R;
import com.zalveto.runtime.toolbar.QToolBar;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * newsModel stays null until the first page finishes loading, so getModuleName, startTimer and the
 * timing calls can all see a null model.
 */
@Route("Octopus://app/fragment/news/detail")
public class DetailActivity extends BaseWebActivity {
    private String logTag = "xxq";

    /**
     * Created by updateNewsInfo on the first completed load, then overwritten field by field on
     * each later one, so JsBridge and the timer keep working on one instance.
     */
    private NewsModel newsModel;
    /**
     * Created in enter(); updateNewsInfo calls into it, so enter() has to run before any page
     * reaches 100%.
     */
    private JsBridge jsBridge;

    /**
     * Lets onResume skip the isPlay probe on the first resume, when isPlay may not be defined in
     * the page yet.
     */
    private boolean firstResume = true;
    /**
     * Used only for the delayed isPlay probe in onResume; onDestroy empties its queue.
     */
    private ActivityHandler handler = new ActivityHandler(this);

    /**
     * Holds the activity weakly so queued messages don't keep it reachable; handleMessage returns
     * early once it has been collected.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<DetailActivity> activityRef;

        public ActivityHandler(DetailActivity activity) {
            activityRef = new WeakReference<DetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef == null || activityRef.get() == null)
                return;
            DetailActivity activity = activityRef.get();

            switch (msg.what) {
                default:
                    break;
            }
        }
    }

    /**
     * The bridge is added under the name the injected script calls (detail.videoState,
     * detail.pageMove and so on), and before super.enter(); WebView exposes a newly added
     * interface only to pages loaded after the call.
     */
    @Override
    protected void enter() {
        jsBridge = new JsBridge(this);
        mWebView.addJavascriptInterface(jsBridge, "detail");
        super.enter();
    }

    /**
     * Falls back to a fixed name until the first completed load creates newsModel; after that it
     * is the uniqueMd5 parsed from the current page, so it changes when the WebView moves to
     * another page.
     */
    @Override
    public String getModuleName() {
        if (newsModel == null)
            return "newsDetail";
        return newsModel.uniqueMd5;
    }

    @NonNull
    @Override
    public String getCurrentPageName() {
        return "details";
    }

    /**
     * The base handler runs first; back and close taps are then reported as clicks under the
     * "details" page name.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_back) {
            ReportHelper.reportClick(getCurrentPageName(), "back");
        } else if (v.getId() == R.id.img_close) {
            ReportHelper.reportClick(getCurrentPageName(), "close");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QToolBar toolBar = getToolBar();
        if (toolBar != null) {
            toolBar.getTitleView().setVisibility(View.GONE);
            toolBar.getCloseView().setVisibility(View.VISIBLE);
        }
        // Needed for onLoginEvent to be delivered; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // removeCallbacksAndMessages(null) clears every message and runnable, so a pending
            // isPlay probe never runs after destruction.
            handler.removeMessages(0);
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginOrLogoutEvent loginEvent) {
        // For type 1, timing is stopped and then started again with the current newsModel, only
        // while the page shows and as startTimer allows.
        if (loginEvent.type == 1) {
            NewsTimerHelper.stopTiming(this, newsModel, getCurrentPageName());
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                startTimer();
            }
        }
    }


    /**
     * Stops timing for the current newsModel whatever its type, which may still be null if no page
     * has finished, then sends the hide report; onResume reverses both.
     */
    @Override
    protected void onPause() {
        super.onPause();
        NewsTimerHelper.stopTiming(this, newsModel, getCurrentPageName());
        reportPlayback(0);
    }

    /**
     * Starts empty, so the first completed page counts as a change; later completions at the same
     * original URL are not reported again.
     */
    private String lastUrl = "";

    /**
     * Example: loading A and then moving to B gives two "success" reports, old_url "" to A and A
     * to B; reloading B sends none. Type, id and hash come from the WebView's original URL, not
     * loadWebUrl, so they follow navigation inside the WebView.
     */
    private void updateNewsInfo() {
        String originalUrl = mWebView.getOriginalUrl();
        if (!TextUtils.equals(lastUrl, originalUrl)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("enter_detail_url", loadWebUrl);
            map.put("old_url", lastUrl);
            map.put("new_url", originalUrl);
            ReportHelper.reportEvent(getCurrentPageName(), "success", map);
            lastUrl = originalUrl;
        }
        NewsModel newsInfo = UrlParser.parse(originalUrl);
        // Fields are copied into the existing model rather than a new one being assigned, so
        // holders of the old reference see the update.
        if (newsModel == null) {
            newsModel = new NewsModel();
        }
        newsModel.type = newsInfo.type;
        newsModel.newsId = newsInfo.newsId;
        newsModel.uniqueMd5 = newsInfo.uniqueMd5;
        newsModel.contentUrl = originalUrl;
        jsBridge.setNews(newsModel);
    }

    /**
     * Builds one javascript: URL that defines autoPlay (video autoplay and event hooks, swipe
     * detection, home button, hiding a link) plus isPlay, loads it, then calls autoPlay in a
     * second load. The image hook sits outside autoPlay, so it runs as soon as the definitions
     * load.
     */
    private void injectScripts() {
        Log.i(logTag, "注入 js: ");
        String injectJS = "javascript:function autoPlay() {";
        // Video hooks only for type video; each media event is forwarded as
        // detail.videoState(state, src), and the __xxqtls mark keeps a repeated autoPlay from
        // adding them twice.
        if (null != newsModel && TextUtils.equals(newsModel.type, "video")) {
            int injectVideoDalayMs = 50;
            int injectAddVideoState = 500;
            // Example: on API 23 or below the first video starts 100 ms after autoPlay and is
            // paused 900 ms after "ended"; on newer versions the delays are 50 ms and 500 ms.
            if (Build.VERSION.SDK_INT <= 23) {
                injectVideoDalayMs = 100;
                injectAddVideoState = 900;
            }
            injectJS += String.format("setTimeout(function(){document.querySelectorAll('video')[0] && document.querySelectorAll('video')[0].play();}, %d);", injectVideoDalayMs);
            injectJS += "if(document.querySelectorAll('video')[0].__xxqtls != 1){var videoEl = document.querySelectorAll('video')[0];videoEl && videoEl.addEventListener('pause', function(){detail.videoState('pause',videoEl.src)});videoEl && videoEl.addEventListener('ended', function(){detail.videoState('end',videoEl.src);setTimeout(function(){document.querySelectorAll('video')[0] && document.querySelectorAll('video')[0].pause();}," + injectAddVideoState + ")});videoEl && videoEl.addEventListener('playing', function(){detail.videoState('playing',videoEl.src)});videoEl && videoEl.addEventListener('abort', function(){detail.videoState('abort',videoEl.src)});videoEl && videoEl.addEventListener('waiting', function(){detail.videoState('waiting',videoEl.src)});videoEl && videoEl.addEventListener('error', function(){detail.videoState('error',videoEl.src)});document.querySelectorAll('video')[0].__xxqtls = 1;}";
        }
        // A swipe counts as horizontal when |dx| > |dy|. It then needs more than 30 px, while
        // vertical needs only more than 2 px. For example, dx=20, dy=5 fires nothing, and dx=10,
        // dy=15 fires 'down'. demos(document, false, ...) never prevents touchmove, so scrolling
        // still works. The __xxqtouch mark keeps a later autoPlay from adding the listeners again.
        injectJS += "function demos(target, isPreventDefault, upCallback, rightCallback, downCallback, leftCallback) {" +
                "        target.addEventListener('touchstart', handleTouchEvent, false);" +
                "        target.addEventListener('touchend',   handleTouchEvent, false);" +
                "        target.addEventListener('touchmove',  handleTouchEvent, false);" +
                "        var startX;" +
                "        var startY;" +
                "        function handleTouchEvent(event) {" +
                "            switch (event.type){" +
                "                case 'touchstart':" +
                "                    startX = event.touches[0].pageX;" +
                "                    startY = event.touches[0].pageY;" +
                "                    break;" +
                "                case 'touchend':" +
                "                    var spanX = event.changedTouches[0].pageX - startX;" +
                "                    var spanY = event.changedTouches[0].pageY - startY;" +
                "                    if(Math.abs(spanX) > Math.abs(spanY)){" +
                "                              if(spanX > 30){" +
                "                                     if(rightCallback)" +
                "                                rightCallback();" +
                "                        } else if(spanX < -30){" +
                "                             if(leftCallback)" +
                "                                leftCallback();" +
                "                        }" +
                "                    } else {" +
                "                                                            if(spanY > 2){" +
                "                                     if(downCallback)" +
                "                                downCallback();" +
                "                        } else if (spanY < -2) {" +
                "                            if(upCallback)" +
                "                                upCallback();" +
                "                        }" +
                "                    }" +
                "                    break;" +
                "                case 'touchmove':" +
                "                    if(isPreventDefault)" +
                "                        event.preventDefault();" +
                "                    break;" +
                "            }" +
                "        }" +
                "    }" +
                "    function up(){" +
                "        detail.pageMove('up');" +
                "    }" +
                "    function right(){" +
                "        detail.pageMove('right');" +
                "    }" +
                "    function down(){" +
                "        detail.pageMove('down');" +
                "    }" +
                "    function left(){" +
                "        detail.pageMove('left');" +
                "    }" +
                "    if(document.__xxqtouch != 1){demos(document, false, up, right, down, left);document.__xxqtouch = 1;}";
        // 点首页按钮
        injectJS += "document.querySelectorAll('.icon-home')[0].onclick = function(){detail.detailMainClick('')};";
        // Hides the first link inside the first element with that class when one exists, then
        // closes the if and autoPlay itself; the rest of the string runs or is defined at the top
        // level.
        injectJS += " if(document.querySelectorAll('._2LOah')[0]){document.querySelectorAll('._2LOah')[0].getElementsByTagName('a')[0].style.display = 'none';}}";
        // newsModel is non-null here because onProgressChanged calls updateNewsInfo first; on
        // image pages each tap on the next-slide control reports detail.pageMove('image').
        if (TextUtils.equals(newsModel.type, "image")) {
            injectJS += "document.querySelectorAll('.slick-next')[0] && document.querySelectorAll('.slick-next')[0].addEventListener('click', function(){detail.pageMove('image')});";
        }
        // isPlay reports 1 only when the first video is neither paused nor ended and its time is
        // past 0, otherwise 0; onResume triggers it.
        injectJS += "function isPlay(){" +
                "                             let videos = document.querySelectorAll('video')[0];" +
                "                             if(!videos.paused && !videos.ended && videos.currentTime>0){" +
                "                              detail.isPlaying(1);  return;" +
                "                            }" +
                "                           detail.isPlaying(0);";
        injectJS += "}";
        Log.i(logTag, "injectJs: " + injectJS);
        mWebView.loadUrl(injectJS);

        // Issued after the definitions are loaded so autoPlay exists when it runs.
        runJavascript("autoPlay();");
    }

    /**
     * The script's return value is discarded; page state comes back only through the detail
     * bridge.
     */
    private void runJavascript(String js) {
        js = "javascript:" + js;
        mWebView.loadUrl(js);
    }

    @Override
    public void onProgressChanged(int newProgress) {
        super.onProgressChanged(newProgress);

        Log.i("xxq", "newProgress: " + newProgress + " 地址 = " + mWebView.getOriginalUrl());
        // Intermediate progress is ignored. At 100 the order matters: updateNewsInfo sets
        // newsModel, which startTimer and injectScripts then read. Progress can reach 100 for
        // later loads too, so all three steps repeat per completed page.
        if (newProgress != 100) {
            return;
        }
        {
            updateNewsInfo();
            startTimer();
            injectScripts();
        }
    }

    /**
     * Only image and news types are timed; video pages and a null model start nothing.
     */
    private void startTimer() {
        if (newsModel != null && (TextUtils.equals(newsModel.type, "image") || TextUtils.equals(newsModel.type, "news"))) {
            NewsTimerHelper.startTiming(this, newsModel, getCurrentPageName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTimer();
        // From the second resume on, the page is asked 200 ms later whether its video is still
        // playing, through isPlay and detail.isPlaying.
        if (!firstResume) {
            handler.postDelayed(() -> {
                runJavascript("isPlay();");
            }, 200);
        }
        firstResume = false;
        reportPlayback(1);
    }

    /**
     * Returns false; this class sends its own show and hide reports from onResume and onPause.
     */
    @Override
    public boolean isNeedReportInBase() {
        return false;
    }

    /**
     * After the base handling, the entry URL, the failing URL and the error code are reported
     * together as an "error" event.
     */
    @Override
    public void pageError(View view, String url, String errorCode) {
        super.pageError(view, url, errorCode);
        HashMap<String, String> errorMap = new HashMap<>();
        errorMap.put("enter_detail_url", loadWebUrl);
        errorMap.put("load_url", url);
        errorMap.put("error_msg", errorCode);
        ReportHelper.reportEvent(getCurrentPageName(), "error", errorMap);
    }

    /**
     * @param playbackType
     *  0：页面进入后台时上报；1：页面回到前台时上报
     */
    private void reportPlayback(int playbackType) {
        // Any playbackType other than 0 or 1 builds the map but reports nothing.
        HashMap<String, String> map = new HashMap<>();
        map.put("detail_url", loadWebUrl);
        if (playbackType == 0) {
            ReportHelper.reportPageHide(getCurrentPageName(), map);
        } else if (playbackType == 1) {
            ReportHelper.reportPageShow(getCurrentPageName(), map);
        }
    }
}
