package com.zalveto.framework.common.spi.ad;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * Result of a feed (express) ad request.
 */
public interface FeedAdListener {
    void success(List<TTNativeExpressAd> ads);

    void onError(String msg);
}
