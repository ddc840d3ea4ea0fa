// Stand-in for the Pangle ad SDK's entry class. The ad SDK is not rebuilt: no ad server is asked;
// loads succeed for an initialised SDK with an app id and a code id, and the ads "play" on the main
// looper, calling the app's listeners in the SDK's order.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    private static TTAdManager manager;

    private TTAdSdk() {
    }

    public static TTAdManager init(Context context, TTAdConfig config) {
        TTAdManager m = getAdManager();
        m.init(context.getApplicationContext(), config);
        return m;
    }

    public static synchronized TTAdManager getAdManager() {
        if (manager == null) {
            manager = new TTAdManager();
        }
        return manager;
    }
}
