/*
 * Thread names come from namedFactory, so this pool's threads are named scheduled-1, scheduled-2
 * and so on, in order of creation.
 */
package com.zalveto.framework.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Executors whose threads carry the framework's names.
 */
public final class CustomExecutors {

    private CustomExecutors() {
    }

    public static ScheduledExecutorService newScheduledThreadPool(int corePoolSize) {
        return Executors.newScheduledThreadPool(corePoolSize, namedFactory("scheduled"));
    }

    static ThreadFactory namedFactory(final String prefix) {
        // Each call makes its own counter starting at 1, so ThreadPool-1 and scheduled-1 can exist
        // side by side.
        final AtomicInteger count = new AtomicInteger(1);
        return runnable -> new Thread(runnable, prefix + "-" + count.getAndIncrement());
    }
}
