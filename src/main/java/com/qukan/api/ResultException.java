package com.qukan.api;

/**
 * Thrown by the response converter when the envelope's code is not 0; carries that code and
 * message to the subscriber.
 */
public class ResultException extends RuntimeException {

    private final int code;

    public ResultException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
