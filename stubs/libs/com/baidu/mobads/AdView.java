// Stand-in for the Baidu ads SDK's AdView, only its static app-id setter as the app calls it
// (obfuscated name a). The ad SDK is not rebuilt.
package com.baidu.mobads;

import android.content.Context;

public class AdView {

    private static volatile String appSid;

    public static void a(Context context, String sid) {
        appSid = sid;
    }

    /**
     * The app id set through a(), read by the reward video ad.
     */
    public static String appSid() {
        return appSid;
    }
}
