// Stand-in for Umeng's analytics configuration (com.umeng.umsdk:common). The served AAR's bytecode
// fails the JVM's verifier under Robolectric ("Expecting a stackmap frame"), and it talks to
// Umeng's servers. This keeps the settings and gives the install its id, as the real SDK's
// init does once its server answers.
package com.umeng.commonsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static final String PREFS = "umeng_stand_in";
    private static final String KEY_UMID = "umid";

    private static volatile String umId = "";
    private static boolean logEnabled;
    private static boolean encryptEnabled;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_UMID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_UMID, id).apply();
        }
        umId = id;
        if (logEnabled) {
            Log.d("UMConfigure", "init " + appKey + " channel " + channel + " umid " + id);
        }
    }

    /** The install's id; empty until init has run. */
    public static String getUMId() {
        return umId;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void setEncryptEnabled(boolean enabled) {
        encryptEnabled = enabled;
    }
}
