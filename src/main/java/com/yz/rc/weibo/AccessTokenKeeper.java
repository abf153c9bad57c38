/*
 * Saves, loads and erases a Weibo OAuth2 token in one private preferences file under the keys uid,
 * access_token and expires_time. Writing and reading must use the same file and keys.
 */
package com.yz.rc.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/** Keeps the Weibo access token in SharedPreferences. */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "weibo_token";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences.Editor ed = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		ed.putString("uid", token.getUid());
		ed.putString("access_token", token.getToken());
		ed.putLong("expires_time", token.getExpiresTime());
		// commit writes to storage before it returns, so a read right after sees the new values.
		ed.commit();
	}

	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// When nothing was saved, the token gets an empty uid, an empty token string and expiry 0;
		// the method never returns null.
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid(sp.getString("uid", ""));
		token.setToken(sp.getString("access_token", ""));
		token.setExpiresTime(sp.getLong("expires_time", 0));
		return token;
	}

	public static void clear(Context context) {
		SharedPreferences.Editor ed = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		// Removes every entry in the file, so a later read gives those defaults.
		ed.clear();
		ed.commit();
	}
}
