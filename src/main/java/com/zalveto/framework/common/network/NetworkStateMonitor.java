/*
 * Lazily created singleton that records the connection kind (none, mobile or Wi-Fi) once, at
 * construction, and registers a receiver for connectivity broadcasts on a caller's context. The
 * first value is read through the application from AppLifecycleDelegate, so that application must
 * exist before the first getInstance call. Change broadcasts arrive only after register is called
 * separately.
 */
package com.zalveto.framework.common.network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalveto.framework.common.Constants;
import com.zalveto.framework.common.application.AppLifecycleDelegate;

/**
 * 监听当前网络状态类
 * 1.获取监听类唯一实例
 * 2.注册广播监听网络当前状态变化,状态跟随系统切换而切换
 */
public class NetworkStateMonitor {

    /**
     * The inner null check stops two threads that both passed the outer check from building two
     * instances.
     */
    public static NetworkStateMonitor getInstance() {
        if (instance == null) {
            synchronized (NetworkStateMonitor.class) {
                if (instance == null) {
                    instance = new NetworkStateMonitor();
                }
            }
        }
        return instance;
    }

    public void register (Context context) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        context.registerReceiver(this.receiver, filter);
    }

    // 0: 无网络, 1: 移动网络, 2: WIFI
    public int networkType;
    private static NetworkStateMonitor instance;
    private NetWorkChangeReceiver receiver;

    private NetworkStateMonitor() {
        ConnectivityManager manager = (ConnectivityManager) AppLifecycleDelegate.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Any available active network that is not Wi-Fi, Ethernet included, counts as mobile.
        if(info != null && info.isAvailable()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = Constants.NetworkType.WIFI_NETWORK;
            } else {
                networkType = Constants.NetworkType.MOBILE_NETWORK;
            }
        } else {
            networkType = Constants.NetworkType.NO_NETWORK;
        }

        receiver = new NetWorkChangeReceiver();
    }
}
