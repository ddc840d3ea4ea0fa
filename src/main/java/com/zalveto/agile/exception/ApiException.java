package com.zalveto.agile.exception;

/**
 * A failed API call as the subscribers see it: the server's error code (or a local one for
 * network and parse failures) in mErrCode, the text in getMessage().
 */
public class ApiException extends Exception {

    /**
     * Server code, e.g. 10100 for an expired login; see com.qukan.api.ApiSubscriber for the local
     * codes.
     */
    public int mErrCode;

    public ApiException(int errCode, String message) {
        super(message);
        this.mErrCode = errCode;
    }

    public ApiException(int errCode, String message, Throwable cause) {
        super(message, cause);
        this.mErrCode = errCode;
    }
}
