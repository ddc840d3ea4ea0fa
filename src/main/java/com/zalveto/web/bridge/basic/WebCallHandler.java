/*
 * One-method contract taking a method name and its arguments as strings.
 */
package com.zalveto.web.bridge.basic;

/**
 * 调用页面中的js方法
 */
public interface WebCallHandler {

    void callHandler(String method, String[] args);
}
