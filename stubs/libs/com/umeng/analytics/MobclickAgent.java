// Stand-in for Umeng's MobclickAgent (see UMConfigure for why the served AAR is not used): page and
// profile calls go to the log when logging is on; nothing is uploaded.
package com.umeng.analytics;

import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

public class MobclickAgent {

    public enum PageMode {
        AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL
    }

    private static final String TAG = "MobclickAgent";

    private static PageMode pageMode = PageMode.AUTO;
    private static boolean catchUncaughtExceptions = true;
    private static String profile;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
        catchUncaughtExceptions = enabled;
    }

    public static void onPageStart(String page) {
        log("page start " + page);
    }

    public static void onPageEnd(String page) {
        log("page end " + page);
    }

    public static void onProfileSignIn(String id) {
        profile = id;
        log("sign in " + id);
    }

    public static void onProfileSignOff() {
        log("sign off " + profile);
        profile = null;
    }

    private static void log(String message) {
        if (UMConfigure.isLogEnabled()) {
            Log.d(TAG, message + " (" + pageMode + ")");
        }
    }
}
