/*
 * Stand-in for the Weibo open API's users/show: answers on the main thread with the user JSON of
 * the signed-in account (see WeiboAuth.setAccount), or an error JSON for an invalid token or
 * another uid.
 */
package com.sina.weibo.sdk.openapi;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {

	private final Oauth2AccessToken accessToken;

	public UsersAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void show(final long uid, final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				String user = accessToken.isSessionValid() ? WeiboAuth.user(String.valueOf(uid)) : null;
				if (user != null) {
					listener.onComplete(user);
				} else {
					listener.onWeiboException(new WeiboException(
							"{\"error\":\"no such user or invalid token\",\"error_code\":\"20003\"}"));
				}
			}
		});
	}
}
