/*
 * Builds HttpRequest objects for GET and for POST bodies: an arbitrary object, a Gson JsonObject,
 * form parameters with a Configure, a raw string or a file. GET takes parameters and a Configure.
 * Overload selection by static argument type decides which variant runs.
 */
package com.zalveto.http.napi;

import com.google.gson.JsonObject;
import com.zalveto.framework.utils.NameValueUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface RequestFactory {

    /**
     * A String or JsonObject argument picks its own, more specific overload; only other types
     * reach this one.
     */
    HttpRequest createPost(String url, Map<String, String> headers, Object content);

    HttpRequest createPost(String url, Map<String, String> headers, JsonObject jsonObject);

    HttpRequest createPost(String url, Map<String, String> headers, List<NameValueUtils.NameValuePair> params, Configure conf);

    HttpRequest createPost(String url, Map<String, String> headers, String content);

    /**
     * Only GET variant.
     */
    HttpRequest createGet(String url, Map<String, String> headers, List<NameValueUtils.NameValuePair> params, Configure conf);

    /**
     * Names its first parameter uri rather than url.
     */
    HttpRequest createPost(String uri, Map<String, String> headers, File file);
}
