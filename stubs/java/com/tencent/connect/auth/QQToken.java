/* Stand-in for the QQ sign-in SDK: the session's openid and access token (null when signed out). */
package com.tencent.connect.auth;

public class QQToken {

	private String openId;
	private String accessToken;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
