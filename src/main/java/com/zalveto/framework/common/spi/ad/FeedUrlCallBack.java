package com.zalveto.framework.common.spi.ad;

/**
 * Hands over the url of a content feed.
 */
public interface FeedUrlCallBack {
    void onUrl(String url);
}
