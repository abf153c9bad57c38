/*
 * Shows a diagnosis error page with two exits: the back row closes it, and the re-config button
 * opens ConfigHand3 in its place.
 */
package com.yz.rc.diagnosis.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yz.rc.config.activity.ConfigHand3;
import com.yz.uh.R;

public class InvertorApErrorActivity extends Activity implements
		OnClickListener {

	private TextView titleTv;
	private LinearLayout backLy;
	
	private Button reConfigBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.diagnosis_invertor_ap_error_page);
		init();
	}

	/**
	 * Runs after setContentView in onCreate, since both lookups search the inflated layout and
	 * would find nothing before it.
	 */
	private void init() {
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		
		reConfigBtn = (Button) super.findViewById(R.id.diagnosis_ap_error_re_config_btn);
		reConfigBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_ly) {
			finish();
		}else if (v.getId() == R.id.diagnosis_ap_error_re_config_btn) {
			Intent intent = new Intent(this, ConfigHand3.class);
			startActivity(intent);
			// Finishing right after startActivity drops this page from the back stack, so backing
			// out of ConfigHand3 skips it.
			finish();
		}
	}
}
