/*
 * Shows short toasts from any thread. show drops null or empty text and calls Toast directly when
 * already on the main looper; otherwise it posts the same call to a main-thread Handler. The other
 * three methods all forward to show.
 */
package com.zalveto.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts on the application context, shown on the main thread from any thread.
 */
public class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Comparing loopers skips the post when the caller is already on the main thread, so the
        // toast is shown without waiting a turn of the message queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ContextHolder.getContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(() -> Toast.makeText(ContextHolder.getContext(), message, Toast.LENGTH_SHORT).show());
        }
    }

    public static void showMessage(String message) {
        show(message);
    }

    public static void showToast(String message) {
        show(message);
    }

    public static void showToast(int resId) {
        show(ResourceUtil.getString(resId));
    }
}
