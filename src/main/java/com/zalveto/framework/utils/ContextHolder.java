package com.zalveto.framework.utils;

import android.content.Context;

import com.zalveto.framework.common.App;

/**
 * Holds the application context for the static helpers of this package.
 */
public class ContextHolder {

    private static Context context;

    public static void init(Context ctx) {
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    /**
     * The context given to {@link #init}; before that, the running application from {@link App#get()}.
     */
    public static Context getContext() {
        return context != null ? context : App.get();
    }
}
