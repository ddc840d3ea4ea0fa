package com.zalveto.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.meituan.android.walle.WalleChannelReader;

/**
 * Version and distribution channel of the installed app.
 */
public class AppVersion {

    /**
     * The channel written into the APK (read by Walle); null when the APK carries none.
     */
    public static String getChannel(Context context) {
        return WalleChannelReader.getChannel(context);
    }

    /**
     * The version name of the app, or "" when it cannot be read.
     */
    public static String getVersion() {
        return getVersionName(ContextHolder.getContext());
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
