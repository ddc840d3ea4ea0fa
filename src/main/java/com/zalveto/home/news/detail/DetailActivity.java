/*
 * Runs the news detail web page and ties its load progress to event reports, the news timer and
 * injected page scripts. Each time a load reaches 100 percent it reports a URL change, rebuilds
 * the news model from the loaded URL, starts the timer for image and news items, and injects
 * JavaScript that sends video events, swipes and button taps back to the DetailJs bridge
 * registered as "detail". Pause and resume move the timer between waiting and playing and send
 * page-state events. On a later resume the activity asks the page, 200 ms on, whether its video is
 * playing. Between onCreate and onDestroy it listens on the event bus so it can restart the timer
 * after a type 1 login event.
 */
package com.zalveto.home.news.detail;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.zalveto.annotation.Route;
import com.zalveto.framework.common.base.BaseWebActivity;
import com.zalveto.framework.common.event.LoginOrLogoutEvent;
import com.zalveto.framework.common.model.NewsModel;
import com.zalveto.framework.common.newsTimer.NewsTimerUtil;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.common.utils.NewsUrlParser;
import com.zalveto.home.R;
import com.zalveto.runtime.toolbar.QToolBar;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(value = "Octopus://app/fragment/news/detail")
public class DetailActivity extends BaseWebActivity {

    /**
     * Set only by reportPage from the loaded URL, so it is null until the first load completes and
     * getModuleName, the timer calls and the script type checks run without it before then.
     */
    private NewsModel newsModel;
    private DetailJs detailJs;
    private String tag = "xxq";
    /**
     * Lets onResume skip the play-state check on the resume that follows creation, so only returns
     * to the page are checked.
     */
    private boolean isFirstResume = true;
    /**
     * URL of the last reported load. It starts empty, so the first completed load with a non-empty
     * URL differs from it and is reported.
     */
    private String lastUrl = "";

    /**
     * Posts the delayed play-state check. Its pending callbacks are cleared in onDestroy.
     */
    private ActivityHandler handler = new ActivityHandler(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QToolBar qToolBar = getToolBar();
        if (qToolBar != null) {
            qToolBar.getTitleView().setVisibility(View.GONE);
            qToolBar.getCloseView().setVisibility(View.VISIBLE);
        }
        // Pairs with the unregister in onDestroy, so onLoginEvent receives events only while the
        // activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void enter() {
        // The bridge must exist before reportPage calls setModel on it. The name "detail" must
        // match the object that every injected script calls.
        detailJs = new DetailJs(this);

        mWebView.addJavascriptInterface(detailJs, "detail");
        super.enter();
    }

    @Override
    public String getModuleName() {
        // Falls back to a fixed name until reportPage fills the model. After that the id is the
        // uniqueMd5 parsed from the page URL.
        return newsModel == null ? "newsDetail" : newsModel.uniqueMd5;
    }

    @Override
    public void onProgressChanged(int progress) {
        super.onProgressChanged(progress);
        // All three steps run again whenever progress reaches 100. reportPage comes first because
        // the timer and the scripts read the model type it refreshes.
        if (progress == 100) {
            reportPage();
            startNewsTimer();
            injectScripts();
        }
    }

    private void reportPage() {
        String currentWebUrl = mWebView.getOriginalUrl();
        // The load event goes out only when the URL changed since the last report. For example,
        // lastUrl "" and a new URL sends it and stores that URL, while reaching 100 again on the
        // same URL sends nothing.
        if (!TextUtils.equals(lastUrl, currentWebUrl)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("enter_detail_url", loadWebUrl);
            params.put("old_url", lastUrl);
            params.put("new_url", currentWebUrl);
            //上报页面加载成功事件
            EventReporter.sendWebLoadEvent(getCurrentPageName(), "success", params);
            lastUrl = currentWebUrl;
        }
        // The model is updated in place on every completed load, even when no event was sent. Its
        // other fields, such as pageFrom, are kept, and the same object is shared with DetailJs,
        // which later edits its contentUrl.
        NewsModel parseNewsModel = NewsUrlParser.parseNewsUrl(currentWebUrl);
        if (newsModel == null)
            newsModel = new NewsModel();

        newsModel.type = parseNewsModel.type;
        newsModel.newsId = parseNewsModel.newsId;
        newsModel.uniqueMd5 = parseNewsModel.uniqueMd5;
        newsModel.contentUrl = currentWebUrl;
        detailJs.setModel(newsModel);
    }

    private void startNewsTimer() {
        // Only "image" and "news" items start the timer here. Video play states reach the timer
        // through DetailJs.videoState instead.
        if (newsModel != null
                && (TextUtils.equals(newsModel.type, "image")
                || TextUtils.equals(newsModel.type, "news"))) {
                NewsTimerUtil.reportPlaying(this, newsModel, getCurrentPageName());
        }
    }

