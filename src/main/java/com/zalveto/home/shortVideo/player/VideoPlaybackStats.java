/*
 * Collects playback metrics through player callbacks and sends them as a single event through
 * EventReporter when the player is released. Durations such as render time and stall time come
 * from SystemClock.elapsedRealtime. first_play_time comes from LocaleTimeTask's clock. The
 * counters are never reset, so one instance adds up every prepare it sees until release.
 */
package com.zalveto.home.shortVideo.player;

import android.net.Uri;
import android.os.SystemClock;

import com.Ijkplayer.videoplayer.core.PlayerCallback;
import com.Ijkplayer.videoplayer.core.VideoPlayer;
import com.Ijkplayer.videoplayer.utils.UriUtils;
import com.zalveto.framework.common.report.EventReporter;
import com.zalveto.framework.utils.LocaleTimeTask;
import com.zalveto.home.shortVideo.model.ShortVideoModel;

import java.util.HashMap;
import java.util.Map;

public class VideoPlaybackStats extends PlayerCallback {
    private VideoPlayer player;
    /**
     * playCount rises once per onPrepared, so re-preparing the same player raises video_vv.
     */
    private int playCount = 0;
    private long watchTime = 0;
    private int errorCode = 0;
    private long totalDuration = 0;
    private int pauseClickCount = 0;
    private int completionCount = 0;
    private long firstPlayTime = 0;
    private long prepareStartTime = 0;
    private long renderUseTime = 0;
    private long blockTime = 0;
    private int blockCount = 0;
    /**
     * A value of 0 means no stall is open. accumulateBlockTime uses this to decide whether there
     * is time to add.
     */
    private long blockStartTime = 0;
    /**
     * Holds the last progress percentage. It is forced to 100 on completion.
     */
    private int destroyPercent = 0;
    private ShortVideoModel videoModel;
    private String videoUrl;
    private String reportSource;

    public VideoPlaybackStats(String source, VideoPlayer player, ShortVideoModel videoModel) {
        this.player = player;
        this.videoModel = videoModel;
        this.reportSource = source;
    }

    @Override
    public void onCompletion() {
        completionCount++;
        destroyPercent = 100;
    }

    @Override
    public void onPrepared() {
        playCount++;
        totalDuration = player.getDuration();
        firstPlayTime = LocaleTimeTask.getInstance().getCurrentTime();

        long elapsed = SystemClock.elapsedRealtime();
        // Render time is prepare-to-prepared. For example, onStartPrepare at 10,000 ms and
        // onPrepared at 10,850 ms gives 850.
        renderUseTime = elapsed - prepareStartTime;
    }

    @Override
    public void onError(int what, String mes) {
        errorCode = what;
    }

    @Override
    public void onRelease(boolean inParams) {
        // A stall still open at release is closed first, so its duration counts in block_time.
        accumulateBlockTime();
        reportStats();
    }

    @Override
    public void onStartPrepare(Uri uri) {
        videoUrl = UriUtils.getUrl(uri);
        prepareStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onBufferingStart(int offsetMsec) {
        blockCount++;
        blockStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onProgress(long currentTime, long totalTime) {
        // For example, 15,000 ms of a 60,000 ms video gives 25.
        destroyPercent = (int) (currentTime * 100f / totalTime);
    }

    @Override
    public void onBufferingEnd(int offsetMsec) {
        accumulateBlockTime();
    }

    private void accumulateBlockTime() {
        // The guard and the reset to 0 make a second onBufferingEnd, or one with no matching
        // start, add nothing.
        if (blockStartTime > 0) {
            blockTime += SystemClock.elapsedRealtime() - blockStartTime;
            blockStartTime = 0;
        }
    }

    @Override
    public void onPaused() {
        pauseClickCount++;
    }

    private void reportStats() {
        // Any exception while building the report, such as a null videoModel, is printed and the
        // event is dropped, so release itself does not fail.
        try {
            // Watch time is read from the player at report time rather than counted by this class.
            watchTime = player.getWatchTime();
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("id", videoModel.feedId);
            parameters.put("video_vv", playCount);
            parameters.put("url", videoUrl);
            parameters.put("click_pause_num", pauseClickCount);
            parameters.put("completion_num", completionCount);
            parameters.put("error_code", errorCode);
            parameters.put("first_play_time", firstPlayTime);
            parameters.put("render_use_time", renderUseTime);
            parameters.put("block_num", blockCount);
            parameters.put("block_time", blockTime);
            parameters.put("total_time", totalDuration);
            parameters.put("watch_time", watchTime);
            parameters.put("destroy_current_percent", destroyPercent);
            EventReporter.sendShortVideoTqEvent(reportSource, parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
