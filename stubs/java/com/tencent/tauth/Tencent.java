/*
 * Stand-in for the QQ sign-in SDK (no QQ app or server). A test or the start sets the account the
 * phone signs in as with the static Tencent.setAccount(openid, nickname, photoUrl). loginWithOEM
 * then opens the session that QQAuth shares and completes, on the main thread, with the JSONObject
 * {openid, access_token, expires_in}; with no account set the sign-in is cancelled.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Tencent {

	private static String openid;
	private static String nickname;
	private static String photoUrl;

	public static void setAccount(String openid, String nickname, String photoUrl) {
		Tencent.openid = openid;
		Tencent.nickname = nickname;
		Tencent.photoUrl = photoUrl;
	}

	/** The server's simple user info for a session, or null when it is not the account's. */
	public static JSONObject userInfo(QQToken token) {
		if (openid == null || token.getAccessToken() == null || !openid.equals(token.getOpenId())) {
			return null;
		}
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("ret", 0);
		info.put("nickname", nickname);
		info.put("figureurl_qq_2", photoUrl);
		return new JSONObject(info);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/**
	 * scope and the channel arguments are ignored here; the SDK asks the user to grant the scope's
	 * rights.
	 */
	public void loginWithOEM(Activity activity, String scope, final IUiListener listener,
			String registerChannel, String installChannel, String businessId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (openid == null) {
					listener.onCancel();
					return;
				}
				QQToken token = QQAuth.createInstance(null, null).getQQToken();
				token.setOpenId(openid);
				token.setAccessToken(UUID.randomUUID().toString().replace("-", ""));
				Map<String, Object> values = new HashMap<String, Object>();
				values.put("ret", 0);
				values.put("openid", openid);
				values.put("access_token", token.getAccessToken());
				values.put("expires_in", 7776000);
				listener.onComplete(new JSONObject(values));
			}
		});
	}
}
