/*
 * Stand-in for the Weibo sign-in SDK (no Weibo app or server). A test or the start sets the account
 * the phone signs in as with the static WeiboAuth.setAccount(uid, screenName, avatarUrl) (uid
 * numeric). A sign-in (LoginButton click) then completes on the main thread with the Bundle
 * {uid, access_token, expires_in}; with no account set it is cancelled. UsersAPI.show answers
 * from the same account.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class WeiboAuth {

	private static String uid;
	private static String screenName;
	private static String avatarUrl;

	/** The app's key, redirect URL and scope (the stand-in checks none of them). */
	public static class AuthInfo {

		public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		}
	}

	public static void setAccount(String uid, String screenName, String avatarUrl) {
		WeiboAuth.uid = uid;
		WeiboAuth.screenName = screenName;
		WeiboAuth.avatarUrl = avatarUrl;
	}

	public static void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (uid == null) {
					listener.onCancel();
					return;
				}
				Bundle values = new Bundle();
				values.putString("uid", uid);
				values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
				values.putString("expires_in", "157679999");
				listener.onComplete(values);
			}
		});
	}

	/** The server's user JSON for a uid, or null when it is not the account's. */
	public static String user(String id) {
		if (uid == null || !uid.equals(id)) {
			return null;
		}
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("id", Long.parseLong(uid));
		user.put("idstr", uid);
		user.put("screen_name", screenName);
		user.put("avatar_hd", avatarUrl);
		return new JSONObject(user).toString();
	}
}
