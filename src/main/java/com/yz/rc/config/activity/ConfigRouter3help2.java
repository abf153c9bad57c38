/*
 * Second help page for the configuration result, showing one fixed image chosen by the
 * UserPreference device code, with no blinking or timers. The back key and the back layout both
 * finish the page, with an exit animation on API level 6 and above.
 */
package com.yz.rc.config.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yz.rc.common.data.UserPreference;
import com.yz.uh.R;

/**
 * 配置结果帮助页面2(All)
 * 
 */
public class ConfigRouter3help2 extends Activity implements OnClickListener{
	
	private UserPreference userP;
	private LinearLayout backLy;//返回layout;
	private ImageView iv;
	private String isWhatReco;//0:rp200；1:16A

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_router3help2_page);
		initView();
	}
	
	private void initView(){
		userP = UserPreference.initInstance(getApplicationContext());
		isWhatReco = userP.getIsWhatReco();
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		
		iv = (ImageView) findViewById(R.id.iv);
		
		// 根据设备类型改变图片
		//RP200
		if("0".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_rp200_sm_config_result2);
			//16A
		}else if("1".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_16a_configroute_result2);
			//EU 
		}else if("2".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_eu_configroute_result2);
			//UK 
		}else if("3".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_uk_configroute_result2);
			//AU 
		}else if("4".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_au_configroute_result2);
			//US 
		}else if("5".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_us_configroute_result2);
			//CN 
		}else if("6".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_cn10a_configroute_result2);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			finish();
			// Build.VERSION.SDK is the API level as a string, so it is parsed before the
			// comparison.
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent evt) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key takes the same path as the back layout, so both close the page the same
			// way.
			finish();
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}
		return false;
	}
}
