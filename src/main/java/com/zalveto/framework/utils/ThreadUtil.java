/*
 * Deprecated threading helpers: a lazily built singleton, a shared Handler on the main Looper, one
 * lazily created scheduled executor, and pass-through execution on ThreadPool's shared instance.
 */
package com.zalveto.framework.utils;

import android.os.Handler;
import android.os.Looper;

import com.zalveto.framework.thread.CustomExecutors;
import com.zalveto.framework.thread.ThreadPool;
import com.zalveto.framework.thread.ThreadPoolExecutorWrapper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@Deprecated
public class ThreadUtil {

    /*----------- 使用线程池实现多线程----------------*/
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            // The AtomicInteger numbers threads 1, 2, 3 in creation order, even when calls run
            // concurrently.
            return new Thread(runnable, "qtt_base_threadutil" + mCount.getAndIncrement());
        }
    };
    /**
     * The bound is 1024*1024*1024 - 1, which allows 1,073,741,823 queued tasks.
     */
    private static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>(1024 * 1024 * 1024 - 1);
    private volatile static Handler mainHandler;

    private ScheduledExecutorService scheduledExecutor;

    static {
        new ThreadPoolExecutorWrapper(1, 4, 1L, TimeUnit.MINUTES,
                taskQueue, threadFactory);
    }

    private static ThreadUtil instance;

    private ThreadUtil() {
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public synchronized static ThreadUtil getInstance() {
        if (instance == null) {
            instance = new ThreadUtil();
        }

        return instance;
    }
    /*----------- 使用线程池实现多线程----------------*/

    public static Handler getMainHandler() {
        if (mainHandler == null)
            mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }

    public synchronized ScheduledExecutorService getScheduledExecutor(int corePoolSize) {
        // Only the first call's corePoolSize takes effect; later calls return the existing
        // executor.
        if (scheduledExecutor == null) {
            scheduledExecutor = CustomExecutors.newScheduledThreadPool(corePoolSize);
        }
        return scheduledExecutor;
    }

    public static void runOnMainThread(Runnable runnable) {
        if (runnable != null) {
            // Always posts, so even on the main thread the runnable runs later rather than inline;
            // null is ignored.
            getMainHandler().post(runnable);
        }
    }

    public void execute(Runnable runnable) {
        // Hands the runnable to ThreadPool's shared instance.
        ThreadPool.getInstance().execute(runnable);
    }
}
