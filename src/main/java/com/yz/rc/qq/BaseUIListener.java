package com.yz.rc.qq;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.yz.rc.appstart.WhichLogin;

import org.json.JSONObject;

/**
 * Receives QQ user info ("get_simple_userinfo") and goes on with the QQ registration in WhichLogin
 * (the context) with the session's openid, the nickname and the photo URL.
 */
public class BaseUIListener implements IUiListener {

	private Context context;

	public BaseUIListener(Context context, String scope) {
		this.context = context;
	}

	@Override
	public void onComplete(Object response) {
		Util.dismissDialog();
		// The response must be a JSONObject and the context a WhichLogin, or these casts throw.
		// Missing fields reach startQqLogin as "".
		JSONObject jo = (JSONObject) response;
		((WhichLogin) context).startQqLogin(WhichLogin.mQQAuth.getQQToken().getOpenId(),
				jo.optString("nickname"), jo.optString("figureurl_qq_2"));
	}

	@Override
	public void onError(UiError e) {
		Util.dismissDialog();
	}

	@Override
	public void onCancel() {
		Util.dismissDialog();
	}
}
