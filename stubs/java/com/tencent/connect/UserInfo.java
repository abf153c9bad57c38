/*
 * Stand-in for the QQ sign-in SDK's user-info request: completes on the main thread with the
 * signed-in account's JSONObject {ret, nickname, figureurl_qq_2} (see Tencent.setAccount), or an
 * error when the session is not open.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				JSONObject info = Tencent.userInfo(token);
				if (info != null) {
					listener.onComplete(info);
				} else {
					listener.onError(new UiError(100030, "session not open"));
				}
			}
		});
	}
}
