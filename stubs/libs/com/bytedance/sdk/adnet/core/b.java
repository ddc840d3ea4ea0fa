// Stand-in for the Pangle ad SDK's HTTP response (com.bytedance.sdk.adnet.core, obfuscated name as the
// app uses it): status code, headers, content length and the unread body stream.
package com.bytedance.sdk.adnet.core;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public final class b {
    private final int statusCode;
    private final List<a_2> headers;
    private final int contentLength;
    private final InputStream content;

    public b(int statusCode, List<a_2> headers, int contentLength, InputStream content) {
        this.statusCode = statusCode;
        this.headers = headers == null ? Collections.<a_2>emptyList() : headers;
        this.contentLength = contentLength;
        this.content = content;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public List<a_2> getHeaders() {
        return headers;
    }

    public int getContentLength() {
        return contentLength;
    }

    public InputStream getContent() {
        return content;
    }
}
