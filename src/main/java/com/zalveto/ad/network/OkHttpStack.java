/*
 * Sends the network layer's request objects through OkHttp and turns the reply into that layer's
 * result type. performRequest builds a per-call client and request, applyRequestMethod and
 * buildRequestBody set the verb and body, the call runs synchronously, and parseResponse converts
 * the response. The base client is the only shared state, and it is copied, never changed.
 */
package com.zalveto.ad.network;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpStack implements com.bytedance.sdk.adnet.e.a_2 {
    private final OkHttpClient client;

    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpStack() {
        this(new OkHttpClient());
    }

    /**
     * Maps the integer method code to an OkHttp verb: -1 and 0 give GET; 1, 2 and 7 give POST, PUT
     * and PATCH with a body from buildRequestBody; 3 to 6 give DELETE, HEAD, OPTIONS and TRACE
     * with no body; any other code throws before a call is made.
     */
    private static void applyRequestMethod(Request.Builder builder, com.bytedance.sdk.adnet.core.Request<?> request) {
        switch (request.getMethod()) {
            case -1:
            case 0:
                builder.get();
                return;
            case 1:
                builder.post(buildRequestBody(request));
                return;
            case 2:
                builder.put(buildRequestBody(request));
                return;
            case 3:
                builder.delete();
                return;
            case 4:
                builder.head();
                return;
            case 5:
                builder.method("OPTIONS", null);
                return;
            case 6:
                builder.method("TRACE", null);
                return;
            case 7:
                builder.patch(buildRequestBody(request));
                return;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * An exception from getBody is printed and treated like an absent body. Both cases return
     * null, which applyRequestMethod passes unchanged to the builder.
     */
    private static RequestBody buildRequestBody(com.bytedance.sdk.adnet.core.Request request) {
        byte[] bodyBytes = null;
        try {
            bodyBytes = request.getBody();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (bodyBytes == null) {
            return null;
        }
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), bodyBytes);
    }

    @Override
    public com.bytedance.sdk.adnet.core.b performRequest(com.bytedance.sdk.adnet.core.Request<?> request, Map<String, String> additionalHeaders) throws
            IOException {
        int timeoutMs = request.getTimeoutMs();
        // The derived client shares the base client's connection pool but takes the request's
        // timeout for read, connect and write separately, so 3000 ms allows 3000 ms for each
        // phase, not 3000 ms in total.
        final OkHttpClient client = this.client.newBuilder().readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();

        final Request.Builder okHttpRequestBuilder = new Request.Builder();
        okHttpRequestBuilder.url(request.getUrl());

        Map<String, String> headers = request.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Null or empty keys and values are skipped. addHeader appends rather than
                // replaces, so a name found in both maps is sent twice, with the request's own
                // header first.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    okHttpRequestBuilder.addHeader(key, value);
                }
            }
        }

        if (additionalHeaders != null) {
            for (Map.Entry<String, String> entry : additionalHeaders.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    okHttpRequestBuilder.addHeader(key, value);
                }
            }
        }
        applyRequestMethod(okHttpRequestBuilder, request);
        Call call = client.newCall(okHttpRequestBuilder.build());
        // Blocks the calling thread until the response arrives or an IOException is thrown.
        Response response = call.execute();

        return parseResponse(response);
    }

    private com.bytedance.sdk.adnet.core.b parseResponse(final Response response) throws IOException {
        int code = response.code();
        if (code == -1) {
            throw new IOException("response code error from okhttp.");
        }
        // An unknown body length arrives as -1 and stays -1 after the int conversion.
        int contentLength = Long.valueOf(response.body().contentLength()).intValue();
        Headers headers = response.headers();
        final List<com.bytedance.sdk.adnet.core.a_2> headersList = new ArrayList<>();
        if(headers != null) {
            int count = headers.size();
            for(int i = 0; i < count; i++) {
                String name = headers.name(i);
                String value = headers.value(i);
                if(name != null) {
                    headersList.add(new com.bytedance.sdk.adnet.core.a_2(name, value));
                }
            }
        }
        // The body stream is passed on unread, so the response stays open until whoever holds the
        // result reads or closes that stream.
        return new com.bytedance.sdk.adnet.core.b(code, headersList, contentLength, response.body().byteStream());
    }
}
