/*
 * A plain holder: WebViewOptions fields are public, and mode and engine are 0 when unset.
 */
package com.zalveto.runtime.api.model;

/**
 * 打开网页的请求参数
 */
public class ApiRequest {

    public static class WebViewOptions {
        public String url;
        /**
         * 1 普通，2 全屏并在新任务中打开
         */
        public int mode;
        /**
         * 2 使用X5内核
         */
        public int engine;
    }
}
