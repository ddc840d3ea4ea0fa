/*
 * Holds the process-wide list of h5 interface classes, in registration order, that JsBridge
 * searches; null and duplicate classes are ignored.
 */
package com.zalveto.web.bridge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 注册h5接口类，每个webView在首次调用时创建自己的实例
 */
public class BridgeRegistry {

    private static final List<Class<?>> API_CLASSES = new CopyOnWriteArrayList<>();

    public static void register(Class<?> apiClass) {
        if (apiClass != null && !API_CLASSES.contains(apiClass)) {
            API_CLASSES.add(apiClass);
        }
    }

    public static List<Class<?>> getApiClasses() {
        return API_CLASSES;
    }
}
