/*
 * Reads, removes, decodes and appends URL query parameters through android.net.Uri. When the URL
 * is empty or cannot be handled, each method returns null or the input unchanged, so callers can
 * pass any URL through. addParams and appendQueryParams simply call appendParams.
 */
package com.zalveto.framework.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

/**
 * Query parameters of URLs.
 */
public class UrlUtil {

    /**
     * The decoded value of the query parameter, or null when the URL or the parameter is absent.
     */
    public static String getQueryParameter(String url, String key) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        // Opaque URIs such as "mailto:x" have no query that Uri can read, and getQueryParameter
        // throws on them, so they yield null instead.
        if (!uri.isHierarchical()) {
            return null;
        }
        return uri.getQueryParameter(key);
    }

    /**
     * The URL without the named query parameters; the other parameters keep their order.
     */
    public static String removeQueryParameters(String url, List<String> keys) {
        if (TextUtils.isEmpty(url) || keys == null || keys.isEmpty()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (!uri.isHierarchical() || uri.getQuery() == null) {
            return url;
        }
        // The query is rebuilt from scratch: clearQuery empties it, and the kept names are
        // re-appended in the order getQueryParameterNames returns them.
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (keys.contains(name)) {
                continue;
            }
            // Every value of a repeated name is copied; for example "a=1&b=2&a=3" with b removed
            // becomes "a=1&a=3".
            for (String value : uri.getQueryParameters(name)) {
                builder.appendQueryParameter(name, value);
            }
        }
        return builder.build().toString();
    }

    public static String decodeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return url;
        }
    }

    /**
     * The URL with the parameters added to its query.
     */
    public static String appendParams(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url) || params == null || params.isEmpty()) {
            return url;
        }
        // appendQueryParameter encodes each key and value and adds them after any existing query.
        // A parameter that already has the same name is kept, so that name can then appear twice.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    public static String addParams(String url, Map<String, String> params) {
        return appendParams(url, params);
    }

    public static String appendQueryParams(String url, Map<String, String> params) {
        return appendParams(url, params);
    }
}
