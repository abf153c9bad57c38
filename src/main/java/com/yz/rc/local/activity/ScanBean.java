/*
 * One socket as seen by a LAN scan: address, MAC, serial, online and power flags, power reading,
 * plus the user-chosen name and icon number. LocalSelectIconActivity fills only sn, name and
 * imgIndex before saving.
 */
package com.yz.rc.local.activity;

public class ScanBean {
	/**
	 * Icon number as text, "1" to "31", matching grid position + 1 in LocalSelectIconActivity.
	 */
	private String imgIndex;
	private String ip;
	/**
	 * Flags are strings, so compare them with equals against the expected text.
	 */
	private String isOnline;
	private String isPowerOn;
	private String mac;
	private String sn;
	private String name;
	/**
	 * Primitive double, so it reads 0.0 until set rather than null.
	 */
	private double power;

	public String getImgIndex() {
		return imgIndex;
	}

	public void setImgIndex(String imgIndex) {
		this.imgIndex = imgIndex;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(String isOnline) {
		this.isOnline = isOnline;
	}

	public String getIsPowerOn() {
		return isPowerOn;
	}

	public void setIsPowerOn(String isPowerOn) {
		this.isPowerOn = isPowerOn;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPower() {
		return power;
	}

	public void setPower(double power) {
		this.power = power;
	}
}
