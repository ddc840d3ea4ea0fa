/*
 * Declares shareToWx, the single call that sends a ShareModel out using a caller's Context.
 */
package com.zalveto.framework.common.share;

import android.content.Context;

public interface ShareService {
    void shareToWx(Context context, ShareModel shareModel);
}
