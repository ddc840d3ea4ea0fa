package com.zalveto.framework.common.newsTimer;

import android.content.Context;

import com.zalveto.framework.common.model.NewsModel;

/**
 * The older names of the reading-timer calls of a news page, joined to NewsTimerUtil: start is
 * reportPlaying, stop is reportWaiting.
 */
public class NewsTimerHelper {

    public static void startTiming(Context context, NewsModel model, String pageFrom) {
        NewsTimerUtil.reportPlaying(context, model, pageFrom);
    }

    public static void stopTiming(Context context, NewsModel model, String pageFrom) {
        NewsTimerUtil.reportWaiting(context, model, pageFrom);
    }
}
