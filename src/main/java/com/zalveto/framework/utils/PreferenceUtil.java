package com.zalveto.framework.utils;

import android.content.Context;

/**
 * The app's key-value store under another name; everything is kept by {@link CacheStore}.
 */
public class PreferenceUtil {

    /**
     * The value stored under the key, read as the type of the default; the default when absent.
     */
    public static Object get(Context context, String key, Object defValue) {
        Object value = CacheStore.get(key, defValue.getClass());
        return value != null ? value : defValue;
    }
}
