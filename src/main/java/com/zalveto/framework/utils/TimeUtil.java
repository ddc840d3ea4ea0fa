package com.zalveto.framework.utils;

import java.util.Locale;

public class TimeUtil {

    /**
     * A duration in seconds as "mm:ss", or "HH:mm:ss" from one hour on; a negative duration counts as 0.
     */
    public static String formatDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
