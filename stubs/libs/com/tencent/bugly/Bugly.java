// Stand-in for Bugly's entry class (crash reporting and upgrade service client).
// See CrashReport for why the served AAR is not used. Nothing is uploaded; the settings are kept.
package com.tencent.bugly;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

public class Bugly {

    private static final String TAG = "Bugly";

    private static boolean developmentDevice;
    private static String appChannel;
    private static String appId;
    private static CrashReport.UserStrategy strategy;

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        developmentDevice = isDevelopmentDevice;
    }

    public static void setAppChannel(Context context, String channel) {
        appChannel = channel;
    }

    public static synchronized void init(Context context, String id, boolean isDebug, CrashReport.UserStrategy userStrategy) {
        appId = id;
        strategy = userStrategy;
        // A channel set on Bugly directly wins over the strategy's.
        String channel = !TextUtils.isEmpty(appChannel) ? appChannel
                : (userStrategy != null ? userStrategy.getAppChannel() : null);
        Log.i(TAG, "init appId=" + id + " channel=" + channel + " user=" + CrashReport.getUserId()
                + (userStrategy != null ? " version=" + userStrategy.getAppVersion() + " device=" + userStrategy.getDeviceID() : "")
                + " development=" + developmentDevice + " debug=" + isDebug);
    }
}
