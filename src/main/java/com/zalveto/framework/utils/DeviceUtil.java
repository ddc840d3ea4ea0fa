/*
 * Reports the Android API level the device runs, from Build.VERSION.SDK_INT.
 */
package com.zalveto.framework.utils;

import android.os.Build;

public class DeviceUtil {

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
