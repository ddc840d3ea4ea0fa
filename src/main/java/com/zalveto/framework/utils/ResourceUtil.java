/*
 * Looks up strings, colours and drawables by resource id through ContextHolder's context, so
 * callers need no context of their own.
 */
package com.zalveto.framework.utils;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Resources of the application context.
 */
public class ResourceUtil {

    public static String getString(int resId) {
        // An unknown id throws Resources.NotFoundException.
        return ContextHolder.getContext().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(ContextHolder.getContext(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(ContextHolder.getContext(), resId);
    }
}
