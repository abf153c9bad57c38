/*
 * Thin wrapper over the application WifiManager for turning Wi-Fi on, scanning and reading saved
 * networks. It also joins a network that CreateWifiInfo builds and addNetwork receives. SSID,
 * BSSID and IP come from the WifiInfo snapshot taken in the constructor, so a new instance is
 * needed to see a later connection.
 */
package com.yz.rc.config.activity;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * wifi管理：开关、扫描、当前连接信息和连接网络。连接信息在创建时读取。
 */
public class WifiAdmin {

	private WifiManager mWifiManager;
	private WifiInfo mWifiInfo;

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		mWifiInfo = mWifiManager.getConnectionInfo();
	}

	public void openWifi() {
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
		}
	}

	public boolean isWifiOpen() {
		return mWifiManager.isWifiEnabled();
	}

	public void startScan() {
		mWifiManager.startScan();
	}

	/**
	 * 最近一次扫描到的网络
	 */
	public List<ScanResult> getWifiList() {
		return mWifiManager.getScanResults();
	}

	/**
	 * 手机上已保存的网络
	 */
	public List<WifiConfiguration> getConfiguration() {
		return mWifiManager.getConfiguredNetworks();
	}

	public String getSSID() {
		return mWifiInfo == null ? null : mWifiInfo.getSSID();
	}

	public String getBSSID() {
		return mWifiInfo == null ? null : mWifiInfo.getBSSID();
	}

	/**
	 * 本机IP，低字节为第一段；0表示还没有地址
	 */
	public int getIpAddress() {
		return mWifiInfo == null ? 0 : mWifiInfo.getIpAddress();
	}

	public int getIPAddress() {
		return getIpAddress();
	}

	/**
	 * 生成网络配置，type 1为开放网络，3为WPA
	 */
	public WifiConfiguration CreateWifiInfo(String ssid, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration expects a plain-text SSID wrapped in double quotes.
		config.SSID = "\"" + ssid + "\"";
		// Only type 3 gets a WPA pre-shared key; every other value, not just 1, produces an open
		// network.
		if (type == 3) {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		return config;
	}

	/**
	 * 添加网络并连接
	 */
	public void addNetwork(WifiConfiguration config) {
		int netId = config.networkId;
		// A new WifiConfiguration has networkId -1, meaning it is not yet saved, so it is added
		// first to get an id.
		if (netId == -1) {
			netId = mWifiManager.addNetwork(config);
		}
		// Passing true disables the other saved networks, so the system connects to this one.
		mWifiManager.enableNetwork(netId, true);
		mWifiManager.reconnect();
	}
}
