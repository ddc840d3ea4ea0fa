/*
 * Closeable HTTP request: URL, method, headers, parameters, body resource, tag, configuration,
 * cache policy and priority. The URL and configuration can be replaced after creation. This is the
 * type that an Intercept rewrites before execution.
 */
package com.zalveto.http.napi;

import com.zalveto.framework.utils.NameValueUtils;

import java.io.Closeable;
import java.util.List;
import java.util.Map;

public interface HttpRequest extends Closeable {

    String url();

    Method method();

    Map<String, String> headers();

    void appendHeader(String key, String value);

    /**
     * Unlike appendHeader, keeps any value already set for the key.
     */
    void appendHeaderIfNotExist(String key, String value);

    List<NameValueUtils.NameValuePair> params();

    StreamResource resource();

    void setTag(Object tag);

    Object tag();

    void setConfigure(Configure configure);

    Configure configure();

    String content();

    void setUrl(String url);

    CacheType cacheType();

    Priority priority();
}
