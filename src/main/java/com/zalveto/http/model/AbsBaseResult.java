/*
 * Common base for serializable server results, exposing code, message and success flag, and
 * rendering itself as JSON text.
 */
package com.zalveto.http.model;

import com.zalveto.framework.utils.JSONUtils;

import java.io.Serializable;

public abstract class AbsBaseResult implements Serializable {

    public AbsBaseResult() {
    }

    public abstract int code();

    public abstract String message();

    public abstract boolean success();

    @Override
    public String toString() {
        // Serializes the whole object, so subclass fields appear in the output.
        return JSONUtils.toJson(this);
    }
}
