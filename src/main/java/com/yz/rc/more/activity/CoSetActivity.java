/*
 * Settings menu that opens screens for switch effect, electricity price, language and units, and
 * returns to MainActivity on back. A static reference to the live instance lets other code close
 * this screen through finishCosetActivity. The reference is set in onCreate and cleared on back or
 * on that call. Opening a sub-screen leaves this activity open beneath it. Back starts
 * MainActivity and finishes this one.
 */
package com.yz.rc.more.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yz.rc.device.activity.MainActivity;
import com.yz.uh.R;

public class CoSetActivity extends Activity implements OnClickListener {

	private LinearLayout backLy;
	private RelativeLayout switchRl;
	private RelativeLayout ePriceRl;
	/**
	 * Holds the most recently created instance and is static so that finishCosetActivity can reach
	 * it without a reference.
	 */
	private static CoSetActivity mInstance = null;
	private RelativeLayout mLyLanguageSet;
	private RelativeLayout mLyUnitSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_coset_page);
		initView();
		mInstance = this;
	}

	
	/**
	 * Does nothing when no instance is recorded; otherwise it finishes that instance and clears
	 * the reference, so a repeated call has no effect.
	 */
	public static void finishCosetActivity(){
		if(mInstance != null){
			mInstance.finish();
			mInstance = null;
		}
	}

	private void initView() {
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		switchRl = (RelativeLayout) super.findViewById(R.id.switchRl);
		switchRl.setOnClickListener(this);
		ePriceRl = (RelativeLayout)findViewById(R.id.ePrice_rl);
		ePriceRl.setOnClickListener(this);
		mLyLanguageSet = (RelativeLayout) findViewById(R.id.more_coset_ly_language_set);
		mLyLanguageSet.setOnClickListener(this);
		mLyUnitSet = (RelativeLayout) findViewById(R.id.more_coset_ly_unit_set);
		mLyUnitSet.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		int version;
		switch (v.getId()) {
		case R.id.back_ly:
			handleBack();
			break;
		case R.id.switchRl:
			intent = new Intent(getApplicationContext(), CoSetSwtichEffectActivity.class);
			startActivity(intent);
			// The API level string is parsed on each branch; the forward transition is used only
			// above level 5.
			version = Integer.valueOf(android.os.Build.VERSION.SDK);
			if (version > 5) {
				overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
			}
			break;
		case R.id.ePrice_rl:
			intent = new Intent(getApplicationContext(),CoSetEpriceActivity.class);
			startActivity(intent);
			version = Integer.valueOf(android.os.Build.VERSION.SDK);
			if (version > 5) {
				overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
			}
			break;
		case R.id.more_coset_ly_language_set:
			startActivity(new Intent(getApplicationContext(), LanguageSetActivity.class));
			version = Integer.valueOf(android.os.Build.VERSION.SDK);
			if (version > 5) {
				overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
			}
			break;
		case R.id.more_coset_ly_unit_set:
			startActivity(new Intent(getApplicationContext(), UnitSetActivity.class));
			version = Integer.valueOf(android.os.Build.VERSION.SDK);
			if (version > 5) {
				overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
			}
			break;

		}
	}

	/**
	 * Back is routed to the same handler as the back button, and false is returned for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			handleBack();
			break;
		}
		return false;
	}
	
	private void handleBack(){
		// Cleared before finishing so that finishCosetActivity will not act on this activity while
		// it is already closing.
		mInstance = null;
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(intent);
		this.finish();
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
		}
		
	}

}
