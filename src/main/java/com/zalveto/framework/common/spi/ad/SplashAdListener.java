package com.zalveto.framework.common.spi.ad;

import android.view.View;

/**
 * Events of a splash ad, from loading to its end.
 */
public interface SplashAdListener {
    void onSuccess(View splashAdView);

    void onError(String msg);

    void onTimeout();

    void onSlashAdShow();

    void onClickSplashAd();

    void onClickSkip();

    void onAdTimeOver();
}
