/*
 * Lets the user switch the app between simplified Chinese and English. initView marks the stored
 * RecoLanguage with a check image. A pick applies the locale to the application context through
 * LocaleUtils, saves it in UserPreference and moves the mark. It then closes MainActivity and
 * CoSetActivity and restarts from Appstart, so those screens are built again in the new language.
 * The title's back area and the hardware back key both just finish with the same exit animation.
 */
package com.yz.rc.more.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yz.rc.appstart.Appstart;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.data.UserPreference.RecoLanguage;
import com.yz.rc.device.activity.MainActivity;
import com.yz.rc.util.LocaleUtils;
import com.yz.uh.R;

import java.util.Locale;

public class LanguageSetActivity extends Activity implements OnClickListener {
	private ImageView mIvChineseGou = null;
	private ImageView mIvEnglishGou = null;
	private UserPreference mUserPreference = null;
	private LinearLayout mLyTitle = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_coset_language);
		mUserPreference = UserPreference.initInstance(getApplicationContext());
		initView();
	}

	private void initView() {
		mIvChineseGou = (ImageView) findViewById(R.id.more_coset_language_iv_chinese_gou);
		mIvEnglishGou = (ImageView) findViewById(R.id.more_coset_language_iv_english_gou);

		// Only CHINESE and ENGLISH are handled; any other stored value leaves both marks as the
		// layout declares them.
		switch (mUserPreference.getLanguage()) {
		case CHINESE:
			mIvChineseGou.setVisibility(View.VISIBLE);
			mIvEnglishGou.setVisibility(View.GONE);
			break;
		case ENGLISH:
			mIvChineseGou.setVisibility(View.GONE);
			mIvEnglishGou.setVisibility(View.VISIBLE);
			break;
		}
		mLyTitle = (LinearLayout) findViewById(R.id.back_ly);
		mLyTitle.setOnClickListener(this);
	}

	public void changeToChinese(View v) {
		changeLanguage(RecoLanguage.CHINESE);
	}

	public void changeToEnglish(View v) {
		changeLanguage(RecoLanguage.ENGLISH);
	}

	/**
	 * The locale change and the saved choice both happen before startToWhichLogin finishes this
	 * screen; the marks move first but are only seen until then.
	 */
	private void changeLanguage(RecoLanguage language) {
		switch (language) {
		case CHINESE:
			LocaleUtils.changeConfigureLanguage(getApplicationContext(),
					Locale.SIMPLIFIED_CHINESE);
			mUserPreference.setLanguage(RecoLanguage.CHINESE);
			mIvChineseGou.setVisibility(View.VISIBLE);
			mIvEnglishGou.setVisibility(View.GONE);
			break;
		case ENGLISH:
			LocaleUtils.changeConfigureLanguage(getApplicationContext(),
					Locale.ENGLISH);
			mUserPreference.setLanguage(RecoLanguage.ENGLISH);
			mIvChineseGou.setVisibility(View.GONE);
			mIvEnglishGou.setVisibility(View.VISIBLE);
			break;
		}
		// MainActivity is closed and its static reference cleared so the restart rebuilds it under
		// the new locale; nothing is closed if MainActivity.mActivity is already null.
		if (MainActivity.mActivity != null) {
			MainActivity.mActivity.finish();
		}
		MainActivity.mActivity = null;
		startToWhichLogin();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			handleBack();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
		}
		// Returns false for every key, after running handleBack for back, so no key is reported as
		// handled.
		return false;
	}
	/**
	 * Closes CoSetActivity through its static helper, starts Appstart and finishes this screen, in
	 * that order.
	 */
	private void startToWhichLogin(){
		CoSetActivity.finishCosetActivity();
		Intent i = new Intent(getApplicationContext(), Appstart.class);
		startActivity(i);
		finish();
		// Build.VERSION.SDK is a string and is parsed here; the exit animation runs only when it
		// is above 5, and a non-numeric value would throw NumberFormatException.
		if((Integer.valueOf(android.os.Build.VERSION.SDK)).intValue() >5){
			this.overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
		}
	}

	private void handleBack() {
		finish();
		if ((Integer.valueOf(android.os.Build.VERSION.SDK)).intValue() > 5) {
			this.overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
		}
	}
}
