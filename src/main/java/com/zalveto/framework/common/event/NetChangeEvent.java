package com.zalveto.framework.common.event;

/**
 * Posted by NetWorkChangeReceiver when the connection changes: 1 WiFi, 2 no network, 3 mobile.
 */
public class NetChangeEvent {
    private final int netState;

    public NetChangeEvent(int netState) {
        this.netState = netState;
    }

    public int getNetState() {
        return netState;
    }
}
