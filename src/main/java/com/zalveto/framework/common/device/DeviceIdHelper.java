package com.zalveto.framework.common.device;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.zalveto.framework.utils.CacheStore;

public class DeviceIdHelper {
    public static void initJLibrary(Context context) {
        try {
            JLibrary.InitEntry(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void fetchDeviceIds(Context context) {
        MiitHelper miitHelper = new MiitHelper(ids -> {
            logIds(ids);
        });
        miitHelper.getDeviceIds(context);
    }

    private static void logIds(String ids) {
        Log.i("MSAUtil", "getIds: " + ids);
    }

    public static DeviceIdModel getCachedIds() {
        return CacheStore.getObject("key_device_ids", DeviceIdModel.class);
    }
}
