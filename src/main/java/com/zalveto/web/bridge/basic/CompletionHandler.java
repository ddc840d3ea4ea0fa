/*
 * One-method callback that receives a single result of any object type.
 */
package com.zalveto.web.bridge.basic;

/**
 * 把h5接口的结果回传给页面
 */
public interface CompletionHandler {

    void complete(Object result);
}
