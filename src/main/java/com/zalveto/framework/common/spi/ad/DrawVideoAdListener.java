package com.zalveto.framework.common.spi.ad;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * Result of a draw (full-screen video feed) ad request.
 */
public interface DrawVideoAdListener {
    void onDrawFeedAdLoad(TTNativeExpressAd ad);

    void loadError();
}
