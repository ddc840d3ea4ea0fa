package com.zalveto.framework.common.utils;

import android.content.Context;

import com.zalveto.framework.common.R;
import com.zalveto.framework.utils.NetworkUtil;
import com.zalveto.framework.utils.ToastUtil;

/**
 * Network state under another name; read by {@link NetworkUtil}.
 */
public class NetworkUtils {

    /**
     * @param showToast whether the user is asked to connect when there is no network
     */
    public static boolean isNetworkAvailable(Context context, boolean showToast) {
        boolean available = NetworkUtil.isNetworkAvailable(context);
        if (!available && showToast) {
            ToastUtil.showToast(R.string.connect_network);
        }
        return available;
    }
}
