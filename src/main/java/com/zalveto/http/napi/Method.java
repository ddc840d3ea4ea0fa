package com.zalveto.http.napi;

/**
 * Request type, currently only support GET & POST
 *
 */
public enum Method {
    /**
     * Only these two verbs can be represented.
     */
    Get,
    Post;
}
