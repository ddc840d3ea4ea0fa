/*
 * Request priority levels, declared from highest to lowest.
 */
package com.zalveto.http.napi;

/**
 * 请求优先级
 */
public enum Priority {
    HIGH,
    MIDDLE,
    LOW;
}
