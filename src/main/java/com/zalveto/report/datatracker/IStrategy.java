package com.zalveto.report.datatracker;

/**
 * When the tracker uploads: after this many events, at most this many per request, and at least
 * every this many seconds.
 */
public interface IStrategy {
    int getBatchEventCount();

    int getPostMaxEventCount();

    long getPostPeriodSeconds();
}
