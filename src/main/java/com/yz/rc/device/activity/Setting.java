/*
 * Plain mutable record of ten string fields plus two lists of shared users. The string fields have
 * bare getters and setters and default to null. The lists start empty and have no setters. Their
 * getters return the lists themselves, so callers fill them in place.
 */
package com.yz.rc.device.activity;

import java.util.ArrayList;
import java.util.List;

public class Setting {
	private String delayTime;
	private String afterTime;
	private String beforeTime;
	private String isPowerOff;
	private String isOffLine;
	private String isBefore;
	private String isAfter;
	private String isDelay;
	private String isAdmin;
	private String isErrData;
	/** Shared users: ids and names at the same positions. */
	private List<String> userId = new ArrayList<String>();
	private List<String> userName = new ArrayList<String>();

	public String getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(String delayTime) {
		this.delayTime = delayTime;
	}

	public String getAfterTime() {
		return afterTime;
	}

	public void setAfterTime(String afterTime) {
		this.afterTime = afterTime;
	}

	public String getBeforeTime() {
		return beforeTime;
	}

	public void setBeforeTime(String beforeTime) {
		this.beforeTime = beforeTime;
	}

	public String getIsPowerOff() {
		return isPowerOff;
	}

	public void setIsPowerOff(String isPowerOff) {
		this.isPowerOff = isPowerOff;
	}

	public String getIsOffLine() {
		return isOffLine;
	}

	public void setIsOffLine(String isOffLine) {
		this.isOffLine = isOffLine;
	}

	public String getIsBefore() {
		return isBefore;
	}

	public void setIsBefore(String isBefore) {
		this.isBefore = isBefore;
	}

	public String getIsAfter() {
		return isAfter;
	}

	public void setIsAfter(String isAfter) {
		this.isAfter = isAfter;
	}

	public String getIsDelay() {
		return isDelay;
	}

	public void setIsDelay(String isDelay) {
		this.isDelay = isDelay;
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}

	public String getIsErrData() {
		return isErrData;
	}

	public void setIsErrData(String isErrData) {
		this.isErrData = isErrData;
	}

	/**
	 * Returns the live list, never null. Clearing it without also clearing getUserName's list
	 * breaks the pairing.
	 */
	public List<String> getUserId() {
		return userId;
	}

	public List<String> getUserName() {
		return userName;
	}
}
