package com.zalveto.framework.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's shared pool for background work, and the way back to the main thread.
 */
public final class ThreadPool {

    private static final int POOL_SIZE = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors(), 4));

    private static volatile ThreadPool instance;

    private final ThreadPoolExecutor executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThreadPool() {
        executor = new ThreadPoolExecutorWrapper(POOL_SIZE, POOL_SIZE, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), CustomExecutors.namedFactory("ThreadPool"));
        executor.allowCoreThreadTimeOut(true);
    }

    public static ThreadPool getInstance() {
        if (instance == null) {
            synchronized (ThreadPool.class) {
                if (instance == null) {
                    instance = new ThreadPool();
                }
            }
        }
        return instance;
    }

    /**
     * Runs the task on a pool thread.
     */
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Queues the task on the main thread, also when called from it.
     */
    public void postToMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Runs the task on the main thread: at once when already there, else queued.
     */
    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            postToMain(runnable);
        }
    }

    /**
     * Same as runOnMainThread.
     */
    public void runOnUiThread(Runnable runnable) {
        runOnMainThread(runnable);
    }
}
