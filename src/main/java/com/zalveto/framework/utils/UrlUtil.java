package com.zalveto.framework.utils;

import java.util.Map;

/**
 * URL parameters under another name; the work is done by {@link UrlUtils2}.
 */
public class UrlUtil {

    public static String appendParams(String url, Map<String, String> params) {
        return UrlUtils2.appendParams(url, params);
    }
}