    //注入js在mWebView加载后
    private void injectScripts() {
        Log.i(tag, "注入 js: ");
        // Everything up to the closing brace on the last autoPlay line forms the body of autoPlay,
        // which runJs calls after the whole script is loaded.
        String injectJs = "javascript:function autoPlay() {";
        if (newsModel != null && TextUtils.equals(newsModel.type, "video")) {
            // Delays depend on the Android version. API 23 and below waits 100 ms before playing
            // and 900 ms before pausing after the video ends, while newer versions wait 50 ms and
            // 500 ms.
            int playTime = Build.VERSION.SDK_INT <= 23 ? 100 : 50;
            int pauseTime = Build.VERSION.SDK_INT <= 23 ? 900 : 500;
            injectJs += String
                    .format("setTimeout(function(){document.querySelectorAll('video')[0] && document.querySelectorAll('video')[0].play();}, %d);", playTime);
            // The __xxqtls mark on the first video keeps later autoPlay calls, one per completed
            // load, from adding these listeners again. Each listener passes its state and the
            // video src to DetailJs.videoState.
            injectJs += "if(document.querySelectorAll('video')[0].__xxqtls != 1){var videoEl = document.querySelectorAll('video')[0];";
            injectJs += "videoEl && videoEl.addEventListener('pause', function(){detail.videoState('pause',videoEl.src)});";
            // On 'ended' the state is reported first, then the video is paused pauseTime ms later.
            injectJs += "videoEl && videoEl.addEventListener('ended', function(){detail.videoState('end',videoEl.src);setTimeout(function(){document.querySelectorAll('video')[0] && document.querySelectorAll('video')[0].pause();}," + pauseTime + ")});";
            injectJs += "videoEl && videoEl.addEventListener('playing', function(){detail.videoState('playing',videoEl.src)});";
            injectJs += "videoEl && videoEl.addEventListener('abort', function(){detail.videoState('abort',videoEl.src)});";
            injectJs += "videoEl && videoEl.addEventListener('waiting', function(){detail.videoState('waiting',videoEl.src)});";
            injectJs += "videoEl && videoEl.addEventListener('error', function(){detail.videoState('error',videoEl.src)});";
            injectJs += "document.querySelectorAll('video')[0].__xxqtls = 1;";
            injectJs += "}";
        }
        // demos turns touches on the target into direction callbacks. The larger of the horizontal
        // and vertical movement picks the axis, and that axis then needs more than 30 px
        // horizontally or more than 2 px vertically.
        injectJs += "function demos(target, isPreventDefault, upCallback, rightCallback, downCallback, leftCallback) {";
        injectJs += "        target.addEventListener('touchstart', handleTouchEvent, false);";
        injectJs += "        target.addEventListener('touchend',   handleTouchEvent, false);";
        injectJs += "        target.addEventListener('touchmove',  handleTouchEvent, false);";
        injectJs += "        var startX;";
        injectJs += "        var startY;";
        injectJs += "        function handleTouchEvent(event) {";
        injectJs += "            switch (event.type){";
        injectJs += "                case 'touchstart':";
        injectJs += "                    startX = event.touches[0].pageX;";
        injectJs += "                    startY = event.touches[0].pageY;";
        injectJs += "                    break;";
        injectJs += "                case 'touchend':";
        // Example: a touch from (100,200) to (150,210) gives spanX 50 and spanY 10, so the
        // horizontal branch runs and 50 > 30 calls rightCallback. A touch from (100,200) to
        // (110,190) gives spanX 10 and spanY -10; since 10 is not greater than 10, the vertical
        // branch runs and calls upCallback.
        injectJs += "                    var spanX = event.changedTouches[0].pageX - startX;";
        injectJs += "                    var spanY = event.changedTouches[0].pageY - startY;";
        injectJs += "                    if(Math.abs(spanX) > Math.abs(spanY)){";
        injectJs += "                              if(spanX > 30){";
        injectJs += "                                     if(rightCallback)";
        injectJs += "                                rightCallback();";
        injectJs += "                        } else if(spanX < -30){";
        injectJs += "                             if(leftCallback)";
        injectJs += "                                leftCallback();";
        injectJs += "                        }";
        injectJs += "                    } else {";
        injectJs += "                                                            if(spanY > 2){";
        injectJs += "                                     if(downCallback)";
        injectJs += "                                downCallback();";
        injectJs += "                        } else if (spanY < -2) {";
        injectJs += "                            if(upCallback)";
        injectJs += "                                upCallback();";
        injectJs += "                        }";
        injectJs += "                    }";
        injectJs += "                    break;";
        injectJs += "                case 'touchmove':";
        // demos is called below with false, so touchmove never blocks the page's own scrolling.
        injectJs += "                    if(isPreventDefault)";
        injectJs += "                        event.preventDefault();";
        injectJs += "                    break;";
        injectJs += "            }";
        injectJs += "        }";
        injectJs += "    }";
        // Each direction reaches DetailJs.pageMove under its own name.
        injectJs += "    function up(){";
        injectJs += "        detail.pageMove('up');";
        injectJs += "    }";
        injectJs += "    function right(){";
        injectJs += "        detail.pageMove('right');";
        injectJs += "    }";
        injectJs += "    function down(){";
        injectJs += "        detail.pageMove('down');";
        injectJs += "    }";
        injectJs += "    function left(){";
        injectJs += "        detail.pageMove('left');";
        injectJs += "    }";
        // The __xxqtouch mark keeps a later autoPlay from adding the swipe listeners again.
        injectJs += "    if(document.__xxqtouch != 1){demos(document, false, up, right, down, left);document.__xxqtouch = 1;}";
        // A tap on the page's home icon opens the app's main screen through
        // DetailJs.detailMainClick.
        injectJs += "document.querySelectorAll('.icon-home')[0].onclick = function(){detail.detailMainClick('')};";
        injectJs += "document.querySelectorAll('.sfa-back')[0].onclick = function(){alert(1)};";
        // 末尾的 } 结束 autoPlay 函数
        injectJs += " if(document.querySelectorAll('._2LOah')[0]){document.querySelectorAll('._2LOah')[0].getElementsByTagName('a')[0].style.display = 'none';}}";
        // autoPlay is already closed at this point, so this listener and the isPlay definition
        // take effect when the script loads. For image items, each click on the next-slide control
        // reports a page move as 'image'.
        if (TextUtils.equals(newsModel.type, "image")) {
            injectJs += "document.querySelectorAll('.slick-next')[0] && document.querySelectorAll('.slick-next')[0].addEventListener('click', function(){detail.pageMove('image')});";
        }
        // isPlay sends 1 to DetailJs.isPlaying only when the first video is neither paused nor
        // ended and its time is past 0, and sends 0 otherwise.
        injectJs += "function isPlay(){" +
                            "                             let videos = document.querySelectorAll('video')[0];" +
                            "                             if(!videos.paused && !videos.ended && videos.currentTime>0){" +
                            "                              detail.isPlaying(1);  return;" +
                            "                            }" +
                            "                           detail.isPlaying(0);";
        injectJs += "}";

        Log.i(tag, "injectJs: " + injectJs);
        // The first loadUrl defines the functions in the page, so the autoPlay call made through
        // runJs must come after it.
        mWebView.loadUrl(injectJs);
        runJs("autoPlay();");
    }
    private void runJs(String js){
        // The javascript: prefix makes loadUrl run the text inside the current page instead of
        // navigating away.
        String paramJs = "javascript:" + js;
        mWebView.loadUrl(paramJs);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the page moves the timer to waiting and sends the page-state event as deferred.
        NewsTimerUtil.reportWaiting(this, newsModel, getCurrentPageName());
        reportPageState(0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        startNewsTimer();
        // Only returns to the page schedule checkVideoPlaying 200 ms later. Its answer comes back
        // through DetailJs.isPlaying.
        if (!isFirstResume) {
            handler.postDelayed(() -> {
                checkVideoPlaying(); //200ms后检查视频播放状态
            }, 200);
        }
        isFirstResume = false;
        reportPageState(1);
    }

    private void checkVideoPlaying() {
        runJs("isPlay();");
    }


    private void reportPageState(int eventType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("detail_url", loadWebUrl);
        // 0, sent from onPause, gives a deferred event; 1, sent from onResume, gives an immediate
        // one. Any other value sends nothing.
        if (eventType == 0) {
            EventReporter.sendDeferredEventWithParams(getCurrentPageName(), params);
        } else if (eventType == 1) {
            EventReporter.sendEventWithParams(getCurrentPageName(), params);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeMessages(0);
            // Passing null drops every pending callback, including a queued 200 ms play check, so
            // it cannot run after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginOrLogoutEvent event) {
        // For type 1 events the timer is stopped and then started again with the same model, only
        // while the page shows and as startNewsTimer allows.
        if (event.type == 1) {
            NewsTimerUtil.reportWaiting(this, newsModel, getCurrentPageName());
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                startNewsTimer();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_back) { //点击返回上一页
            EventReporter.sendClickEvent(getCurrentPageName(), "back");
        } else if (v.getId() == R.id.img_close) {
            EventReporter.sendClickEvent(getCurrentPageName(), "close");
        }
    }

    @Override
    public void pageError(View view, String url, String errorCode) {
        super.pageError(view, url, errorCode);
        HashMap<String, String> params = new HashMap<>();
        params.put("enter_detail_url", loadWebUrl);
        params.put("load_url", url);
        params.put("error_msg", errorCode);
        //上报页面加载失败事件
        EventReporter.sendWebLoadEvent(getCurrentPageName(), "error", params);
    }

    @Override
    public String getCurrentPageName() {
        // Same page name that DetailJs passes to NewsTimerUtil, so timer reports from both classes
        // share it.
        return "details";
    }

    @Override
    public boolean isNeedReportInBase() {
        return false;
    }

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a
     * destroyed activity reachable. handleMessage returns once the activity is gone.
     */
    private static class ActivityHandler extends Handler {

        private final WeakReference<DetailActivity> activityRef;

        public ActivityHandler(DetailActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (activityRef == null || activityRef.get() == null) return;

            DetailActivity activity = activityRef.get();
            switch (msg.what) {

            }
        }
    }
}
