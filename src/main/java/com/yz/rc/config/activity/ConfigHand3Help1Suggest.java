/*
 * Collects free-text feedback, checks its length and sends it in the background, closing the
 * screen on success. Typing into the content field toggles the commit button through
 * AddTextChanged. Tapping commit shows a loading dialog and queues runnable on the thread pool,
 * which reports back to handler with message 1 or 2. The handler runs on the main thread, cancels
 * the shared dialog field, and then either finishes with the slide-out animation or shows an error
 * toast. The back key and the back area both finish with that same animation.
 */
package com.yz.rc.config.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.more.activity.SelfInfo;
import com.yz.rc.more.http.HttpSuggest;
import com.yz.uh.R;

public class ConfigHand3Help1Suggest extends Activity implements View.OnClickListener {

	private LinearLayout backLy;
	private TextView commitTv;
	private EditText emailEt,usernameEt,contentEt;
	
	private UserPreference userP;
	private CustomDialog dialog;
	private RelativeLayout suggestRl;
	private TextView phoneTypeTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is set, otherwise the framework throws;
		// here it even precedes super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_hand3_help1_seggest_page);

		initView();
	}

	private void initView() {
		userP = UserPreference.initInstance(this);
		// 事件监听
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		// 提交
		commitTv = (TextView) super.findViewById(R.id.commit_tv);
		commitTv.setOnClickListener(this);
		// 内容
		contentEt = (EditText) super.findViewById(R.id.content_et);
		// From here on the commit button is enabled only while the content holds at least one
		// character.
		contentEt.addTextChangedListener(new AddTextChanged());
		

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
		case R.id.commit_tv:
			// Over 200 characters, for example 201, shows the word-count toast and returns before
			// any dialog or request, so nothing is sent.
			if(contentEt.getText().length()>200){
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.more_feedback_dialog_words_error),
						2000).show();
				return;
			}
			
			// The dialog is kept in a field because handler cancels it later on the main thread;
			// each tap creates a new one.
			dialog = new CustomDialog(this, R.style.AskDialogStyle,
					CustomDialog.AlertType.DIALOG_LOADING);
			dialog.show();
			ThreadPoolUtils.execute(runnable);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}

		return false;
	}

	/**
	 * The background task sends message 1 when the reply equals "1" and message 2 for any other
	 * reply, a null reply or an exception, so the loading dialog is always closed.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				String result= new HttpSuggest(
						getApplicationContext()).suggest(userP.getUserId(), userP.getUserToken(), new SelfInfo(), "",contentEt.getText().toString());
				 
				 if(result!=null && "1".equals(result)){
					 handler.sendEmptyMessage(1);
				 }else{
					 handler.sendEmptyMessage(2);
				 }

			} catch (Exception e) {
				handler.sendEmptyMessage(2);
				Thread.currentThread().interrupt();
			}		
		}
	};
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// The dialog is cancelled before finish so its window is dismissed while the
				// activity is still alive.
				dialog.cancel();
				finish();
				if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
					overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
				}
				break;
			case 2:
				dialog.cancel();
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.user_pwd_no_pwd),
						2000).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 有输入内容时才启用提交按钮的监听
	 * 
	 */
		class AddTextChanged implements TextWatcher{
			
			@Override
			public void afterTextChanged(Editable s) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the field rather than s; both hold the same new text, so emptying the
				// field disables commit again.
				if(contentEt.getText().length()>=1){
					commitTv.setEnabled(true);
				}else{
					commitTv.setEnabled(false);
				}
			}
	    }
		
}
