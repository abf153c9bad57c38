/*
 * Help page for the configuration result that blinks a model-specific image chosen by the
 * UserPreference code "0" to "6". initView sets the first image and posts mPollTask; every 100 ms
 * the task sends REFRESH_STATE to mHandler and reposts itself, and handleMessage runs
 * updateDisplay to swap between the pair of images. onStop clears the handler queue and onRestart
 * posts the task again. The back key and the back layout only finish the page.
 */
package com.yz.rc.config.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yz.rc.common.data.UserPreference;
import com.yz.uh.R;

/**
 * 配置结果帮助页面1(All)
 *
 */
public class ConfigRouter3help1 extends Activity implements OnClickListener{
	
	private UserPreference userP;
	private LinearLayout backLy;//返回layout;
	private ImageView iv;
	private String isWhatReco;//0:rp200；1:16A
	private final static int REFRESH_STATE = 1;
	/**
	 * Flipped on every tick and kept across stop and restart, so the blink resumes in the phase it
	 * stopped.
	 */
	int blinkState = 0;//闪烁状态
	
	// Runnable that Handler uses to request the display update
    private Runnable mPollTask = new Runnable() {
        // Each run queues its own next run, so only the first post needs to come from lifecycle
        // code.
        public void run() {
            //update the display
        	mHandler.sendEmptyMessage(REFRESH_STATE);
        	//update every 100 ms
        	mHandler.postDelayed(mPollTask, 100);
        }
    };
    
    /**
     * Built on the main thread during construction, so its messages run on the UI thread, where
     * the ImageView may be changed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
        	if (msg.what == REFRESH_STATE) {
        		updateDisplay();
            }
        	super.handleMessage(msg);
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_router3help1_page);
		initView();
	}
	
	private void initView(){
		userP = UserPreference.initInstance(this);
		isWhatReco = userP.getIsWhatReco();
		
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		
		iv = (ImageView) findViewById(R.id.iv);
		
		// Code "1" starts on its off image and every other known code starts on its on image. An
		// unknown or null code leaves the layout's image and makes every tick a no-op.
		if("0".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_rp200_sm_config_result1_blink_on);
		}else if("1".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_16a_configroute_result1_blink_off);
		}else if("2".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_eu_configroute_result1_blink_on);
		}else if("3".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_uk_configroute_result1_blink_on);
		}else if("4".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_au_configroute_result1_blink_on);
		}else if("5".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_us_configroute_result1_blink_on);
		}else if("6".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_cn10a_configroute_result1_blink_on);
		}
		
		// Started from onCreate; onStop removes it and onRestart posts it again.
		mHandler.postDelayed(mPollTask, 100);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Needed because onStop removed the pending post; onRestart is not called on the first
		// start, so it cannot double the chain posted from initView.
		mHandler.postDelayed(mPollTask, 100);
	}
	
	@Override
	protected void onStop() {
		mHandler.removeCallbacksAndMessages(null);
		super.onStop();
	}
	
	/**
	 * 更新灯的显示
	 */
	private void updateDisplay(){
		// Trace for "1": initView shows off and blinkState is 0, so the first tick sets 1 and
		// shows on, and the next sets 0 and shows off. For the other codes the first tick shows
		// off, following the on image set at start.
		if("0".equals(isWhatReco)){
			if(blinkState == 1){
				blinkState = 0;
				iv.setImageResource(R.drawable.bg_rp200_sm_config_result1_blink_on);
			}else{
				blinkState = 1;
				iv.setImageResource(R.drawable.bg_rp200_sm_config_result1_blink_off);
			}
		}else if("1".equals(isWhatReco)){
			if(blinkState == 1){
				blinkState = 0;
				iv.setImageResource(R.drawable.bg_16a_configroute_result1_blink_off);
			}else{
				blinkState = 1;
				iv.setImageResource(R.drawable.bg_16a_configroute_result1_blink_on);
			}
		}else if("2".equals(isWhatReco)){
			if(blinkState == 1){
				blinkState = 0;
				iv.setImageResource(R.drawable.bg_eu_configroute_result1_blink_on);
			}else{
				blinkState = 1;
				iv.setImageResource(R.drawable.bg_eu_configroute_result1_blink_off);
			}
		}else if("3".equals(isWhatReco)){
			if(blinkState == 1){
				blinkState = 0;
				iv.setImageResource(R.drawable.bg_uk_configroute_result1_blink_on);
			}else{
				blinkState = 1;
				iv.setImageResource(R.drawable.bg_uk_configroute_result1_blink_off);
			}
		}else if("4".equals(isWhatReco)){
			if(blinkState == 1){
				blinkState = 0;
				iv.setImageResource(R.drawable.bg_au_configroute_result1_blink_on);
			}else{
				blinkState = 1;
				iv.setImageResource(R.drawable.bg_au_configroute_result1_blink_off);
			}
		}else if("5".equals(isWhatReco)){
			if(blinkState == 1){
				blinkState = 0;
				iv.setImageResource(R.drawable.bg_us_configroute_result1_blink_on);
			}else{
				blinkState = 1;
				iv.setImageResource(R.drawable.bg_us_configroute_result1_blink_off);
			}
		}else if("6".equals(isWhatReco)){
			if(blinkState == 1){
				blinkState = 0;
				iv.setImageResource(R.drawable.bg_cn10a_configroute_result1_blink_on);
			}else{
				blinkState = 1;
				iv.setImageResource(R.drawable.bg_cn10a_configroute_result1_blink_off);
			}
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
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent evt) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Finishing pops back to the screen that opened this help page, with the exit
			// animation only when the parsed API level is above 5.
			finish();
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}
		return false;
	}
}
