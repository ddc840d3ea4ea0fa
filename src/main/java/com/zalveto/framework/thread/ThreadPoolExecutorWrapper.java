/*
 * Runs tasks on a pool of worker threads and, after each task, writes any throwable it ended with
 * to the Android error log; the constructor only forwards its settings to ThreadPoolExecutor.
 */
package com.zalveto.framework.thread;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A ThreadPoolExecutor that logs what a task threw, also for tasks handed in with submit (whose
 * failure would otherwise stay inside the unread Future).
 */
public class ThreadPoolExecutorWrapper extends ThreadPoolExecutor {

    private static final String TAG = "ThreadPool";

    public ThreadPoolExecutorWrapper(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                     BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // Submitted tasks arrive as a Future that caught the throwable itself, so t is null here;
        // the isDone check keeps get from blocking the worker thread.
        if (t == null && r instanceof Future<?> && ((Future<?>) r).isDone()) {
            try {
                ((Future<?>) r).get();
            } catch (CancellationException e) {
                t = e;
            } catch (ExecutionException e) {
                // The cause is the task's own throwable; the wrapping exception is dropped.
                t = e.getCause();
            } catch (InterruptedException e) {
                // Restores the interrupt status that the throw cleared; nothing is logged then.
                Thread.currentThread().interrupt();
            }
        }
        if (t != null) {
            Log.e(TAG, "task failed", t);
        }
    }
}
