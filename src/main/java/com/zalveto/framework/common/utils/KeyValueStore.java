package com.zalveto.framework.common.utils;

import com.zalveto.framework.utils.CacheStore;

/**
 * The app's key-value store under another name; everything is kept by {@link CacheStore}.
 */
public class KeyValueStore {

    public static void put(String key, Object value) {
        CacheStore.put(key, value);
    }

    public static void putObject(String key, Object value) {
        CacheStore.putObject(key, value);
    }

    public static <T> T get(String key, Class<T> clazz) {
        return CacheStore.get(key, clazz);
    }
}
