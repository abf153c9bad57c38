/*
 * Shows a fixed diagnosis page from its layout and closes when the back row is tapped; it reads
 * and stores no data.
 */
package com.yz.rc.diagnosis.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yz.uh.R;

/**
 * 类名称：WifiStrengthLessErrorActivity类描述：信号强度过低
 */
public class WifiStrengthLessErrorActivity extends Activity implements View.OnClickListener {

	private LinearLayout backLy;
	private TextView titleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉自定义标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature must be requested before setContentView, or the framework throws.
		super.setContentView(R.layout.diagnosis_wifi_strength_less_error_page);
		
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		// 顶上标题
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		// Only this view uses the activity as its listener, so onClick checks just the back row's
		// id.
		backLy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_ly) {
			this.finish();
		} 
	}
}
