// Stand-in for Aliyun YunCeng (device risk SDK). Init succeeds (code 0) for a non-empty app key and
// token; the session is an opaque token made for this process, handed to the app, which sends it to
// its own server for the risk check. Callbacks come on the main looper, as the SDK's do.
package com.aliyun.security.yunceng.android.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.aliyun.security.yunceng.android.sdk.listener.YunCengInitExListener;
import com.aliyun.security.yunceng.android.sdk.listener.YunCengSessionListener;

import java.nio.charset.Charset;
import java.util.UUID;

public class YunCeng {

    public static final int CODE_OK = 0;
    public static final int CODE_BAD_PARAMS = -1;
    public static final int CODE_NOT_INITIALIZED = -2;

    private static volatile String session;

    public static int initExWithCallback(String appKey, String token, final YunCengInitExListener listener) {
        final int code;
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(token)) {
            code = CODE_BAD_PARAMS;
        } else {
            String raw = appKey + "|" + token + "|" + System.currentTimeMillis() + "|" + UUID.randomUUID();
            session = Base64.encodeToString(raw.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP | Base64.URL_SAFE);
            code = CODE_OK;
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.OnInitExFinished(code));
        }
        return code;
    }

    public static int GetSessionWithCallback(final YunCengSessionListener listener) {
        final String current = session;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.OnSessionResult(current));
        }
        return current != null ? CODE_OK : CODE_NOT_INITIALIZED;
    }
}
