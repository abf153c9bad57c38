/* Stand-in for the Weibo sign-in SDK: an access token with its uid and expiry time. */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

	private String uid = "";
	private String token = "";
	private long expiresTime;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		if (values == null) {
			return null;
		}
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		// No refresh token is kept here, unlike the Weibo SDK's token, which also reads the
		// Bundle's refresh_token.
		accessToken.setUid(values.getString("uid", ""));
		accessToken.setToken(values.getString("access_token", ""));
		accessToken.setExpiresTime(System.currentTimeMillis()
				+ Long.parseLong(values.getString("expires_in", "0")) * 1000);
		return accessToken;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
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

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
