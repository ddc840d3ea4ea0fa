package com.zalveto.framework.common.utils.deeplink;

import android.content.Context;
import android.net.Uri;

/**
 * Opens the page of a deep link whose host was registered with this strategy.
 */
public interface DeepLinkStrategy {

    void hostHandle(Context context, String host, Uri uri, PageSpec pageSpec);
}
