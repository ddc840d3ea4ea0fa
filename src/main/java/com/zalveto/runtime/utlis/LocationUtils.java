/*
 * Turns a WebView geolocation prompt into an Android runtime permission request. requestLocation
 * answers at once when fine location is already granted; otherwise it stores the origin and
 * callback in static fields and asks. The Activity must pass its permission result on, and only
 * one stored request is kept, so a newer one replaces it.
 */
package com.zalveto.runtime.utlis;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.webkit.GeolocationPermissions;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 网页请求定位时申请定位权限，结果回给页面
 */
public class LocationUtils {

    public static final int LOCATION_PERMISSION = 1003;

    private static String pendingOrigin;
    private static GeolocationPermissions.Callback pendingCallback;

    public static void requestLocation(Activity activity, String origin, GeolocationPermissions.Callback callback) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            callback.invoke(origin, true, false);
            return;
        }
        pendingOrigin = origin;
        pendingCallback = callback;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != LOCATION_PERMISSION || pendingCallback == null) {
            return;
        }
        // Only the first result, for fine location, decides; retain is false, so the page asks
        // again next time.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        pendingCallback.invoke(pendingOrigin, granted, false);
        pendingCallback = null;
        pendingOrigin = null;
    }
}
