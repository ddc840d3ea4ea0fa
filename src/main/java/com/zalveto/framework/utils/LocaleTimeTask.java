package com.zalveto.framework.utils;

import android.os.SystemClock;

/**
 * The server's clock. Each response's currentTime sets it; between responses it advances with the
 * device's elapsed time, so changes to the device clock do not move it. Before the first server
 * time it reads the device clock.
 */
public class LocaleTimeTask {

    /**
     * Server times below this are in seconds (it is year 5138 in seconds, 1973 in milliseconds).
     */
    private static final long SECONDS_LIMIT = 100_000_000_000L;

    private static final LocaleTimeTask INSTANCE = new LocaleTimeTask();

    private long serverTimeMillis;
    private long elapsedAtUpdate;
    private boolean synced;

    public static LocaleTimeTask getInstance() {
        return INSTANCE;
    }

    /**
     * @param currentTime the server's time from a response, in seconds or milliseconds; 0 or less
     *                    (a response without it) is ignored
     */
    public synchronized void updateTime(long currentTime) {
        if (currentTime <= 0) {
            return;
        }
        serverTimeMillis = currentTime < SECONDS_LIMIT ? currentTime * 1000L : currentTime;
        elapsedAtUpdate = SystemClock.elapsedRealtime();
        synced = true;
    }

    /**
     * The current server time in milliseconds.
     */
    public synchronized long getCurrentTime() {
        if (!synced) {
            return System.currentTimeMillis();
        }
        return serverTimeMillis + (SystemClock.elapsedRealtime() - elapsedAtUpdate);
    }

    public long getCurrentTimeMillis() {
        return getCurrentTime();
    }

    public long currentTimeMillis() {
        return getCurrentTime();
    }

    public long getTimestamp() {
        return getCurrentTime();
    }
}
