package com.zalveto.framework.utils;

/**
 * Toasts under another name; shown by {@link ToastUtil}.
 */
public class DeviceUtils {

    public static void showToast(String message) {
        ToastUtil.show(message);
    }
}
