/*
 * Shows a success image matched to the stored device-type code and, on confirmation, goes to the
 * main device screen. The code is read from UserPreference once, in initView. The back key and the
 * back area both close the page with the same animation.
 */
package com.yz.rc.config.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.device.activity.Device;
import com.yz.rc.device.activity.MainActivity;
import com.yz.rc.more.activity.AutherlvAdapter;
import com.yz.uh.R;

import java.util.List;

public class ConfigHand3help2 extends Activity implements View.OnClickListener {

	private LinearLayout backLy;
	private EditText emailEt;

	private CustomDialog dialog;
	private AutherlvAdapter adapter;
	private ListView lv;
	private List<Device> deviceList;
	private String param = "2";
	private UserPreference userP;
	private String isWhatReco;
	private ImageView iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title is removed before content is set, as the framework requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_hand3help2_page);

		initView();
	}

	private void initView() {
		userP = UserPreference.initInstance(this);
		isWhatReco = userP.getIsWhatReco();
		// 事件监听
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);

		iv = (ImageView) findViewById(R.id.iv1);
		// Uses the same code-to-image mapping as the ConfigHand3help1 result screen, but with the
		// success drawables; codes that don't match keep the layout's image.
		if ("0".equals(isWhatReco)) {// rp200
			iv.setImageResource(R.drawable.bg_rp200_common_config_success);
		} else if ("1".equals(isWhatReco)) {// 16a
			iv.setImageResource(R.drawable.bg_16a_common_config_success);
		} else if ("2".equals(isWhatReco)) {// eu
			iv.setImageResource(R.drawable.bg_eu_common_config_success);
		} else if ("3".equals(isWhatReco)) {// uk
			iv.setImageResource(R.drawable.bg_uk_common_config_success);
		} else if ("4".equals(isWhatReco)) {// au
			iv.setImageResource(R.drawable.bg_au_common_config_success);
		} else if ("5".equals(isWhatReco)) {// us
			iv.setImageResource(R.drawable.bg_us_common_config_success);
		} else if ("6".equals(isWhatReco)) {// cn10a
			iv.setImageResource(R.drawable.bg_cn10a_common_config_success);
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
				// Same exit as tapping the back area, so either route leaves with one animation.
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}

		return false;
	}

	/**
	 * Unlike ok in ConfigHand3help1, this finishes itself after starting MainActivity, so going
	 * back from the main screen does not return to this page.
	 */
	public void ok(View view) {
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(i);
		finish();
		// The transition is set right after startActivity and finish so that it applies to this
		// switch.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
		}
	}

}
