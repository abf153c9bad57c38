/*
 * Plain holder for one Wi-Fi network's settings as strings. ConfigingUdpthread reads the SSID,
 * security method, match and password from it to build its AT commands.
 */
package com.yz.rc.config.activity;

public class WifiBean {
	private String isOpen;

	/** wifi名 */
	private String ssid;
	/** 信号强度 */
	private String strength;

	/**
	 * Written as the first value of the AT+WSKEY command, ahead of pwMatch.
	 */
	private String pwMethod;//wifi加密类型

	private String pwMatch;//wifi的加密方式

	private String isHasPwd;//是否有密码

	/**
	 * Sent as plain text inside the AT+WSKEY packet; only the log lines mask it.
	 */
	private String pwd;//密码
	public String getIsOpen() {
		return isOpen;
	}
	public void setIsOpen(String isOpen) {
		this.isOpen = isOpen;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public WifiBean() {
		super();
	}
	/**
	 * Sets only the name and strength; the security fields and password stay null until their
	 * setters are called.
	 */
	public WifiBean(String ssid, String strength) {
		super();
		this.ssid = ssid;
		this.strength = strength;
	}
	public String getSsid() {
		return ssid;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public String getStrength() {
		return strength;
	}
	public void setStrength(String strength) {
		this.strength = strength;
	}

	public String getPwMethod() {
		return pwMethod;
	}

	public void setPwMethod(String pwMethod) {
		this.pwMethod = pwMethod;
	}

	public String getPwMatch() {
		return pwMatch;
	}

	public void setPwMatch(String pwMatch) {
		this.pwMatch = pwMatch;
	}

	public String getIsHasPwd() {
		return isHasPwd;
	}

	public void setIsHasPwd(String isHasPwd) {
		this.isHasPwd = isHasPwd;
	}
}
