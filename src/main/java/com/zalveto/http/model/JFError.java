/*
 * Error type that can wrap a Retrofit response and lazily reads its error body as text. Only the
 * Response constructor sets response, so the other constructors always yield an empty body.
 */
package com.zalveto.http.model;

import android.text.TextUtils;

import java.io.IOException;

import retrofit2.Response;

import log.util.debug.core.LocationInfo;

public class JFError extends Error {
    public final Response response;
    private String body;

    public JFError(String detailMessage) {
        super(detailMessage);
        response = null;
    }

    public JFError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        response = null;
    }

    public JFError(Throwable throwable) {
        super(throwable);
        response = null;
    }

    public JFError() {
        response = null;
    }

    public String getBody() {
        // Returns the cached body on later calls, because the error body stream can be read only
        // once.
        if (!TextUtils.isEmpty(body)) {
            return body;
        }
        if (response != null && response.errorBody() != null) {
            try {
                // Decodes with the platform default charset; on IOException the body stays unset.
                body = new String(response.errorBody().bytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
            LocationInfo.log(body);
            return body;
        }
        return "";
    }

    /**
     * Sets only response; message and cause remain unset.
     */
    public JFError(Response response) {
        this.response = response;
    }
}
