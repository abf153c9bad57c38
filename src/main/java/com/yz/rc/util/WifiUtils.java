/*
 * Adds and enables Wi-Fi networks through the system WifiManager and reads the current Wi-Fi IPv4
 * address. Callers build a WifiConfiguration with createConfiguration, which quotes the SSID and
 * encodes the password for the chosen NetworkType, and then pass it to addNewNetWork.
 * addNewNetWork first removes any saved network with the same quoted SSID, then adds, enables and
 * saves the new one. A single lazily created instance holds the manager for the whole process.
 */
package com.yz.rc.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.List;
import java.util.regex.Pattern;

public class WifiUtils {
    private static WifiUtils mInstance = null;
    private WifiManager mWifiManager = null;

    /**
     * The instance keeps the WifiManager obtained from the context of the first call; contexts
     * passed in later calls are not used.
     */
    public static WifiUtils getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new WifiUtils(context);
        }
        return mInstance;
    }

    private WifiUtils(Context context) {
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public String getIp() {

        WifiInfo wifiInfo = this.mWifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        return (ipAddress & 0xFF) + "." + (ipAddress >> 8 & 0xFF)
                + "." + (ipAddress >> 16 & 0xFF) + "."
                + (ipAddress >> 24 & 0xFF);
    }

    /**
     * 添加新的连接
     *
     * @param config WEP、WPA 、 NO PASSWORD 认证方式
     * @return -1 连接失败
     */
    public int addNewNetWork(WifiConfiguration config) {

        // config.SSID must be in the same quoted form the system stores, as createConfiguration
        // produces, or the old entry is not found and a duplicate is added.
        int foundNetworkID = findNetworkIDInExistingConfig(mWifiManager,
                config.SSID);
        if (foundNetworkID != -1) {
            mWifiManager.removeNetwork(foundNetworkID);
            mWifiManager.saveConfiguration();
        }

        int netId = this.mWifiManager.addNetwork(config);
        Logger.d(String.valueOf(netId));

        if (netId < 0) {
            return -1;
        } else {
            // Passing true for disableOthers makes the system prefer this network over the other
            // saved ones. The configuration is saved only when enabling succeeds.
            boolean isEnable = mWifiManager.enableNetwork(netId, true);

            if (isEnable) {
                mWifiManager.saveConfiguration();
                Logger.d("enable");
                return netId;
            } else {
                return -1;
            }

        }
    }

    /**
     * @param SSID
     * @param Password
     * @param isHide            isHiden ssid
     * @param networkType
     * @return
     */
    public WifiConfiguration createConfiguration(String SSID, String Password,
                                                 boolean isHide, NetworkType networkType) {
        // Every allowed-set is cleared first, so only the bits set for the chosen type below are
        // present.
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        config.SSID = convertToQuotedString(SSID);
        config.hiddenSSID = isHide;
        switch (networkType) {
            case WEP:
                // A WEP key that is already 10, 26 or 58 hex digits is passed through raw.
                // Anything else is quoted and treated as an ASCII key.
                config.wepKeys[0] = quoteNonHex(Password, new int[]{10, 26,
                        58});
                config.wepTxKeyIndex = 0;
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                break;
            case WPA:
                // A 64-hex-digit value is used as a raw PSK. Any other password is quoted and
                // treated as a passphrase. An empty password becomes null through
                // convertToQuotedString.
                config.preSharedKey = quoteNonHex(Password, new int[]{64});
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                break;

            case NO_PASSWORD:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            default:
                break;

        }
        return config;
    }

    public enum NetworkType {

        WEP, // = WEP
        WPA, // = WPA
        NO_PASSWORD; // (no password)

        /**
         * Matching is case-sensitive. null and "nopass" give NO_PASSWORD, and any other unknown
         * string throws IllegalArgumentException.
         */
        static NetworkType forIntentValue(String networkTypeString) {
            NetworkType networkType;
            if (networkTypeString == null) {
                networkType = NO_PASSWORD;
            } else if ("WPA".equals(networkTypeString)) {
                networkType = WPA;
            } else if ("WEP".equals(networkTypeString)) {
                networkType = WEP;
            } else if ("nopass".equals(networkTypeString)) {
                networkType = NO_PASSWORD;
            } else {
                throw new IllegalArgumentException(networkTypeString);
            }
            return networkType;
        }

    }

    /**
     * 检测是否已经配置了该连接
     *
     * @param wifiManager
     * @param ssid
     * @return -1不存在，否则返回已经存在的id
     */
    private int findNetworkIDInExistingConfig(WifiManager wifiManager,
                                              String ssid) {
        // Returns the networkId of the first saved network whose SSID equals ssid exactly, quotes
        // included. It returns -1 when there is no match or when getConfiguredNetworks returns
        // null.
        int networkId = -1;
        List<WifiConfiguration> existingConfigs = wifiManager
                .getConfiguredNetworks();
        if (existingConfigs == null) {
            return networkId;
        }
        for (WifiConfiguration existingConfig : existingConfigs) {
            String existingSSID = existingConfig.SSID;
            if (existingSSID != null && existingSSID.equals(ssid)) {
                networkId = existingConfig.networkId;
                break;
            }
        }
        return networkId;
    }

    private static final Pattern HEX_DIGITS = Pattern
            .compile("[0-9A-Fa-f]+");

    private static String quoteNonHex(String value, int... allowedLengths) {
        return isHexOfLength(value, allowedLengths) ? value : convertToQuotedString(value);
    }

    /**
     * null and "" both give null. The quote check looks only at the first and last characters, so
     * the one-character string "\"" counts as already quoted.
     */
    private static String convertToQuotedString(String text) {
        if (text == null || TextUtils.isEmpty(text)) {
            return null;
        }
        // If already quoted, leave as-is
        if (text.charAt(0) == '"' && text.charAt(text.length() - 1) == '"') {
            return text;
        }
        return '\"' + text + '\"';
    }

    /**
     * An empty string never matches the hex pattern, so it is rejected. Calling with no lengths
     * accepts any length of hex digits.
     */
    private static boolean isHexOfLength(CharSequence value, int... allowedLengths) {
        if (value == null || !HEX_DIGITS.matcher(value).matches()) {
            return false;
        }
        if (allowedLengths.length == 0) {
            return true;
        }
        for (int length : allowedLengths) {
            if (value.length() == length) {
                return true;
            }
        }
        return false;
    }

}
