package com.yz.rc.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.yz.rc.common.data.UserPreference;

import org.json.JSONObject;

/**
 * Keeps a pushed message for DeviceActivity's notice dialog: the text, and from the extras JSON
 * its type, task_id and sn.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		JSONObject extras;
		// A missing or malformed extra becomes an empty object, so each optString below returns
		// "".
		try {
			extras = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
		} catch (Exception e) {
			extras = new JSONObject();
		}
		UserPreference userP = UserPreference.initInstance(context);
		userP.setJpushMsg(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
		userP.setJpushType(extras.optString("type"));
		userP.setJpushTaskId(extras.optString("task_id"));
		userP.setJpushSn(extras.optString("sn"));
		// The flag is set only after the message and all its fields are stored.
		userP.setIsJpush("1");
	}
}
