// Stand-in for Bugly's CrashReport (crash reporting service client).
// The served crashreport_upgrade AAR cannot run here: Beta.installTinker needs the real Tinker library,
// which no registry serves, and Bugly.init would upload to Bugly's servers. This keeps the settings only.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    private static String userId;

    public static void setUserId(String id) {
        userId = id;
    }

    public static String getUserId() {
        return userId;
    }

    /**
     * The values the crash reports are tagged with.
     */
    public static class UserStrategy {
        private final Context context;
        private String appVersion;
        private String appChannel;
        private String deviceID;

        public UserStrategy(Context context) {
            this.context = context;
        }

        public synchronized UserStrategy setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public synchronized UserStrategy setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public synchronized UserStrategy setDeviceID(String deviceID) {
            this.deviceID = deviceID;
            return this;
        }

        public synchronized String getAppVersion() {
            return appVersion;
        }

        public synchronized String getAppChannel() {
            return appChannel;
        }

        public synchronized String getDeviceID() {
            return deviceID;
        }
    }
}
