/*
 * Keeps the fetched JSON text under one cache key and looks single keys up in it.
 */
package com.zalveto.framework.common.js;

import android.text.TextUtils;

import com.zalveto.framework.utils.CacheStore;
import com.zalveto.framework.utils.JSONUtils;

/**
 * js缓存
 */

public class JsConfigStore {

    public static void saveJs(String jsonString) {
        CacheStore.putString("key_online_js", jsonString);
    }

    public static String getJs(String key) {
        String js = CacheStore.getString("key_online_js", "");

        // An empty cache, or a key that does not appear anywhere in the text, gives an empty
        // string without parsing.
        return TextUtils.isEmpty(js) || !js.contains(key) ? "" : JSONUtils.getValue(js, key);
    }
}
