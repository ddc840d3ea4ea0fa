/*
 * Keeps app-wide settings in one static thread-safe map that every caller shares. The typed
 * getValue overloads parse each value's toString() and return the default when the key is missing
 * or its text is empty.
 */
package com.zalveto.framework.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppConfig {

    private static final Map<String, Object> maps = new ConcurrentHashMap<>();

    /**
     * Returns the live map, so changes made by a caller affect every later lookup.
     */
    public static Map<String, Object> getConfigs() {
        return maps;
    }

    public static int getValue(String key, int defValue) {
        Object object = maps.get(key);
        // "42" gives 42 and "" gives defValue; text that is not a number, such as " ", throws
        // NumberFormatException.
        return isEmpty(object) ? defValue : Integer.parseInt(object.toString());
    }


    private static boolean isEmpty(Object object) {
        return (null == object) ? true : (0 == object.toString().length());
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so put and putAll throw on them.
     */
    public static void put(String key, String value) {
        maps.put(key, value);
    }

    public static void putAll(Map<String, Object> params) {
        maps.putAll(params);
    }

    public static long getValue(String key, long defValue) {
        Object object = maps.get(key);
        return isEmpty(object) ? defValue : Long.parseLong(object.toString());
    }

    public static double getValue(String key, double defValue) {
        Object object = maps.get(key);
        return isEmpty(object) ? defValue : Double.parseDouble(object.toString());
    }

    public static boolean getValue(String key, boolean defValue) {
        Object object = maps.get(key);
        // Only "true", in any letter case, gives true; other nonempty text such as "yes" gives
        // false, not the default.
        return isEmpty(object) ? defValue : Boolean.parseBoolean(object.toString());
    }

    public static String getValue(String key, String defValue) {
        Object object = maps.get(key);
        return isEmpty(object) ? defValue : object.toString();
    }
}
