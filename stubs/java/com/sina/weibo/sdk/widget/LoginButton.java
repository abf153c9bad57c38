/*
 * Stand-in for the Weibo SDK's sign-in button (usable from layout XML): a click tells the external
 * click listener, then signs in through WeiboAuth.authorize, which answers the listener given with
 * setWeiboAuthInfo.
 */
package com.sina.weibo.sdk.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class LoginButton extends Button implements View.OnClickListener {

	private WeiboAuthListener authListener;
	private View.OnClickListener externalOnClickListener;

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	/**
	 * authInfo is ignored in this stub; the SDK's button signs in with it.
	 */
	public void setWeiboAuthInfo(WeiboAuth.AuthInfo authInfo, WeiboAuthListener listener) {
		authListener = listener;
	}

	public void setExternalOnClickListener(View.OnClickListener listener) {
		externalOnClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (externalOnClickListener != null) {
			externalOnClickListener.onClick(v);
		}
		if (authListener != null) {
			WeiboAuth.authorize(authListener);
		}
	}

	/** The stand-in signs in without a Weibo app, so no result comes back through an activity. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
