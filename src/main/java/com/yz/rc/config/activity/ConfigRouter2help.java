/*
 * Static help page for a later configuration step that only shows its layout. The back layout and
 * the back key both finish it, with an exit animation on API level 6 and above.
 */
package com.yz.rc.config.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.yz.rc.common.data.UserPreference;
import com.yz.uh.R;

public class ConfigRouter2help extends Activity implements OnClickListener{
	
	private UserPreference userP;
	private LinearLayout backLy;//返回layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_router2help_page);
		initView();
	}
	
	private void initView(){
		userP = UserPreference.initInstance(this);
		
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			// Finishing returns to whichever activity started this page.
			finish();
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent evt) {
		// The back key takes the same path as the back layout.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}
		return false;
	}
}
