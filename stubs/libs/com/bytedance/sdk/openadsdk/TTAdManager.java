// Stand-in for the Pangle ad SDK's TTAdManager.
package com.bytedance.sdk.openadsdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class TTAdManager {

    private static final String SDK_VERSION = "stand-in";
    private static final int PERMISSION_REQUEST_CODE = 0x7474;
    private static final String[] WANTED_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private volatile TTAdConfig config;

    TTAdManager() {
    }

    /**
     * Only keeps the config and ignores the context; unlike the SDK's init, it does no setup.
     */
    void init(Context appContext, TTAdConfig config) {
        this.config = config;
    }

    /**
     * Why the SDK cannot load ads (not initialised, or no app id), or null when it can.
     */
    String readyError() {
        TTAdConfig c = config;
        if (c == null) {
            return "sdk not initialised";
        }
        if (TextUtils.isEmpty(c.getAppId())) {
            return "app id is empty";
        }
        return null;
    }

    /**
     * Asks an Activity for the permissions the ads use that it does not hold yet.
     */
    public void requestPermissionIfNecessary(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : WANTED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    public TTAdNative createAdNative(Context context) {
        return new AdNativeLoader(context, this);
    }

    /**
     * Gives a fixed string, while the SDK reports its own version.
     */
    public String getSDKVersion() {
        return SDK_VERSION;
    }
}
