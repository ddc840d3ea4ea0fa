package com.zalveto.home.timer;

import android.content.Context;

import com.zalveto.framework.common.model.NewsModel;
import com.zalveto.framework.common.newsTimer.NewsTimerUtil;

/**
 * Holds a context, title and news item so each report passes the same three values with only the
 * status changing.
 */
public class NewsTimerTracker {
    private Context context;
    private NewsModel newsModel;
    private String title;

    public NewsTimerTracker(Context context, String title, NewsModel newsModel) {
        this.context = context;
        this.title = title;
        this.newsModel = newsModel;
    }

    public void reportPlaying() {
        // Status strings are the fixed values "playing", "pause" and "end".
        NewsTimerUtil.dispatchStatus(context, newsModel, "playing", title);
    }

    public void reportPause() {
        NewsTimerUtil.dispatchStatus(context, newsModel, "pause", title);
    }

    public void reportEnd() {
        NewsTimerUtil.dispatchStatus(context, newsModel, "end", title);
    }
}
