package com.zalveto.push;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zalveto.framework.common.spi.PushService;
import com.zalveto.framework.common.utils.LoginChecker;
import com.zalveto.framework.utils.CacheStore;

/**
 * Push registration without a push provider: no push server is reached. initPush marks the app
 * ready for push; bindAlias binds the logged-in member id as the alias (kept in CacheStore) and
 * unBindAlias drops it. Push clicks arrive through DepthLinkActivity's "deep_link_push" extra.
 */
public class PushServiceImpl implements PushService {

    static final String KEY_PUSH_ALIAS = "key_push_alias";

    private volatile boolean inited;

    @Override
    public void initPush(Context context) {
        if (context == null) {
            return;
        }
        inited = true;
        // A user logged in at start keeps the alias bound.
        String memberId = LoginChecker.getMemberId();
        if (!TextUtils.isEmpty(memberId)) {
            CacheStore.putString(KEY_PUSH_ALIAS, memberId);
        }
    }

    @Override
    public void bindAlias(Activity activity) {
        String memberId = LoginChecker.getMemberId();
        if (!inited || TextUtils.isEmpty(memberId)) {
            return;
        }
        CacheStore.putString(KEY_PUSH_ALIAS, memberId);
    }

    @Override
    public void unBindAlias(Activity activity) {
        CacheStore.putString(KEY_PUSH_ALIAS, "");
    }
}
