package com.zalveto.framework.common.utils;

import android.content.Context;

import com.zalveto.framework.utils.AppVersion;

/**
 * App version and channel under another name; read by {@link AppVersion}.
 */
public class AppUtils {

    public static String getVersionName(Context context) {
        return AppVersion.getVersionName(context);
    }

    public static String getChannel(Context context) {
        return AppVersion.getChannel(context);
    }
}
