/*
 * Bridges the detail page's JavaScript to the app. The page calls these methods on the object
 * registered as "detail", and they open the main screen or pass video, swipe and play-state
 * signals to the news timer and event reports. The activity shares its news model through
 * setModel; videoState may create a model when none is set, or add the video file name to its
 * contentUrl. Report work is handed to ThreadPool so each bridge call returns at once.
 */
package com.zalveto.home.news.detail;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.zalveto.framework.common.model.NewsModel;
import com.zalveto.framework.common.newsTimer.NewsTimerUtil;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.thread.ThreadPool;
import com.zalveto.framework.utils.UrlUtil;
import com.zalveto.router.Router;

import java.util.HashMap;
import java.util.List;

public class DetailJs {
    private Context context;
    private NewsModel newsModel;
    private VideoListener listener;
    private String tag = "xxq";

    public DetailJs(Context context) {
        this.context = context;
    }

    public DetailJs setModel(NewsModel model) {
        this.newsModel = model;
        return this;
    }

    @JavascriptInterface
    public void detailMainClick(String text) {
        if (context != null) {
            Router.build("Octopus://app/activity/main").go(context);
        }
    }

    @JavascriptInterface
    public void videoState(String state, String src) {
        String videoUrl = "";
        if (listener != null) {
            listener.videoState(state);
        }

        // Keeps the last path segment that contains ".mp4". For example, a src path /v/clip.mp4
        // gives the segments v and clip.mp4, so videoUrl becomes clip.mp4. A src with no such
        // segment leaves it empty, and no parameter is added.
        Uri uri = Uri.parse(src);
        if (uri != null && uri.getPathSegments() != null && uri.getPathSegments().size() > 0) {
            List<String> list = uri.getPathSegments();
            for (String data : list) {
                if (data.contains(".mp4")) {
                    videoUrl = data;
                }
            }
        }
        // Without a model from the activity, a bare video model is created so the report below has
        // one to use.
        if (newsModel == null) {
            newsModel = new NewsModel();
            newsModel.type = "video";
        }
        if (context != null && newsModel != null) {
            HashMap<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(videoUrl))
                params.put("_zalveto_video_url_" , videoUrl);

            // contentUrl is rewritten before the report is queued, so the timer sees the video
            // name in it.
            newsModel.contentUrl = UrlUtil.appendQueryParams(newsModel.contentUrl, params);
            // A separate final copy is needed because the lambda cannot capture videoUrl, which
            // the loop reassigns.
            String finalVideoUrl = videoUrl;
            ThreadPool.getInstance().execute(() -> {
                reportVideoState(state, finalVideoUrl);
            });
        }
    }

    private void reportVideoState(String state, String src) {
        NewsTimerUtil.dispatchStatus(context, newsModel, state, "details");
        // Only items opened from home_short_video also send a play-video event, with pageFrom used
        // as the page name.
        if (TextUtils.equals(newsModel.pageFrom, "home_short_video")) {

            HashMap<String, String> params = new HashMap<>();
            params.put("play_state", state);
            params.put("video_url", src);
            EventReporter.sendPlayVideoEvent(newsModel.pageFrom, params);

        }
    }

    @JavascriptInterface
    public void pageMove(String arrow) {
        if (context != null) {
            ThreadPool.getInstance().execute(() -> {
                reportPageTimer();
            });
        }
    }

    private void reportPageTimer() {
        NewsTimerUtil.reportPlayStatusEvent(context, newsModel, "details");
    }

    @JavascriptInterface
    public void isPlaying(int isPlay) {
        if (context != null && newsModel != null) {
            // A 0 from the page's isPlay sends nothing; only a playing video is reported, as
            // "playing".
            if (isPlay == 1) {
                ThreadPool.getInstance().execute(() -> {
                    reportPlaying();
                });
            }

        }
    }

    private void reportPlaying() {
        NewsTimerUtil.dispatchStatus(context, newsModel, "playing", "details");
    }

    public interface VideoListener{
        public void videoState(String state);
    }
}
