/*
 * Turns each connectivity broadcast into a network state, stores it on NetworkStateMonitor and
 * posts it on the default EventBus. The two use different numberings, so a value read from one
 * must not be compared with the other.
 */
package com.zalveto.framework.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalveto.framework.common.Constants;
import com.zalveto.framework.common.event.NetChangeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives the connectivity broadcasts NetworkStateMonitor registers it for: keeps the monitor's
 * networkType (0 none, 1 mobile, 2 WiFi) and posts a NetChangeEvent (1 WiFi, 2 none, 3 mobile).
 */
public class NetWorkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions that reach this receiver are ignored.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        int networkType;
        int netState;
        // A missing service, no active network and an unavailable one all count as no network; any
        // available type other than WiFi, such as Ethernet, is reported as mobile.
        if (info != null && info.isAvailable()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = Constants.NetworkType.WIFI_NETWORK;
                netState = 1;
            } else {
                networkType = Constants.NetworkType.MOBILE_NETWORK;
                netState = 3;
            }
        } else {
            networkType = Constants.NetworkType.NO_NETWORK;
            netState = 2;
        }
        // The monitor is updated before the post, so subscribers delivered on this thread that
        // read it see the new type.
        NetworkStateMonitor.getInstance().networkType = networkType;
        EventBus.getDefault().post(new NetChangeEvent(netState));
    }
}
