/*
 * Rewrites or replaces each request before it is executed.
 */
package com.zalveto.http.napi;

/**
 * 针对request的拦截处理，在真正执行request之前。
 * 可以增加参数、修改等
 */
public interface Intercept {
    HttpRequest intercept(HttpRequest request);
}
