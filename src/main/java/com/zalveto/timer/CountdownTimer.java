package com.zalveto.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Countdown on the main thread that can be paused and resumed. onTick gets the time still to run
 * every countDownInterval; onFinish runs once when it reaches zero.
 */
public abstract class CountdownTimer {

    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::onTickDue;

    /**
     * Time still to run while not running (before start, when paused).
     */
    private long millisLeft;
    /**
     * elapsedRealtime at which the running countdown reaches zero.
     */
    private long stopTimeInFuture;
    private boolean running = false;
    private boolean paused = false;

    public CountdownTimer(long millisInFuture, long countDownInterval) {
        this.countDownInterval = countDownInterval;
        this.millisLeft = millisInFuture;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * Starts counting down the time left; does nothing while already running.
     */
    public synchronized void start() {
        if (running) {
            return;
        }
        paused = false;
        run();
    }

    public synchronized void pause() {
        if (!running) {
            return;
        }
        millisLeft = Math.max(stopTimeInFuture - SystemClock.elapsedRealtime(), 0);
        handler.removeCallbacks(tick);
        running = false;
        paused = true;
    }

    public synchronized void resume() {
        if (!paused) {
            return;
        }
        paused = false;
        run();
    }

    public synchronized void cancel() {
        handler.removeCallbacks(tick);
        running = false;
        paused = false;
    }

    /**
     * Stops the countdown and sets a new time to run; start() runs it.
     */
    public synchronized void restart(long millisInFuture) {
        cancel();
        this.millisLeft = millisInFuture;
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    public synchronized long getMillisLeft() {
        if (running) {
            return Math.max(stopTimeInFuture - SystemClock.elapsedRealtime(), 0);
        }
        return millisLeft;
    }

    private void run() {
        running = true;
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisLeft;
        handler.removeCallbacks(tick);
        if (millisLeft <= 0) {
            handler.post(tick);
        } else {
            handler.postDelayed(tick, Math.min(countDownInterval, millisLeft));
        }
    }

    private void onTickDue() {
        long left;
        synchronized (this) {
            if (!running) {
                return;
            }
            left = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                millisLeft = 0;
            } else {
                handler.postDelayed(tick, Math.min(countDownInterval, left));
            }
        }
        if (left <= 0) {
            onFinish();
        } else {
            onTick(left);
        }
    }
}
