/*
 * Shows a fixed diagnosis page from its layout with no data of its own; the back row is the only
 * control, and it finishes the activity.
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
 * 类名称：ServerConnectErrorAndStrengthWeakActivity类描述：服务器错误且信号质量不高
 */
public class ServerConnectErrorAndStrengthWeakActivity extends Activity implements View.OnClickListener {

	private LinearLayout backLy;
	private TextView titleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉自定义标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must be called before this, or the framework throws.
		super.setContentView(R.layout.diagnosis_server_connect_error_and_strength_weak_page);
		
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// 顶上标题
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		// Only the back row gets a listener, so onClick handles that single id.
		backLy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_ly) {
			this.finish();
		}
	}

}
