/*
 * Tells the vendor from Build.MANUFACTURER, compared ignoring case, so "Xiaomi" and "XIAOMI" both
 * match.
 */
package com.zalveto.framework.common.utils;

import android.os.Build;

/**
 * Which vendor system the device runs.
 */
public class RomUtils {

    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
