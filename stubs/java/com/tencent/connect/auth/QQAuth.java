/*
 * Stand-in for the QQ sign-in SDK: the app's one sign-in session, opened by Tencent.loginWithOEM
 * (see there) and shared by every instance.
 */
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

	private static final QQToken token = new QQToken();

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public QQToken getQQToken() {
		return token;
	}

	public boolean isSessionValid() {
		return token.getAccessToken() != null;
	}

	public void logout(Context context) {
		token.setOpenId(null);
		token.setAccessToken(null);
	}
}
