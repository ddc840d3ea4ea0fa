/*
 * Timestamps and byte counts for one transfer: request and response headers and bodies, sent and
 * received totals.
 */
package com.zalveto.http.napi;

/**
 * 网络传输的相关时间点
 *
 */
public interface HttpJournal {

    long getStartTimeStamp();

    long getFinishTimeStamp();

    long getRequestContentLength();

    long getRequestHeaderLength();

    long getResponseContentLength();

    long getResponseHeaderLength();

    long getSentBytes();

    long getReceivedBytes();

    long getTransferLength();
}
