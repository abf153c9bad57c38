/*
 * Full-screen error page with no title bar, where the back area is the only control given a
 * listener, and tapping it closes the activity.
 */
package com.yz.rc.diagnosis.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yz.uh.R;

public class ConnectErrorActivity extends Activity implements OnClickListener {

	private LinearLayout backLy;

	private Button reConfigBtn;

	private TextView titleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because Android rejects
		// the request once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.diagnosis_connect_error_page);
		init();
	}

	private void init() {
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_ly) {
			finish();
		}

	}

}
