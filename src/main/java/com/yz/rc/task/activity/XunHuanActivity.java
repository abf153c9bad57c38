/*
 * Lets the user switch an interval on or off and pick its hours and minutes, then hands the choice
 * back to the calling screen. The toggle shows or hides the time label, and tapping the label
 * opens a DateTimeDialog that reports back through the handler. The back row and the back key both
 * end the screen through handleActivityResult, which returns the current mHour and mMin. Both
 * values are reset to 0 whenever the toggle flips or the dialog opens, so the caller receives 0/0
 * unless a nonzero time was picked afterwards.
 */
package com.yz.rc.task.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.yz.rc.common.ui.DateTimeDialog;
import com.yz.uh.R;

public class XunHuanActivity extends Activity implements OnClickListener {
	
	private ToggleButton switchView;
	
	private LinearLayout backLy;
	private TextView dateTv;
	/**
	 * Picked interval; 0 hours and 0 minutes means nothing chosen, and both are returned to the
	 * caller as-is.
	 */
	private int mHour = 0;
	private int mMin = 0;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_xunhuan_page);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initView();
	}
	
	private void initView(){
		backLy = (LinearLayout)super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		dateTv = (TextView) findViewById(R.id.date_tv);
		dateTv.setOnClickListener(this);
	    
		switchView = (ToggleButton)super.findViewById(R.id.switch_view);
		switchView.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The interval is cleared in both directions, so turning the switch off returns
				// 0/0 and turning it on requires a fresh pick.
				mHour = 0;
				mMin = 0;
				
				if(isChecked){
					dateTv.setVisibility(View.VISIBLE);
			    } else { 
			    	dateTv.setVisibility(View.GONE);
			    }
			}
			
		});
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_ly:
			handleActivityResult();
			break;
		case R.id.date_tv:
			// The old choice is cleared first, so the values only become nonzero again when the
			// handler receives message 1 from the dialog.
			mMin = 0;
			mHour = 0;
			new DateTimeDialog(this,handler).showTimeDialog1();
			break;
		}
		
	}
	
	/**
	 * Receives the dialog's result on the main thread; message 1 carries "hour" and "minute" in
	 * its data bundle.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				Bundle retBundle = msg.getData();
				mHour = retBundle.getInt("hour");
				mMin = retBundle.getInt("minute");
				// A 0:0 pick is rejected with a toast and leaves the label unchanged, and the
				// fields keep 0/0.
				if(mHour ==0&&mMin==0){
					Toast.makeText(getApplicationContext(), getString(R.string.xunhuan_activity_msg2), 2000).show();
				}else{
					dateTv.setText(String.format(getString(R.string.common_xunhuan_hour_min_over), mHour, mMin));
				}
				break;
		}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * Returns false for every key, including back, so the framework's default key handling still
	 * runs after the result is set.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleActivityResult();
		}
		return false;
	}
	
	
	private void handleActivityResult(){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Flag "2" is returned alongside the time, with RESULT_OK even for 0/0, so the caller must
		// treat 0/0 as no interval.
		bundle.putString("flag", "2");
		bundle.putInt("hour",mHour);
		bundle.putInt("minute",mMin);
		intent.putExtras(bundle);
		XunHuanActivity.this.setResult(RESULT_OK, intent);
		
		
		XunHuanActivity.this.finish();
		// Build.VERSION.SDK is a string and is parsed to compare the API level; the transition is
		// applied right after finish.
		if(Integer.valueOf(Build.VERSION.SDK)>5){
			overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
		}
	}
}
