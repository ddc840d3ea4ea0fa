package com.zalveto.framework.utils;

import android.content.Context;

import com.zalveto.framework.common.App;

/**
 * The process name under another name; looked up by {@link App#getProcessName(Context)}.
 */
public class ProcessUtil {

    public static String getProcessName(Context context) {
        return App.getProcessName(context);
    }
}
