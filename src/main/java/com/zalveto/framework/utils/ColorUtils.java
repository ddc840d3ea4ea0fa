package com.zalveto.framework.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

public class ColorUtils {

    /**
     * The colour of a string such as "#FF5D646E"; the colour resource when the string is empty or
     * no colour.
     */
    public static int parseColor(Context context, String color, int defaultColorRes) {
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                // falls back to the default colour
            }
        }
        return ContextCompat.getColor(context, defaultColorRes);
    }
}
