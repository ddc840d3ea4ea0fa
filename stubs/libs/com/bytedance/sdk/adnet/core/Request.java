// Stand-in for the Pangle ad SDK's HTTP request (com.bytedance.sdk.adnet.core), with the getters an
// HTTP stack reads. Method codes: -1 deprecated GET-or-POST, 0 GET, 1 POST, 2 PUT, 3 DELETE, 4 HEAD,
// 5 OPTIONS, 6 TRACE, 7 PATCH.
package com.bytedance.sdk.adnet.core;

import java.util.Collections;
import java.util.Map;

public abstract class Request<T> {

    private final int method;
    private final String url;
    private final int timeoutMs = 10000;

    protected Request(int method, String url) {
        this.method = method;
        this.url = url;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    public byte[] getBody() {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }
}
