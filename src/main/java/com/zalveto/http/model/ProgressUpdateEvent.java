/*
 * Carries transfer progress (bytes so far, total bytes, percentage, done flag and download status)
 * and posts itself on the default EventBus. Constructors fill different subsets of fields, and
 * only the one taking a done flag computes progress. The remaining methods format sizes and
 * percentages for display from bytes and total.
 */
package com.zalveto.http.model;

import com.zalveto.http.download.Status;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.greenrobot.eventbus.EventBus;

/**
 * 进度参数封装
 */
public class ProgressUpdateEvent implements Serializable {
    public long bytes;  //当前读取字节长度
    public long total; //总字节长度
    /**
     * 0-100 进度
     */
    public int progress;
    /**
     * 下载任务是否完成
     */
    public boolean done;
    /**
     * 下载状态
     */
    public Status status;

    /**
     * Leaves progress at 0, and the setters below do not recompute it.
     */
    public ProgressUpdateEvent(long bytes, long total) {
        this.bytes = bytes;
        this.total = total;
    }

    public ProgressUpdateEvent(Status status) {
        this.status = status;
    }

    /**
     * Integer percentage: 512 of 2048 bytes gives 51200 / 2048 = 25. With total 0 or negative,
     * progress stays 0 to avoid dividing by zero.
     */
    public ProgressUpdateEvent(long bytes, long total, boolean done) {
        this.bytes = bytes;
        this.total = total;
        this.done = done;
        if (total > 0) {
            this.progress = (int) (bytes * 100 / total);
        }
    }

    /**
     * Delegates to the two-argument constructor, so progress is not computed here.
     */
    public ProgressUpdateEvent(Status status, long bytes, long total) {
        this(bytes, total);
        this.status = status;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setBytes(long bytes) {
        this.bytes = bytes;

    }

    public void setTotal(long total) {
        this.total = total;
    }


    @Override
    public String toString() {
        // Omits status.
        return "ProgressUpdateEvent{" +
                "bytes=" + bytes +
                ", total=" + total +
                ", progress=" + progress +
                ", done=" + done +
                '}';
    }

    /**
     * 将流量格式化成保留两位小数
     */
    private String formatSize(long size) {
        // Picks the largest unit whose value exceeds 1: 1536 gives k = 1.5, "1.50 KB". Exactly
        // 1024 gives k = 1, not above 1, so "1024.00 B".
        double b = size * 1.0;
        double k = size / 1024.0;
        double m = k / 1024.0;
        double g = m / 1024.0;
        double t = g / 1024.0;
        // Decimal separator follows the default locale.
        DecimalFormat df = new DecimalFormat("0.00");
        if (t > 1) {
            return df.format(t) + " TB";
        } else if (g > 1) {
            return df.format(g) + " GB";
        } else if (m > 1) {
            return df.format(m) + " MB";
        } else if (k > 1) {
            return df.format(k) + " KB";
        } else {
            return df.format(b) + " B";
        }
    }

    /**
     * 百分比形式的进度，保留两位小数
     */
    public final String percent() {
        // Ratio 0 when total is 0. For 1 of 3 bytes, the locale percent format gives about
        // "33.33%".
        double ratio = total == 0 ? 0.0 : bytes * 1.0 / total;
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMinimumFractionDigits(2);
        return nf.format(ratio);
    }

    public void post() {
        // Delivered to subscribers of the default EventBus instance.
        EventBus.getDefault().post(this);
    }

    public String formatTotalSize() {
        return formatSize(total);
    }

    public String formatDownloadSize() {
        return formatSize(bytes);
    }

    public String formatString() {
        // For example "1.50 KB/2.00 MB".
        return formatDownloadSize() + "/" + formatTotalSize();
    }
}
