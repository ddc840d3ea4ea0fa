/*
 * Identifies one download by url, dir and fileName. equals and hashCode both use exactly these
 * three fields, nulls included, so equal tasks match as HashSet or HashMap keys.
 */
package com.zalveto.web.offline;

import android.text.TextUtils;

/**
 * 一个离线包下载任务：地址、保存目录和文件名；地址、目录、文件名都相同即为同一任务
 */
public class DownloadTask {

    public String url;
    public String dir;
    public String fileName;

    public DownloadTask(String url, String dir, String fileName) {
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DownloadTask)) {
            return false;
        }
        DownloadTask other = (DownloadTask) o;
        // TextUtils.equals treats two nulls as equal, so two tasks with the same fields null are
        // equal.
        return TextUtils.equals(url, other.url) && TextUtils.equals(dir, other.dir)
                && TextUtils.equals(fileName, other.fileName);
    }

    @Override
    public int hashCode() {
        // Each null field adds 0. For example, an all-null task hashes to 31*(31*0+0)+0 = 0, which
        // agrees with equals on nulls.
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (dir != null ? dir.hashCode() : 0);
        return 31 * result + (fileName != null ? fileName.hashCode() : 0);
    }
}
