/*
 * Shows a splash layout and, after a fixed delay, chooses the next screen from stored preferences.
 * In onCreate, preferences are loaded and the app language is applied before the layout is set, so
 * the layout inflates with the chosen locale. A delayed runnable then routes to the guide pages,
 * the login chooser or the main screen, and onDestroy cancels that runnable if the activity goes
 * away first.
 */
package com.yz.rc.appstart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.first.viewpage.FirstActivity;
import com.yz.rc.util.LocaleUtils;
import com.yz.uh.R;

import java.util.Locale;

/**
 * Implementation of App Start, functions are
 * getting user preference
 */
public class Appstart extends Activity {

	private Handler mHandler = null;
	private UserPreference mUserPreference = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 数据初始化
		mUserPreference = UserPreference.initInstance(getApplicationContext());
		// 语言设定
		initAppLanguage();
		// 设定显示View
		setContentView(R.layout.appstart);

		mHandler = new Handler();
		// Fires once after 3000 ms on the main thread; both the guide flag and the auto-login flag
		// are read at that moment, not when onCreate ran.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = null;
				// 是否要显示导航页
				if ("0".equals(UserPreference.initInstance(
						getApplicationContext()).getIsFirstUse())) {
					// 是否要自动登陆
					if ("1".equals(mUserPreference.getAutoLoginFlag())) {
						// 按登陆类型选择目标页面
						if (mUserPreference.getLoginType() == 0) {
							intent = new Intent(Appstart.this,
									FirstActivity.class);
						} else if (mUserPreference.getLoginType() == 1
								|| mUserPreference.getLoginType() == 2) {
							intent = new Intent(Appstart.this,
									WhichLogin.class);
						} else if (mUserPreference.getLoginType() == -1) {
							intent = new Intent(Appstart.this,
									WhichLogin.class);
						}
					} else {
						intent = new Intent(Appstart.this, WhichLogin.class);
					}
				} else {
					intent = new Intent(Appstart.this, GuideActivity.class);
				}
				startActivity(intent);
				// Finishing removes the splash from the back stack, so pressing back on the next
				// screen does not return here.
				finish();
			}
		}, 3000);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			// Drops the pending routing runnable, so leaving within the 3 s window does not start
			// another screen from a destroyed activity.
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	/***
	 * 系统语言设定(支持中,英两种)
	 */
	private void initAppLanguage() {
		// On first use the system language decides: "zh" selects simplified Chinese and anything
		// else English, and the choice is saved for later starts.
		if (!"0".equals(UserPreference.initInstance(getApplicationContext())
				.getIsFirstUse())) {
			if (LocaleUtils.getLanguageFromSystem().equals("zh")) {
				LocaleUtils.changeConfigureLanguage(getApplicationContext(),
						Locale.SIMPLIFIED_CHINESE);
				UserPreference.initInstance(getApplicationContext()).setLanguage(
						UserPreference.RecoLanguage.CHINESE);
			} else {
				LocaleUtils.changeConfigureLanguage(getApplicationContext(),
						Locale.ENGLISH);
				UserPreference.initInstance(getApplicationContext()).setLanguage(
						UserPreference.RecoLanguage.ENGLISH);
			}
		} else {
			switch (UserPreference.initInstance(getApplicationContext())
					.getLanguage()) {
			case CHINESE:
				LocaleUtils.changeConfigureLanguage(getApplicationContext(),
						Locale.SIMPLIFIED_CHINESE);
				break;
			case ENGLISH:
				LocaleUtils.changeConfigureLanguage(getApplicationContext(),
						Locale.ENGLISH);
				break;
			// Any other stored language leaves the current configuration unchanged.
			default:
				break;
			}
		}
	}
}
