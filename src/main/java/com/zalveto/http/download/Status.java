package com.zalveto.http.download;

/**
 * Download states; UNKNOWN covers anything that fits none of the others.
 */
public enum Status {
    // 排队中
    QUEUED,
    // 开始下载或者正在下载
    RUNNING,
    // 下载暂停
    PAUSED,
    // 下载完成
    COMPLETED,
    // 取消下载
    CANCELLED,
    // 其他情况
    UNKNOWN
}
