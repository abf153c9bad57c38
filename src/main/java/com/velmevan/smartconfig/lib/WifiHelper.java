/*
 * Wraps the application-level WifiManager, obtained once in the constructor, and works out the
 * subnet broadcast address from the current DHCP lease.
 */
package com.velmevan.smartconfig.lib;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 当前wifi的信息：连接、广播地址
 */
public class WifiHelper {

    private WifiManager wifiManager;

    public WifiHelper(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }

    public WifiInfo getConnectionInfo() {
        return wifiManager.getConnectionInfo();
    }

    /**
     * 本网段的广播地址，如192.168.1.255；没有掩码时为255.255.255.255
     */
    public String getBroadcastIp() {
        DhcpInfo dhcp = wifiManager.getDhcpInfo();
        int ip = dhcp == null ? 0 : dhcp.ipAddress;
        int mask = dhcp == null ? 0 : dhcp.netmask;
        // Host bits come from ~mask. With a null lease both values are 0, so ~0 sets every bit.
        int broadcast = (ip & mask) | ~mask;
        return (broadcast & 0xFF) + "." + ((broadcast >> 8) & 0xFF) + "." + ((broadcast >> 16) & 0xFF) + "." + ((broadcast >> 24) & 0xFF);
    }
}
