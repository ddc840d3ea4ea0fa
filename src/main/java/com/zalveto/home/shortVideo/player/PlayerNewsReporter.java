/*
 * Turns player callbacks for one video into "playing", "pause" and "end" status dispatches through
 * NewsTimerUtil. The status is keyed by a NewsModel of type smallVideoNative built from videoId.
 * pendingResume decides whether being prepared counts as playing; markResumable and pauseTracking
 * let the owner switch that on and off between plays.
 */
package com.zalveto.home.shortVideo.player;

import android.content.Context;
import android.text.TextUtils;

import com.Ijkplayer.videoplayer.core.PlayerCallback;
import com.Ijkplayer.videoplayer.core.VideoPlayer;
import com.zalveto.framework.common.model.NewsModel;
import com.zalveto.framework.common.newsTimer.NewsTimerUtil;

public class PlayerNewsReporter extends PlayerCallback {
    private VideoPlayer player;
    private String videoId;
    private Context context;
    private boolean pendingResume;
    private NewsModel newsModel;
    private boolean started;
    private boolean paused;
    private String referrer;
    private String pageType = "";

    public PlayerNewsReporter(
            VideoPlayer player, String videoId, Context context,
            boolean pendingResume, String referrer, String pageType) {
        this.player = player;
        this.videoId = videoId;
        this.context = context;
        this.pendingResume = pendingResume;
        this.referrer = referrer;

        // The model is built once and reused for every dispatch. Because of the "" concatenation,
        // a null videoId becomes the text "null".
        newsModel = new NewsModel();
        newsModel.type = "smallVideoNative";
        newsModel.newsId = videoId + "";
        newsModel.contentUrl = videoId + "";
        this.pageType = pageType;
    }


    @Override
    public void onPrepared() {
        // Playback is reported at prepare time only when the reporter is marked resumable.
        // Otherwise "playing" first appears on onResumed or onBufferingEnd.
        if (pendingResume) {
            reportResumed();
        }
        started = true;
    }

    public void markResumable() {
        pendingResume = true;
    }

    /**
     * Reports a pause and clears pendingResume, so the next onPrepared stays silent until
     * markResumable is called again.
     */
    public void pauseTracking() {
        reportPausedState();
        pendingResume = false;
    }

    @Override
    public void onBufferingStart(int code) {
        reportPause();
    }

    @Override
    public void onBufferingEnd(int offsetMsec) {
        reportPlaying();

    }

    @Override
    public void onResumed() {
        reportPlaying();
    }

    @Override
    public void onError(int what, String mes) {
        started = false;
        reportPausedState();
    }

    private void reportPausedState() {
        paused = true;
        reportPause();
    }

    @Override
    public void onPaused() {
        reportPause();
    }

    @Override
    public void onCompletion() {
        reportEnd(videoId);
    }

    private void reportPlaying() {
        // The empty-id guard covers only the "playing" reports. Pause and end are dispatched even
        // when videoId is empty.
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        NewsTimerUtil.dispatchStatus(context, newsModel, "playing", pageType);
    }

    private void reportResumed() {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        paused = false;
        NewsTimerUtil.dispatchStatus(context, newsModel, "playing", pageType);
    }

    private void reportPause() {
        NewsTimerUtil.dispatchStatus(context, newsModel, "pause", pageType);
    }

    private void reportEnd(String videoId) {
        NewsTimerUtil.dispatchStatus(context, newsModel, "end", pageType);
    }

    @Override
    public void onRelease(boolean inParams) {
        // Release reports a pause, not an end. "end" is sent only from onCompletion.
        reportPause();
        onCleared();
        started = false;
    }

    private void onCleared() {

    }

}
