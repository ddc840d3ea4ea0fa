package com.zalveto.framework.utils;

/**
 * The app's key-value store under another name; everything is kept by {@link CacheStore}.
 */
public class SpUtils {

    public static long getLong(String key, long defValue) {
        return CacheStore.getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        CacheStore.putLong(key, value);
    }

    public static void putObject(String key, Object value) {
        CacheStore.putObject(key, value);
    }
}
