/*
 * Plain mutable record of eight string fields, each with one bare getter and setter. Nothing is
 * parsed, checked or defaulted, so unset fields read as null.
 */
package com.yz.rc.device.activity;

public class Log {
	private String time;
	private String operateType;
	private String from;
	private String status;
	private String result;
	private String id;
	private String user;
	private String isErrData;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getOperateType() {
		return operateType;
	}

	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getIsErrData() {
		return isErrData;
	}

	public void setIsErrData(String isErrData) {
		this.isErrData = isErrData;
	}
}
