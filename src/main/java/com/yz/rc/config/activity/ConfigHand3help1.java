/*
 * Shows a result image chosen by the stored device-type code and offers two ways onward: feedback
 * entry or diagnosis. The code is read from UserPreference once, in initView, so a change made
 * elsewhere shows only after the activity is recreated. Back navigation finishes with the zoom-in
 * and slide-right animation.
 */
package com.yz.rc.config.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.diagnosis.activity.DiagnosisActivity;
import com.yz.uh.R;

public class ConfigHand3help1 extends Activity implements View.OnClickListener {

	private LinearLayout backLy;
	private UserPreference userP;
	private String isWhatReco;
	private ImageView iv;
	int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_hand3help1_page);

		initView();
	}

	private void initView() {
		userP = UserPreference.initInstance(this);
		isWhatReco = userP.getIsWhatReco();
		// 事件监听
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);

		iv = (ImageView) findViewById(R.id.iv1);
		// Codes "0" to "6" each pick one drawable; any other value, including null, leaves the
		// image set by the layout.
		if ("0".equals(isWhatReco)) {// rp200
			iv.setImageResource(R.drawable.bg_rp200_handconfig_result1);
		} else if ("1".equals(isWhatReco)) {// 16a
			iv.setImageResource(R.drawable.bg_16a_handconfig_result1);
		} else if ("2".equals(isWhatReco)) {// eu
			iv.setImageResource(R.drawable.bg_eu_handconfig_result1);
		} else if ("3".equals(isWhatReco)) {// uk
			iv.setImageResource(R.drawable.bg_uk_handconfig_result1);
		} else if ("4".equals(isWhatReco)) {// au
			iv.setImageResource(R.drawable.bg_au_handconfig_result1);
		} else if ("5".equals(isWhatReco)) {// us
			iv.setImageResource(R.drawable.bg_us_handconfig_result1);
		} else if ("6".equals(isWhatReco)) {// cn10a
			iv.setImageResource(R.drawable.bg_cn10a_handconfig_result1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			finish();
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}

		return false;
	}

	/**
	 * Public with a single View parameter, the form Android needs for a handler named in a
	 * layout's onClick attribute; this activity stays on the stack under the feedback screen.
	 */
	public void suggest(View view) {
		Intent intent = new Intent(getApplicationContext(),
				ConfigHand3Help1Suggest.class);
		startActivity(intent);
		// Forward moves use slide-left and zoom-out, the reverse of the back animation.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
		}
	}

	/**
	 * Opens diagnosis without finishing, so going back from there returns here.
	 */
	public void ok(View view) {
		Intent intent = new Intent(getApplicationContext(),
				DiagnosisActivity.class);
		startActivity(intent);
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
		}
	}

}
