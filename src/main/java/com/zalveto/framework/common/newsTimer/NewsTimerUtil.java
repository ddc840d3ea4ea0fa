/*
 * Turns playback and page-visibility changes into TimerEvent objects and hands each one to the
 * ITimerService found through ServiceManager. The model-based methods take a NewsModel. The ById
 * methods instead rewrite one shared static NewsModel with a built URL and the home type, so each
 * call replaces the previous call's values. Playing maps to EVENT_TIMER_INIT; error, pause, abort
 * and waiting map to TIMER_STATUS_PAUSE; end maps to EVENT_PLAY_COMPLETE.
 */
package com.zalveto.framework.common.newsTimer;

import android.content.Context;
import android.text.TextUtils;

import com.zalveto.framework.common.model.NewsModel;
import com.zalveto.framework.common.timer.ITimerService;
import com.zalveto.framework.common.timer.TimerEvent;
import com.zalveto.framework.common.timer.TimerStyle;
import com.zalveto.framework.service.ServiceManager;

public class NewsTimerUtil {

    /**
     * Matches play against the VideoState strings; any other value, null included, sends nothing.
     * For example, waiting sends TIMER_STATUS_PAUSE, not the EVENT_RELEASE that reportWaiting
     * sends.
     */
    public static void dispatchStatus(Context context, NewsModel model, String play, String pageFrom) {
        if (context == null || model == null) {
            return;
        }
        if (TextUtils.equals(play, VideoState.PLAY)) {
            reportPlaying(context, model, pageFrom);
        } else if (TextUtils.equals(play, VideoState.ERROR) || TextUtils.equals(play, VideoState.PAUSE)
                || TextUtils.equals(play, VideoState.ABORT) || TextUtils.equals(play, VideoState.WAITING)) {
            reportError(context, model, pageFrom);
        } else if (TextUtils.equals(play, VideoState.END)) {
            reportEnd(context, model, pageFrom);
        }
    }

    /**
     * Public entry to reportPause, adding the null-context check that reportPause itself lacks.
     */
    public static void reportPlayStatusEvent(Context context, NewsModel model, String pageFrom) {
        if (context == null || model == null) {
            return;
        }
        reportPause(context, model, pageFrom);
    }

    private static void reportPause(Context context, NewsModel model, String pageFrom) {
        if (model == null) {
            return;
        }
        // The context goes into this event, unlike in reportError, reportEnd and reportWaiting,
        // which leave it out.
        ServiceManager.getByClass(ITimerService.class).handleTimerStatus(
                TimerEvent.builder().setStatus(TimerEvent.Status.EVENT_PAGE_MOVE)
                        .setCtx(context).setFromPage(pageFrom)
                        .setContentUrl(model.contentUrl)
                        .setContentType(model.type)
                        .build()
        );
    }

    public static void reportPlaying(Context context, NewsModel model, String pageFrom) {
        if (model == null) {
            return;
        }
        // The context is set here, so the ById path passes its caller's context on to the service.
        TimerEvent.Builder builder = TimerEvent.builder()
                .setStatus(TimerEvent.Status.EVENT_TIMER_INIT)
                .setCtx(context).setFromPage(pageFrom)
                .setContentType(model.type)
                .setContentUrl(model.contentUrl);
        // Both small-video kinds get TIMER_BLACK; other types keep the builder's default style.
        if (TextUtils.equals(model.type, NewsModel.TYPE_SMALL_VIDEO_WEB) ||
                TextUtils.equals(model.type, NewsModel.TYPE_SMALL_VIDEO_NATIVE)) {
            builder.setTimeStyle(TimerStyle.TIMER_BLACK);
        }
        ServiceManager.getByClass(ITimerService.class).handleTimerStatus(builder.build());
    }

