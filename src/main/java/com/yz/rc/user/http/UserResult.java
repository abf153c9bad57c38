/*
 * Holds the outcome of a user request: a result code, a user id and a token, each read and written
 * through its own getter and setter.
 */
package com.yz.rc.user.http;

public class UserResult {
	private String resultCode;
	private String uid;
	private String token;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
