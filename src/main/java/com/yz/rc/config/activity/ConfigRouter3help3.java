/*
 * Shows the final page of the router setup flow: a success image chosen from the stored isWhatReco
 * code, plus ways to leave the page. initView reads that code from UserPreference, and it has to
 * run after setContentView so the views exist. The back button, the back key and startToEnjoy each
 * finish the activity, with a slide transition on API levels above 5.
 */
package com.yz.rc.config.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.device.activity.MainActivity;
import com.yz.uh.R;

public class ConfigRouter3help3 extends Activity implements OnClickListener {
	private LinearLayout backLy;
	private String isWhatReco;
	private ImageView iv;
	private UserPreference userP;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView; Android throws when a window
		// feature is requested after the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_router3help3_page);
		initView();
	}
	private void initView() {
		userP=UserPreference.initInstance(this);
		isWhatReco=userP.getIsWhatReco();
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		iv=(ImageView) findViewById(R.id.iv);

		// Codes "0" to "6" each map to one drawable, and any other value matches nothing and
		// leaves the image the layout declares. Calling equals on the literal means a null code
		// falls through instead of throwing.
		if ("0".equals(isWhatReco)) {
			iv.setImageResource(R.drawable.bg_rp200_common_config_success);
		} else if ("1".equals(isWhatReco)) {
			iv.setImageResource(R.drawable.bg_16a_common_config_success);
		} else if ("2".equals(isWhatReco)) {
			iv.setImageResource(R.drawable.bg_eu_common_config_success);
		}else if ("3".equals(isWhatReco)) {
			iv.setImageResource(R.drawable.bg_uk_common_config_success);
		} else if ("4".equals(isWhatReco)) {
			iv.setImageResource(R.drawable.bg_au_common_config_success);
		} else if ("5".equals(isWhatReco)) {
			iv.setImageResource(R.drawable.bg_us_common_config_success);
		} else if ("6".equals(isWhatReco)) {
			iv.setImageResource(R.drawable.bg_cn10a_common_config_success);
		}


	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			finish();
			// Build.VERSION.SDK holds the API level as a string and is parsed here; on level 5 or
			// below the default transition is kept.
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
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
			
			break;
		default:
			break;
		}
		// Returning false, even for the back key, leaves the event unconsumed, so the framework
		// still applies its own handling after finish.
		return false;
	}
	/**
	 * The public View parameter matches the signature a layout android:onClick handler needs.
	 * Finishing after startActivity removes this page from the back stack.
	 */
	public void startToEnjoy(View view){
		Intent i=new Intent(getApplicationContext(),MainActivity.class);
		startActivity(i);
		finish();
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
		}
	}
}
