/*
 * Keeps one process-wide, synchronized set of URLs already open in their own task, so callers can
 * check before opening one again; null is never stored or found.
 */
package com.zalveto.runtime.utlis;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 已在独立任务中打开的网页地址，避免同一地址重复开新任务
 */
public class UrlUtils {

    private static final Set<String> URLS = Collections.synchronizedSet(new HashSet<>());

    public static boolean isUrlExists(String url) {
        return url != null && URLS.contains(url);
    }

    public static void addUrl(String url) {
        if (url != null) {
            URLS.add(url);
        }
    }

    public static void removeUrl(String url) {
        URLS.remove(url);
    }
}
