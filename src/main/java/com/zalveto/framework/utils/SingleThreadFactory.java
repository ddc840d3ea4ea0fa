/*
 * Makes threads for an executor, naming each with a fixed prefix followed by a counter that starts
 * at 1, so the first two threads end in 1 and 2.
 */
package com.zalveto.framework.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 专有线程池
 */
class SingleThreadFactory implements ThreadFactory {

    final ThreadUtil threadUtil;
    private final AtomicInteger mCount;

    SingleThreadFactory(ThreadUtil threadUtil) {
        this.threadUtil = threadUtil;
        this.mCount = new AtomicInteger(1);
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "qtt_base_singleThread" + mCount.getAndIncrement());
        // A new Thread inherits its creator's priority, so this resets it to normal.
        thread.setPriority(Thread.NORM_PRIORITY);
        return thread;
    }
}
