/*
 * Exposes one JavaScript-callable method that reports the paused news timer for the home page on a
 * background thread.
 */
package com.zalveto.home;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.zalveto.framework.common.newsTimer.NewsTimerUtil;
import com.zalveto.framework.thread.ThreadPool;

public class HomeJsBridge {
    private Context context;

    public HomeJsBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void pageMove(String direction) {
        if (context != null) {
            // The report runs on ThreadPool, off the thread that invoked the JavaScript call;
            // nothing is reported when no context was given.
            ThreadPool.getInstance().execute(() -> recordNewsPageView());
        }
    }

    private void recordNewsPageView() {
        NewsTimerUtil.reportPausedById(context, "home_main", "news");
    }

}
