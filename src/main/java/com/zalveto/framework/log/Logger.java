/*
 * Wraps android.util.Log; messages go through String.valueOf or concatenation, so a null message
 * is written as the text null.
 */
package com.zalveto.framework.log;

import android.util.Log;

/**
 * The framework's log: plain android.util.Log lines under one default tag.
 */
public final class Logger {

    private static final String TAG = "QkLogger";

    private Logger() {
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * The given tag is put in front of the message text, not used as the log tag, so these lines
     * stay under QkLogger.
     */
    public static void logMessage(String tag, String msg) {
        Log.i(TAG, tag + msg);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
