// Stand-in for Umeng's UMUtils (see UMConfigure for why the served AAR is not used).
package com.umeng.commonsdk.utils;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

public class UMUtils {

    public static String getUMId(Context context) {
        return UMConfigure.getUMId();
    }
}
