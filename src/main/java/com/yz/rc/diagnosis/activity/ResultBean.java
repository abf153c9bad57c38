package com.yz.rc.diagnosis.activity;

import java.util.List;

/**
 * Plain holder for diagnosis results and the stored user WiFi record; every field stays null until
 * its setter runs.
 */
public class ResultBean {

	private String niBianQi;

	/**
	 * The list passed in is kept as given, and the getter hands back that same reference.
	 */
	private List<String> stateCode;

	private String mac;

	private String gateWaySn;

	private String ssid;

	private String invertorIp;

	private String invertorMac;

	private String noLineMode;

	private String wifiSsid;

	private String wifiStrength;

	private String wifiMac;

	private String wifiIp;

	/**
	 * The field name begins with a capital letter, but its getter and setter are named
	 * getRemoteServer and setRemoteServer.
	 */
	private String RemoteServer;

	private String serverConnect;

	private String nbqConnect;

	/**
	 * Read by InvertorWifiConnectErrorActivity and shown in plain text on screen.
	 */
	private String wifiPwd;
	
	/**
	 * Shown exactly as stored; the activity does not match it to the index of its encryption list.
	 */
	private String encryption;

	/**
	 * @return the nbqConnect
	 */
	public String getNbqConnect() {
		return nbqConnect;
	}

	/**
	 * @param nbqConnect
	 *            the nbqConnect to set
	 */
	public void setNbqConnect(String nbqConnect) {
		this.nbqConnect = nbqConnect;
	}

	/**
	 * @return the serverConnect
	 */
	public String getServerConnect() {
		return serverConnect;
	}

	/**
	 * @param serverConnect
	 *            the serverConnect to set
	 */
	public void setServerConnect(String serverConnect) {
		this.serverConnect = serverConnect;
	}

	/**
	 * @return the wifiPwd
	 */
	public String getWifiPwd() {
		return wifiPwd;
	}

	/**
	 * @param wifiPwd
	 *            the wifiPwd to set
	 */
	public void setWifiPwd(String wifiPwd) {
		this.wifiPwd = wifiPwd;
	}

	/**
	 * @return the encryption
	 */
	public String getEncryption() {
		return encryption;
	}

	/**
	 * @param encryption the encryption to set
	 */
	public void setEncryption(String encryption) {
		this.encryption = encryption;
	}

	/**
	 * @return the stateCode
	 */
	public List<String> getStateCode() {
		return stateCode;
	}

	/**
	 * @param stateCode
	 *            the stateCode to set
	 */
	public void setStateCode(List<String> stateCode) {
		this.stateCode = stateCode;
	}

	/**
	 * @return the mac
	 */
	public String getMac() {
		return mac;
	}

	/**
	 * @param mac
	 *            the mac to set
	 */
	public void setMac(String mac) {
		this.mac = mac;
	}

	/**
	 * @return the gateWaySn
	 */
	public String getGateWaySn() {
		return gateWaySn;
	}

	/**
	 * @param gateWaySn
	 *            the gateWaySn to set
	 */
	public void setGateWaySn(String gateWaySn) {
		this.gateWaySn = gateWaySn;
	}

	/**
	 * @return the ssid
	 */
	public String getSsid() {
		return ssid;
	}

	/**
	 * @param ssid
	 *            the ssid to set
	 */
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	/**
	 * @return the invertorIp
	 */
	public String getInvertorIp() {
		return invertorIp;
	}

	/**
	 * @param invertorIp
	 *            the invertorIp to set
	 */
	public void setInvertorIp(String invertorIp) {
		this.invertorIp = invertorIp;
	}

	/**
	 * @return the invertorMac
	 */
	public String getInvertorMac() {
		return invertorMac;
	}

	/**
	 * @param invertorMac
	 *            the invertorMac to set
	 */
	public void setInvertorMac(String invertorMac) {
		this.invertorMac = invertorMac;
	}

	/**
	 * @return the noLineMode
	 */
	public String getNoLineMode() {
		return noLineMode;
	}

	/**
	 * @param noLineMode
	 *            the noLineMode to set
	 */
	public void setNoLineMode(String noLineMode) {
		this.noLineMode = noLineMode;
	}

	/**
	 * @return the wifiSsid
	 */
	public String getWifiSsid() {
		return wifiSsid;
	}

	/**
	 * @param wifiSsid
	 *            the wifiSsid to set
	 */
	public void setWifiSsid(String wifiSsid) {
		this.wifiSsid = wifiSsid;
	}

	/**
	 * @return the wifiStrength
	 */
	public String getWifiStrength() {
		return wifiStrength;
	}

	/**
	 * @param wifiStrength
	 *            the wifiStrength to set
	 */
	public void setWifiStrength(String wifiStrength) {
		this.wifiStrength = wifiStrength;
	}

	/**
	 * @return the wifiMac
	 */
	public String getWifiMac() {
		return wifiMac;
	}

	/**
	 * @param wifiMac
	 *            the wifiMac to set
	 */
	public void setWifiMac(String wifiMac) {
		this.wifiMac = wifiMac;
	}

	/**
	 * @return the wifiIp
	 */
	public String getWifiIp() {
		return wifiIp;
	}

	/**
	 * @param wifiIp
	 *            the wifiIp to set
	 */
	public void setWifiIp(String wifiIp) {
		this.wifiIp = wifiIp;
	}

	/**
	 * @return the niBianQi
	 */
	public String getNiBianQi() {
		return niBianQi;
	}

	/**
	 * @param niBianQi
	 *            the niBianQi to set
	 */
	public void setNiBianQi(String niBianQi) {
		this.niBianQi = niBianQi;
	}

	/**
	 * @return the remoteServer
	 */
	public String getRemoteServer() {
		return RemoteServer;
	}

	/**
	 * @param remoteServer
	 *            the remoteServer to set
	 */
	public void setRemoteServer(String remoteServer) {
		RemoteServer = remoteServer;
	}

}
