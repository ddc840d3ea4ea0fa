/*
 * Declares two calls: initSdk, which takes a Context, and jumpToAD, which takes no arguments.
 */
package com.zalveto.framework.common.spi.ad;

import android.content.Context;

public interface PlayAdService {
    void jumpToAD();
    void initSdk(Context c);
}
