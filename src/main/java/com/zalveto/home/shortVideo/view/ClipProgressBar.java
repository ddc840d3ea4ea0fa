/*
 * Shows a looping loading bar: a ClipDrawable over a translucent white background whose clip level
 * an RxJava timer steps about every 16 ms, so the shown part grows and then restarts. start
 * launches the timer only while both the view and its window are visible. Visibility changes and
 * detaching stop it. startTimer disposes any earlier subscription first, so only one runs at a
 * time.
 */
package com.zalveto.home.shortVideo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ClipDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalveto.home.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

/**
 * Function: 假的进度条
 */
public class ClipProgressBar extends FrameLayout implements Animatable {

    private Disposable timerDisposable;
    private boolean running;
    private int level = 0;
    private ClipDrawable clipDrawable;

    public ClipProgressBar(Context context) {
        super(context);
        init();
    }

    public ClipProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClipProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ImageView imageView = new ImageView(getContext());
        clipDrawable = (ClipDrawable) getResources().getDrawable(R.drawable.clip_progress);
        imageView.setImageDrawable(clipDrawable);
        imageView.setBackgroundColor(Color.parseColor("#80ffffff"));
        addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        start();
    }


    @Override
    public void start() {
        if (getVisibility() == View.VISIBLE && getWindowVisibility() == View.VISIBLE) {
            startTimer();
        }
    }

    public void startTimer() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        resetLevel();
        running = true;
        // interval emits on RxJava's computation scheduler. Ticks while the view is not VISIBLE
        // are filtered out there, ticks the main thread cannot take in time are dropped, and the
        // level update itself runs on the main thread.
        timerDisposable = Flowable.interval(16L, TimeUnit.MILLISECONDS).onBackpressureDrop().filter(aLong -> isVisibleAt(aLong)).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> advanceLevel(aLong));
    }

    private boolean isVisibleAt(Long aLong) {
        return getVisibility() == VISIBLE;
    }

    /**
     * Adds 250 per tick to ClipDrawable's 0 to 10000 range, so a full sweep takes 40 ticks,
     * roughly 640 ms; after reaching 10000 the next tick restarts from 0 and sets 250.
     */
    private void advanceLevel(Long aLong) {
        if (level == 10000) {
            level = 0;
        }
        level += 250;
        clipDrawable.setLevel(level);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == INVISIBLE || visibility == GONE) {
            stop();
        } else {
            start();
        }
    }

    private void resetLevel() {
        level = 0;
    }

    /**
     * Resets the level and disposes the timer but keeps the reference; a later startTimer disposes
     * it again, which has no effect, before subscribing anew.
     */
    @Override
    public void stop() {
        level = 0;
        running = false;
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
