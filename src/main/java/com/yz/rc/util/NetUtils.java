/*
 * Static helpers that check whether the active network is Wi-Fi and derive a broadcast address
 * from the device's Wi-Fi IP, using WifiUtils and GetBroadcastAddr.
 */
package com.yz.rc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yz.rc.local.activity.GetBroadcastAddr;

import java.net.UnknownHostException;

public class NetUtils {

    /**
     * 获取广播地址
     *
     * @param context
     * @return null 获取失败
     */
    public static String getBroadCast(Context context) {
        // Stays null if GetBroadcastAddr throws UnknownHostException, so callers must handle a
        // null return.
        String addr = null;
        try {
            WifiUtils wifiUtils = WifiUtils.getInstance(context);
            String ip = wifiUtils.getIp();
            GetBroadcastAddr obj = new GetBroadcastAddr(ip);
            addr = obj.getBroadCast();

        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return addr;
    }

    public static boolean IsWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        // A null NetworkInfo means there is no active connection, which counts as not Wi-Fi.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
