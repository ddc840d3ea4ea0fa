// Stand-in for the video player SDK's player (obfuscated names as the app uses them). The renderer is
// not rebuilt: no picture is decoded; a playback of DEFAULT_DURATION_MS is run on the main looper and
// reported to the listener, the callbacks and the controller in the player's order:
// k() start -> listener k(), intercept check, onStartPrepare/onPreparing -> (PREPARE_MS, less for a
// preloaded source) onPrepared, listener d() -> playing: onPlayStart, listener b(false), onProgress
// every progress interval -> at the end onCompletion, onPlayComplete, listener g(), and with looping a
// new round (listener b(false)). g()/h() pause and resume with the page, b()/c() release, i() destroys.
package com.Ijkplayer.videoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.Ijkplayer.videoplayer.a.b;
import com.Ijkplayer.videoplayer.b.d;
import com.Ijkplayer.videoplayer.core.BaseVideoController;
import com.Ijkplayer.videoplayer.core.MediaControl;
import com.Ijkplayer.videoplayer.core.MediaIntercept;
import com.Ijkplayer.videoplayer.core.PlayerCallback;
import com.Ijkplayer.videoplayer.core.VideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class a_2 implements VideoPlayer, MediaControl {

    public static final long DEFAULT_DURATION_MS = 20000;
    public static final long PREPARE_MS = 300;
    public static final long PREPARE_PRELOADED_MS = 50;
    public static final int ERROR_SOURCE = -1004;
    private static final int MAX_PRELOADED = 20;
    private static final Set<String> preloaded = new LinkedHashSet<>();

    private enum State { IDLE, WAITING, PREPARING, PREPARED, PLAYING, PAUSED, COMPLETED, ERROR }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<PlayerCallback> callbacks = new ArrayList<>();

    private b config;
    private d source;
    private com.Ijkplayer.videoplayer.core.d listener;
    private BaseVideoController controller;
    private MediaIntercept intercept;
    private QkVideoView videoView;

    private State state = State.IDLE;
    private boolean playWhenReady = true;
    private boolean started;
    private boolean completedOnce;
    private long duration;
    private long position;
    private long watchTime;

    private final Runnable prepared = this::onPreparedInternal;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != State.PLAYING) {
                return;
            }
            long step = progressInterval();
            long advance = Math.min(step, duration - position);
            position += advance;
            watchTime += advance;
            for (PlayerCallback callback : new ArrayList<>(callbacks)) {
                callback.onProgress(position, duration);
            }
            if (controller != null) {
                controller.onProgress(position, duration);
            }
            if (position >= duration) {
                onCompleteInternal();
            } else {
                main.postDelayed(this, step);
            }
        }
    };

    public a_2(Context context) {
        this.context = context;
    }

    // ---- set-up ----

    /** Play settings. */
    public void a(b config) {
        this.config = config;
        if (videoView != null) {
            videoView.setScaleMode(config.i);
        }
    }

    /** The source to play next. */
    public void b(d source) {
        this.source = source;
    }

    /** Preloads a source, so that playing it later is prepared sooner. */
    public void a(d source) {
        String url = source == null ? null : source.getUri().toString();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        synchronized (preloaded) {
            preloaded.remove(url);
            preloaded.add(url);
            if (preloaded.size() > MAX_PRELOADED) {
                preloaded.remove(preloaded.iterator().next());
            }
        }
    }

    /** The play-state listener of this playback. */
    public void a(com.Ijkplayer.videoplayer.core.d listener) {
        this.listener = listener;
    }

    /** Adds a callback of this playback. */
    public void a(PlayerCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /** The controller of this playback; it gets this player as its media control. */
    public void a(BaseVideoController controller) {
        detachController();
        this.controller = controller;
        if (controller == null) {
            return;
        }
        controller.setMediaControl(this);
        ViewGroup target = controller.getContainer();
        if (target == null) {
            target = ensureVideoView();
        }
        if (controller.getParent() instanceof ViewGroup) {
            ((ViewGroup) controller.getParent()).removeView(controller);
        }
        target.addView(controller, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Puts the video view first into this container. */
    public void a(ViewGroup container) {
        QkVideoView view = ensureVideoView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // ---- playback ----

    /** Starts playing the source. */
    public void k() {
        if (listener != null) {
            listener.k();
        }
        playWhenReady = true;
        startInternal();
    }

    /** Pauses with the page. */
    public void g() {
        playWhenReady = false;
        pauseInternal();
        if (controller != null) {
            controller.onPause();
        }
    }

    /** Resumes with the page. */
    public void h() {
        if (controller != null) {
            controller.onResume();
        }
        resume();
    }

    /** The user flings to another item: this playback pauses. */
    public void e() {
        playWhenReady = false;
        pauseInternal();
    }

    /** Releases the playback (before another one, or when its item leaves the screen). */
    public void b() {
        release();
    }

    /** Releases the playback when its item is detached. */
    public void c() {
        release();
    }

    /** Destroys the player. */
    public void i() {
        release();
        config = null;
        source = null;
        videoView = null;
    }

    // ---- MediaControl ----

    @Override
    public void setMediaIntercept(MediaIntercept intercept) {
        this.intercept = intercept;
    }

    @Override
    public void start() {
        playWhenReady = true;
        if (state == State.IDLE || state == State.WAITING || state == State.ERROR) {
            startInternal();
        } else if (state == State.COMPLETED) {
            position = 0;
            startPlaying();
        } else {
            resume();
        }
    }

    @Override
    public void resume() {
        playWhenReady = true;
        switch (state) {
            case WAITING:
                startInternal();
                break;
            case PREPARED:
                startPlaying();
                break;
            case PAUSED:
                if (!started) {
                    startPlaying();
                } else {
                    state = State.PLAYING;
                    for (PlayerCallback callback : new ArrayList<>(callbacks)) {
                        callback.onResumed();
                    }
                    if (controller != null) {
                        controller.onPlayResume();
                    }
                    if (listener != null) {
                        listener.b(true);
                    }
                    main.postDelayed(tick, progressInterval());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void pause() {
        playWhenReady = false;
        pauseInternal();
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getWatchTime() {
        return watchTime;
    }

    // ---- internals ----

    private QkVideoView ensureVideoView() {
        if (videoView == null) {
            videoView = new QkVideoView(context);
            if (config != null) {
                videoView.setScaleMode(config.i);
            }
        }
        return videoView;
    }

    private long progressInterval() {
        return config != null && config.getProgressIntervalMs() > 0 ? config.getProgressIntervalMs() : 500;
    }

    private void startInternal() {
        if (source == null) {
            return;
        }
        Uri uri = source.getUri();
        if (intercept != null && intercept.interceptPlay(uri)) {
            state = State.WAITING;
            return;
        }
        String url = uri.toString();
        if (TextUtils.isEmpty(url) || ("file".equals(uri.getScheme()) && !new File(uri.getPath()).isFile())) {
            error(ERROR_SOURCE, "cannot open " + url);
            return;
        }
        main.removeCallbacks(prepared);
        main.removeCallbacks(tick);
        state = State.PREPARING;
        started = false;
        duration = 0;
        position = 0;
        for (PlayerCallback callback : new ArrayList<>(callbacks)) {
            callback.onStartPrepare(uri);
        }
        if (controller != null) {
            controller.onPreparing(uri);
        }
        boolean isPreloaded;
        synchronized (preloaded) {
            isPreloaded = preloaded.contains(url);
        }
        main.postDelayed(prepared, isPreloaded ? PREPARE_PRELOADED_MS : PREPARE_MS);
    }

    private void onPreparedInternal() {
        if (state != State.PREPARING) {
            return;
        }
        state = State.PREPARED;
        duration = DEFAULT_DURATION_MS;
        position = config == null ? 0 : Math.max(0, Math.min(config.getStartPositionMs(), duration));
        for (PlayerCallback callback : new ArrayList<>(callbacks)) {
            callback.onPrepared();
        }
        if (controller != null) {
            controller.onPrepared();
        }
        if (listener != null) {
            listener.d();
        }
        if (state != State.PREPARED) {
            return;
        }
        if (playWhenReady) {
            startPlaying();
        } else {
            state = State.PAUSED;
        }
    }

    private void startPlaying() {
        state = State.PLAYING;
        started = true;
        if (controller != null) {
            controller.onPlayStart();
        }
        if (listener != null) {
            listener.b(false);
        }
        main.removeCallbacks(tick);
        main.postDelayed(tick, progressInterval());
    }

    private void pauseInternal() {
        if (state == State.PREPARED) {
            state = State.PAUSED;
            return;
        }
        if (state != State.PLAYING) {
            return;
        }
        state = State.PAUSED;
        main.removeCallbacks(tick);
        for (PlayerCallback callback : new ArrayList<>(callbacks)) {
            callback.onPaused();
        }
        if (controller != null) {
            controller.onPlayPause();
        }
    }

    private void onCompleteInternal() {
        state = State.COMPLETED;
        if (intercept != null && intercept.interceptComplete(source.getUri())) {
            return;
        }
        completedOnce = true;
        for (PlayerCallback callback : new ArrayList<>(callbacks)) {
            callback.onCompletion();
        }
        if (controller != null) {
            controller.onPlayComplete();
        }
        if (listener != null) {
            listener.g();
        }
        if (state == State.COMPLETED && config != null && config.isLoop() && playWhenReady) {
            position = 0;
            startPlaying();
        }
    }

    private void error(int what, String message) {
        state = State.ERROR;
        main.removeCallbacks(tick);
        if (intercept != null && intercept.interceptError(what)) {
            return;
        }
        for (PlayerCallback callback : new ArrayList<>(callbacks)) {
            callback.onError(what, message);
        }
    }

    private void release() {
        main.removeCallbacks(prepared);
        main.removeCallbacks(tick);
        boolean active = state != State.IDLE;
        if (active) {
            for (PlayerCallback callback : new ArrayList<>(callbacks)) {
                callback.onRelease(false);
            }
            if (listener != null) {
                listener.a(completedOnce);
            }
        }
        detachController();
        if (videoView != null && videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        callbacks.clear();
        listener = null;
        intercept = null;
        state = State.IDLE;
        playWhenReady = true;
        started = false;
        completedOnce = false;
        duration = 0;
        position = 0;
        watchTime = 0;
    }

    private void detachController() {
        if (controller != null) {
            View view = controller;
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            controller = null;
        }
    }
}
