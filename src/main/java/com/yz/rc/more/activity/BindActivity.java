/*
 * Screen that checks the user's current password before going on to a password-change screen. The
 * "type" extra picks which of two icons is shown. Pressing next shows a loading dialog and runs a
 * background task that compares the MD5 hash of the typed text with the stored password. The task
 * reports through a Handler as message 1 (match) or 2 (mismatch). A match forwards the user's
 * fields to ChangePwdTwoActivity and closes this screen.
 */
package com.yz.rc.more.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.uh.R;

import java.util.ArrayList;

public class BindActivity extends Activity implements OnClickListener{
	private EditText pwdEt;
	private Button nextBtn;
	private LinearLayout backLy;
	private RelativeLayout suggestRl;
	private SelfInfo selfInfo = new SelfInfo();
	private SelfInfo selfInfoParam = new SelfInfo();
	/**
	 * Replaced in onCreate by the "type" extra. If that extra is absent the value becomes null and
	 * neither icon branch in initView applies.
	 */
	private String flag="0";
	ImageView iv;
	/** shared preference */
	private UserPreference userP;
	/** dialog view */
	private CustomDialog dialog;
	
	/**
	 * start the activity attach the oncreate
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title-bar feature has to be requested before setContentView adds content to the
		// window.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_bind_page);
		flag=getIntent().getStringExtra("type");
		initView();
	}
	
	/***
	 * init all views & add view listener
	 * */
	private void initView() {
		userP = UserPreference.initInstance(this);
		
		backLy=(LinearLayout)super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		iv=(ImageView)super.findViewById(R.id.iv);
		// Calling equals on the literal keeps this check from throwing when flag is null.
		if("0".equals(flag))
		{
			iv.setImageResource(R.drawable.qq1);
		}else if("1".equals(flag))
		{
			iv.setImageResource(R.drawable.wb);
		}
		
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			finish();
			// The SDK string is parsed as an integer, and the custom transition is applied only
			// above level 5, directly after finish.
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				// 渐变
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
			break;
		case R.id.next_btn:
			// Under six characters no dialog or background work starts. Only the toast appears.
			if(pwdEt.getText().toString().length()<6)
			{
				Toast.makeText(getApplicationContext(), getString(R.string.bind_tip2), 2000).show();
			}else {
				// The loading dialog is shown before the task starts, and both handler messages
				// cancel it.
				dialog = new CustomDialog(this, R.style.AskDialogStyle, CustomDialog.AlertType.DIALOG_LOADING);
				dialog.show();
				ThreadPoolUtils.execute(runnable);
			}
			break;
		case R.id.suggestRl:
			Intent intent = new Intent(getApplicationContext(), AboutSeggestActivity.class);
			startActivity(intent);
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
			}
			break;
		}
	}
	
	Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			try {
				// Only hashes are compared: the typed text is MD5-hashed and matched against the
				// value returned by selfInfo.getPwd().
				if(MD5Utils.getMD5String(pwdEt.getText().toString()).equals(selfInfo.getPwd()))
				{
					handler.sendEmptyMessage(1);
				}else {
					handler.sendEmptyMessage(2);
				}
			} catch (Exception e1) {
				Thread.currentThread().interrupt();
			}
		}
	};
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread and may touch views and start activities.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				dialog.cancel();
				Intent i=new Intent(getApplicationContext(), ChangePwdTwoActivity.class);
				// The receiver gets the fields by position in this order: username, password,
				// email, photo, phone.
				ArrayList<String> selfInfoList=new ArrayList<String>();
			    selfInfoList.add(selfInfo.getUsername());
			    selfInfoList.add(selfInfo.getPwd());
			    selfInfoList.add(selfInfo.getEmail());
			    selfInfoList.add(selfInfo.getPhoto());
			    selfInfoList.add(selfInfo.getPhone());
			    i.putStringArrayListExtra("selfInfoList", selfInfoList);
			    startActivity(i);
			    finish();
				if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
					// 渐变
					overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
				}

				break;
			case 2:
				dialog.cancel();
				Toast.makeText(getApplicationContext(), getString(R.string.bind_tip1), 2000).show();
				
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * if click the back button attach the function
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen with the same transition as the back button. The method returns
		// false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				// 渐变
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}
		return false;
	}
	
	class AddTextChanged implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The next button is enabled from one character, while the click handler still rejects
			// anything shorter than six.
			if (pwdEt.getText().length() >= 1) {

				nextBtn.setEnabled(true);
			} else {
				nextBtn.setEnabled(false);
			}
		}
	}
	
}
