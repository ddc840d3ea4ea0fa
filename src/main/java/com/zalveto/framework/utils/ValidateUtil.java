package com.zalveto.framework.utils;

import android.text.TextUtils;
import android.util.Patterns;

public class ValidateUtil {

    /**
     * Whether the text is a web address, with or without scheme (e.g. "www.example.com").
     */
    public static boolean isUrl(String text) {
        return !TextUtils.isEmpty(text) && Patterns.WEB_URL.matcher(text.trim()).matches();
    }
}
