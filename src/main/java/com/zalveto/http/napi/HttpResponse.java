/*
 * Closeable HTTP response: status, message, headers, length and body resource.
 */
package com.zalveto.http.napi;

import com.zalveto.framework.utils.NameValueUtils;

import java.io.Closeable;
import java.util.List;

public interface HttpResponse extends Closeable {

    int statusCode();

    String message();

    List<NameValueUtils.NameValuePair> headers();

    long contentLength();

    StreamResource resource();

    /**
     * Narrowed so closing throws no checked IOException.
     */
    @Override
    void close();
}
