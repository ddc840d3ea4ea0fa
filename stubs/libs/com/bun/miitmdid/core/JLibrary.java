// Stand-in for the MSA device-id SDK's JLibrary (its native library entry). Nothing native is loaded;
// the SDK counts as set up for MdidSdkHelper.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    private static volatile Context context;

    public static void InitEntry(Context ctx) {
        context = ctx.getApplicationContext();
    }

    static boolean isInitialized() {
        return context != null;
    }
}
