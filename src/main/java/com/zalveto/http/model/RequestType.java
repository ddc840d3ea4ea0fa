/*
 * Tells a download from an upload.
 */
package com.zalveto.http.model;

public enum RequestType {
    /**
     * 下载
     */
    Download,
    /**
     * 上传
     */
    Upload
}
