package com.zalveto.framework.common.spi;

import android.app.Activity;
import android.content.Context;

/**
 * Push messages: set up once, then bound to the user on login and unbound on logout.
 */
public interface PushService {
    void initPush(Context context);

    void bindAlias(Activity activity);

    void unBindAlias(Activity activity);
}
