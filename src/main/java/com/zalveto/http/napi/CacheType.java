package com.zalveto.http.napi;

/**
 * 缓存对策
 */
public enum CacheType {
    /**
     * 不使用缓存
     */
    Disable,

    /**
     * 仅使用缓存
     */
    Cached,

    /**
     * 竞争
     */
    Competitive;
}
