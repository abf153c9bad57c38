/* Stand-in for the Weibo SDK's sign-in/out button (usable from layout XML). */
package com.sina.weibo.sdk.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

public class LoginoutButton extends Button {

	public LoginoutButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The stand-in signs in without a Weibo app, so no result comes back through an activity. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
