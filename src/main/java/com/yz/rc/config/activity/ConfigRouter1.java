/*
 * Shows a device image that blinks between an "on" and an "off" drawable while the user follows a
 * configuration step. The device model comes from UserPreference as a code string "0" to "6".
 * initView picks the model's first image, and onStart posts mPollTask, which every 100 ms sends
 * REFRESH_STATE to mHandler and reposts itself; handleMessage then calls updateDisplay to swap the
 * image. onStop clears everything queued on mHandler, which ends the chain until the next onStart.
 * Back navigation finishes the page, help opens ConfigRouter1help and ok opens ConfigRouter3.
 */
package com.yz.rc.config.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.device.activity.Device;
import com.yz.rc.more.activity.AutherlvAdapter;
import com.yz.uh.R;

import java.util.List;

public class ConfigRouter1 extends Activity implements OnClickListener {
	
	private AutherlvAdapter adapter;
	private CustomDialog dialog;
    private ListView lv;
    private List<Device> deviceList;
    
	private UserPreference userP;
	private LinearLayout backLy;//返回layout;
	private ImageView iv;
	private String isWhatReco;//0:rp200；1:16A
	private final static int REFRESH_STATE = 1;
	/**
	 * Toggle shared by the updateDisplay ticks: 0 means the next tick shows the off image and 1
	 * means it shows the on image. Nothing resets it on start, so blinking resumes in whatever
	 * phase it stopped.
	 */
	int blinkState = 0;//闪烁状态
	
	 // Runnable that Handler uses to request the display update
    private Runnable mPollTask = new Runnable() {
        // mHandler is declared below, but it is only read when run executes after construction, so
        // the forward reference works. Each run queues exactly one successor, so a single post
        // yields one endless 100 ms chain.
        public void run() {
            //update the display
        	mHandler.sendEmptyMessage(REFRESH_STATE);
        	//update every 100 ms
        	mHandler.postDelayed(mPollTask, 100);
        }
    };
    
    /**
     * Created on the main thread during construction, so it binds to the main looper and
     * updateDisplay changes the ImageView on the UI thread.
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
		setContentView(R.layout.config_router1_page);
		initView();
	}
	
	private void initView(){
		userP = UserPreference.initInstance(this);
		isWhatReco = userP.getIsWhatReco();
		
		iv = (ImageView) findViewById(R.id.iv);
		
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		
		// A code outside "0" to "6", or a null preference, matches no branch and leaves the
		// layout's own image; equals is called on the literal, so null never throws here.
		if("0".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_rp200_configroute1_blink_on);
		}else if("1".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_16a_configroute1_blink_on);
		}else if("2".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_eu_configroute1_blink_on);
		}else if("3".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_uk_configroute1_blink_on);
		}else if("4".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_au_configroute1_blink_on);
		}else if("5".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_us_configroute1_blink_on);
		}else if("6".equals(isWhatReco)){
			iv.setImageResource(R.drawable.bg_cn10a_configroute1_blink_on);
		}
		
		
	}
	
	@Override
	protected void onStop() {
		// A null token removes every pending mPollTask post and REFRESH_STATE message, which is
		// what stops the self-reposting chain; without it the image would keep being updated while
		// the page is hidden.
		mHandler.removeCallbacksAndMessages(null);
		super.onStop();
	}
	
	@Override
	protected void onStart() {
		// One post per start; onStop clears the queue before any later start, so at most one chain
		// runs at a time.
		mHandler.postDelayed(mPollTask, 100);
		super.onRestart();
	}
	
	/**
	 * 更新灯的显示
	 */
	private void updateDisplay(){
		// Example for code "0": initView shows the on image and blinkState is 0, so the first tick
		// after 100 ms sets it to 1 and shows off, and the second sets 0 and shows on, giving a
		// 200 ms cycle. Every other code follows the same pattern with its own image pair.
		if("0".equals(isWhatReco)){
			if(blinkState == 1){
				blinkState = 0;
				iv.setImageResource(R.drawable.bg_rp200_configroute1_blink_on);
			}else{
				blinkState = 1;
				iv.setImageResource(R.drawable.bg_rp200_configroute1_blink_off);
			}
		}else if("1".equals(isWhatReco)){
			if(blinkState == 1){
				blinkState = 0;
				iv.setImageResource(R.drawable.bg_16a_configroute1_blink_on);
			}else{
				blinkState = 1;
				iv.setImageResource(R.drawable.bg_16a_configroute1_blink_off);
			}
		}else if("2".equals(isWhatReco)){
			if(blinkState == 1){
				blinkState = 0;
				iv.setImageResource(R.drawable.bg_eu_configroute1_blink_on);
			}else{
				blinkState = 1;
				iv.setImageResource(R.drawable.bg_eu_configroute1_blink_off);
			}
		}else if("3".equals(isWhatReco)){
			if(blinkState == 1){
				blinkState = 0;
				iv.setImageResource(R.drawable.bg_uk_configroute1_blink_on);
			}else{
				blinkState = 1;
				iv.setImageResource(R.drawable.bg_uk_configroute1_blink_off);
			}
		}else if("4".equals(isWhatReco)){
			if(blinkState == 1){
				blinkState = 0;
				iv.setImageResource(R.drawable.bg_au_configroute1_blink_on);
			}else{
				blinkState = 1;
				iv.setImageResource(R.drawable.bg_au_configroute1_blink_off);
			}
		}else if("5".equals(isWhatReco)){
			if(blinkState == 1){
				blinkState = 0;
				iv.setImageResource(R.drawable.bg_us_configroute1_blink_on);
			}else{
				blinkState = 1;
				iv.setImageResource(R.drawable.bg_us_configroute1_blink_off);
			}
		}else if("6".equals(isWhatReco)){
			if(blinkState == 1){
				blinkState = 0;
				iv.setImageResource(R.drawable.bg_cn10a_configroute1_blink_on);
			}else{
				blinkState = 1;
				iv.setImageResource(R.drawable.bg_cn10a_configroute1_blink_off);
			}
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			finish();
			// Build.VERSION.SDK is the API level as a string; it is parsed so the custom exit
			// animation runs only on API level 6 and above.
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent evt) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}
		return false;
	}
	
	/**
	 * Takes a View so it can serve as a click handler; ConfigRouter1help is pushed above this
	 * page, which stays in the stack underneath.
	 */
	public void help(View view){
		startActivity(new Intent(getApplicationContext(), ConfigRouter1help.class));
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
		}
	}
	
	/**
	 * Moves on to ConfigRouter3 without finishing this page, so going back from there returns
	 * here.
	 */
	public void ok(View view){
		startActivity(new Intent(getApplicationContext(), ConfigRouter3.class));
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
		}
	}
}
