/*
 * Finds a local IP address as text. When Wi-Fi is enabled, it formats the int address from
 * WifiManager's connection info. Otherwise it scans the network interfaces and returns the first
 * address that is neither loopback nor link-local.
 */
package com.zalveto.framework.common.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 获取本地IP地址
 */
public class IpAddressUtils {

    /**
     * Returns the Wi-Fi IPv4 address when Wi-Fi is enabled, otherwise the first
     * non-loopback, non-link-local interface address.
     *
     * @param context the context
     * @return the address, or null if none is found or the lookup fails
     */
    public static String getIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            // The Wi-Fi branch is chosen by whether the radio is enabled, not by whether it is
            // connected, so an enabled but unconnected radio can still reach this formatting.
            return formatIpv4(wifiManager.getConnectionInfo().getIpAddress());
        } else {
            return getLocalIpAddress();
        }
    }

    private static String formatIpv4(int ip) {
        StringBuilder sb = new StringBuilder();
        sb.append(ip & 0xff).append(".");
        sb.append((ip >> 8) & 0xff).append(".");
        sb.append((ip >> 16) & 0xff).append(".");
        sb.append((ip >> 24) & 0xff);
        return sb.toString();
    }

    private static String getLocalIpAddress() {
        String ip = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {

                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // The first qualifying address wins, and it can be IPv6. If no interface
                    // qualifies, ip is still null and null is returned.
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
            return null;
        }

        return ip;
    }
}
