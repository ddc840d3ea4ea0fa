package com.zalveto.home.timer;

import android.content.Context;

import com.zalveto.framework.common.model.NewsModel;
import com.zalveto.framework.common.newsTimer.NewsTimerUtil;

/**
 * Holds a context, page name and news item so each report passes the same three values with only
 * the status changing.
 */
public class NewsTimerTracker {
    private Context context;
    private NewsModel newsModel;
    private String pageName;

    public NewsTimerTracker(Context context, String pageName, NewsModel newsModel) {
        this.context = context;
        this.pageName = pageName;
        this.newsModel = newsModel;
    }

    public void reportPlaying() {
        // Status strings are the fixed values "playing", "pause" and "end".
        NewsTimerUtil.dispatchStatus(context, newsModel, "playing", pageName);
    }

    public void reportPause() {
        NewsTimerUtil.dispatchStatus(context, newsModel, "pause", pageName);
    }

    public void reportEnd() {
        NewsTimerUtil.dispatchStatus(context, newsModel, "end", pageName);
    }
}
