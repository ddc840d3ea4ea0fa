/*
 * Copies the asset stream in 4 KB chunks into a byte buffer and decodes it only once, at the end,
 * so a multi-byte UTF-8 character split between two chunks still decodes whole; try-with-resources
 * closes the stream on both paths.
 */
package com.zalveto.framework.common.web;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 中的js，返回可交给 WebView.loadUrl 的 javascript: 地址
 */
public class JsAssetLoader {

    private static final String TAG = "JsAssetLoader";
    private static final String JAVASCRIPT = "javascript:";

    public static String loadAssetJs(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 at the end of the stream; each pass writes only the len bytes
            // actually read, since the last chunk is usually short.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return JAVASCRIPT + out.toString("UTF-8");
        } catch (IOException e) {
            // 读不到时返回空脚本，loadUrl 什么也不做
            Log.e(TAG, "loadAssetJs: " + fileName, e);
            return JAVASCRIPT;
        }
    }
}