    private static void reportError(Context context, NewsModel model, String pageFrom) {
        if (model == null) {
            return;
        }
        // Reached from dispatchStatus for error, pause, abort and waiting; the context is accepted
        // but not put in the event.
        ServiceManager.getByClass(ITimerService.class).handleTimerStatus(
                TimerEvent.builder().setStatus(TimerEvent.Status.TIMER_STATUS_PAUSE)
                        .setContentType(model.type)
                        .setFromPage(pageFrom)
                        .setContentUrl(model.contentUrl)
                        .build()
        );
    }

    private static void reportEnd(Context context, NewsModel model, String pageFrom) {
        if (model == null) {
            return;
        }
        ServiceManager.getByClass(ITimerService.class).handleTimerStatus(
                TimerEvent.builder().setStatus(TimerEvent.Status.EVENT_PLAY_COMPLETE)
                        .setContentType(model.type)
                        .setFromPage(pageFrom)
                        .setContentUrl(model.contentUrl)
                        .build()
        );
    }

    /**
     * Sends EVENT_RELEASE without the context, unlike the playing and page-move events.
     */
    public static void reportWaiting(Context context, NewsModel model, String pageFrom) {
        if (model == null) {
            return;
        }
        ServiceManager.getByClass(ITimerService.class).handleTimerStatus(
                TimerEvent.builder()
                        .setContentType(model.type)
                        .setStatus(TimerEvent.Status.EVENT_RELEASE)
                        .setFromPage(pageFrom)
                        .setContentUrl(model.contentUrl)
                        .build()
        );
    }

    /**
     * Content ids checked by refreshCurrentNews; only PDD is compared there.
     */
    public interface ContentType {
        String NEWS = "news";
        String SHORT_VIDEO = "short_video";
        String PDD = "pdd";
    }

    /**
     * One model shared by all ById calls; each call overwrites its URL and type before reporting.
     */
    private static NewsModel currentNews;

    /**
     * joyId becomes the event's source page, while newsId only shapes the content URL.
     */
    public static void reportPlayingById(Context context, String joyId, String newsId) {
        refreshCurrentNews(newsId);
        reportPlaying(context, currentNews, joyId);
    }

    public static void reportPausedById(Context context, String joyId, String newsId) {
        refreshCurrentNews(newsId);
        reportPause(context, currentNews, joyId);
    }

    public static void reportWaitingById(Context context, String joyId, String newsId) {
        refreshCurrentNews(newsId);
        reportWaiting(context, currentNews, joyId);
    }

    /**
     * Starts timing a page that has no news model of its own (same as reportPlayingById).
     */
    public static void startTiming(Context context, String joyId, String newsId) {
        reportPlayingById(context, joyId, newsId);
    }

    /**
     * Ends timing such a page (same as reportWaitingById).
     */
    public static void stopTiming(Context context, String joyId, String newsId) {
        reportWaitingById(context, joyId, newsId);
    }

    /**
     * Alias of startTiming, so a start call passes through three methods before reaching
     * reportPlaying.
     */
    public static void startTimer(Context context, String joyId, String newsId) {
        startTiming(context, joyId, newsId);
    }

    public static void stopTimer(Context context, String joyId, String newsId) {
        stopTiming(context, joyId, newsId);
    }

    /**
     * The page went out of sight (same as reportPlayStatusEvent).
     */
    public static void pauseTimer(Context context, NewsModel model, String pageFrom) {
        reportPlayStatusEvent(context, model, pageFrom);
    }

    private static void refreshCurrentNews(String newsId) {
        // The template has one %s for the numeric segment; newsId is appended after the trailing
        // slash.
        String joyUrl = "https://cpu.baidu.com/1013/YOUR_APP_ID/detail/%s/";
        if (currentNews == null) {
            currentNews = new NewsModel();
        }
        // For example, newsId pdd gives a URL ending in 11111111/pdd and abc gives 00000000/abc; a
        // null newsId takes the 00000000 segment followed by the text null.
        String id = TextUtils.equals(newsId, ContentType.PDD) ? "11111111" : "00000000";
        currentNews.contentUrl = String.format(joyUrl, id) + newsId;
        // The type is always home, so ById calls never get the small-video timer style.
        currentNews.type = NewsModel.TYPE_HOME;
    }
}
