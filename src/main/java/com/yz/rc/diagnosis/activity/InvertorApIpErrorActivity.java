/*
 * Shows a fixed diagnosis error layout whose only control, the back row, closes the page.
 */
package com.yz.rc.diagnosis.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yz.uh.R;

public class InvertorApIpErrorActivity extends Activity implements
		OnClickListener {

	private TextView titleTv;
	private LinearLayout backLy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.diagnosis_invertor_ap_ip_error_page);
		init();
	}

	/**
	 * Called from onCreate after setContentView, so findViewById can reach the back row in the
	 * inflated layout.
	 */
	private void init() {
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// A click from any view other than the back row does nothing.
		if (v.getId() == R.id.back_ly) {
			finish();
		}
	}
}
