/*
 * Stand-in for the speech service SDK's login (no server): completes on the main thread, without
 * error when the parameters name an app id ("appid=...").
 */
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechUser {

	private static final SpeechUser user = new SpeechUser();

	public static SpeechUser getUser() {
		return user;
	}

	public void login(Context context, String userName, String password, final String params,
			final SpeechListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// Only the appid prefix is checked; the real login checks with the server.
				if (params != null && params.startsWith("appid=") && params.length() > 6) {
					listener.onCompleted(null);
				} else {
					listener.onCompleted(new SpeechError("no appid"));
				}
			}
		});
	}
}
