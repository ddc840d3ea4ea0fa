/*
 * Reports whether the device's SIM is ready, comparing TelephonyManager's SIM state with
 * SIM_STATE_READY. Every other state gives false.
 */
package com.zalveto.framework.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimUtils {

    public static String simInfo = "";

    public static boolean isSimReady(Context context) {
        int simState = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();

        return simState == TelephonyManager.SIM_STATE_READY;

    }
}
