/*
 * Configuration step screen. It shows an indicator illustration chosen by the stored device type
 * code and the LocaleUtils.isCn flag, and sends button presses to help screens or to manual setup.
 * initView reads UserPreference once, at creation. back() and start() wrap finishing and launching
 * with slide animations. The back layout and the hardware back key both end in back().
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
import com.yz.rc.util.LocaleUtils;
import com.yz.uh.R;

/**
 * 配置: 检查指示灯，进入手动配置(ConfigHand1)，或按灯的状态查看帮助(ConfigRouter3help1/2/3)
 */
public class ConfigRouter3 extends Activity implements OnClickListener {

	private UserPreference userP;
	private LinearLayout backLy;//返回layout;
	private ImageView iv;
	private String isWhatReco;//0:rp200；1:16A

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, otherwise Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_router3_page);
		initView();
	}

	private void initView(){
		userP = UserPreference.initInstance(this);
		isWhatReco = userP.getIsWhatReco();
		boolean cn = LocaleUtils.isCn(getApplicationContext());

		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);

		iv = (ImageView) findViewById(R.id.iv);
		// Codes "0" to "5" pick a Chinese or English variant by cn, and "6" has one image for
		// both. Any other value, or null, leaves the ImageView untouched.
		if("0".equals(isWhatReco)){
			iv.setImageResource(cn ? R.drawable.bg_rp200_configroute3 : R.drawable.bg_rp200_configroute3_en);
		}else if("1".equals(isWhatReco)){
			iv.setImageResource(cn ? R.drawable.bg_16a_configroute3 : R.drawable.bg_16a_configroute3_en);
		}else if("2".equals(isWhatReco)){
			iv.setImageResource(cn ? R.drawable.bg_eu_configroute3 : R.drawable.bg_eu_configroute3_en);
		}else if("3".equals(isWhatReco)){
			iv.setImageResource(cn ? R.drawable.bg_uk_configroute3 : R.drawable.bg_uk_configroute3_en);
		}else if("4".equals(isWhatReco)){
			iv.setImageResource(cn ? R.drawable.bg_au_configroute3 : R.drawable.bg_au_configroute3_en);
		}else if("5".equals(isWhatReco)){
			iv.setImageResource(cn ? R.drawable.bg_us_configroute3 : R.drawable.bg_us_configroute3_en);
		}else if("6".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_cn10a_configroute3);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			back();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent evt) {
		// The back key finishes the page. Returning false reports every key, back included, as not
		// consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return false;
	}

	private void back(){
		finish();
		// Build.VERSION.SDK is the API level as a string; the custom transition is applied only
		// above level 5.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
		}
	}

	/**
	 * Shared by the four button handlers below, whose public (View) signature is the form an
	 * android:onClick layout attribute calls.
	 */
	private void start(Class<?> cls){
		startActivity(new Intent(getApplicationContext(), cls));
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
		}
	}

	/** 灯一直闪烁 */
	public void one(View view){
		start(ConfigRouter3help1.class);
	}

	/** 灯常亮 */
	public void two(View view){
		start(ConfigRouter3help2.class);
	}

	/** 已配置成功 */
	public void three(View view){
		start(ConfigRouter3help3.class);
	}

	/**
	 * 下一步: 手动配置。ConfigHand1/2/3返回时重新启动本页面，所以这里结束本页面。
	 */
	public void ok(View view){
		start(ConfigHand1.class);
		finish();
	}
}
