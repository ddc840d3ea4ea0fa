package com.zalveto.framework.common.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.zalveto.framework.common.device.DeviceIdHelper;
import com.zalveto.framework.common.device.DeviceIdModel;

/**
 * Ids of the user and the device.
 */
public class DeviceUtils {

    /**
     * The logged-in user's member id.
     */
    public static String getUserId() {
        return LoginChecker.getMemberId();
    }

    /**
     * The device's OAID once it has been fetched, else its Android id.
     */
    public static String getDeviceId(Context context) {
        DeviceIdModel ids = DeviceIdHelper.getCachedIds();
        if (ids != null && !TextUtils.isEmpty(ids.OAID)) {
            return ids.OAID;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
