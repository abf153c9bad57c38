/*
 * Runs the email-based password-reset screen. Tapping the reset text checks the address, shows a
 * progress dialog and hands the request to a pool thread. The worker reports back through the
 * handler: message 1 means success and opens a confirmation alert, and message 2 means failure and
 * shows a toast. A text watcher enables the reset text only while the email field holds at least
 * one character.
 */
package com.yz.rc.user.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.user.http.HttpForgetPwd;
import com.yz.rc.user.http.UserResult;
import com.yz.rc.user.util.EmailCheck;
import com.yz.uh.R;

public class EmailAccountResetPwdActivity extends Activity implements
		OnClickListener {

	private LinearLayout backLy;
	private EditText emailEt;
	private TextView resettingTv;

	private CustomDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this stays ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_forget_pwd_page);
		initView();
	}

	private void initView() {
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		resettingTv = (TextView) super.findViewById(R.id.reset_tv);
		resettingTv.setOnClickListener(this);
		emailEt = (EditText) super.findViewById(R.id.email_et);
		emailEt.addTextChangedListener(new AddTextChanged());
	}

	/**
	 * Success confirmation shown after message 1; its only button just dismisses it.
	 */
	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				EmailAccountResetPwdActivity.this);
		builder.setTitle(getResources().getString(
				R.string.diagnosis_send_email_pop_alarm_title_tv));
		builder.setMessage(getResources().getString(
				R.string.user_pwd_dialog_compete_send_content_tv));
		builder.setPositiveButton(getResources().getString(
				R.string.user_pwd_dialog_compete_send_ok_tv),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
		builder.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			finish();
			// Build.VERSION.SDK is a string, so it is parsed first; the custom exit animation is
			// applied only above level 5.
			if (Integer.valueOf(Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
			break;
		case R.id.reset_tv:
			// 输入法消失
			InputMethodManager imm = (InputMethodManager) EmailAccountResetPwdActivity.this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(emailEt.getWindowToken(), 0);
			// Only an address accepted by EmailCheck starts a request, so an invalid entry
			// produces a toast and no network call.
			if (EmailCheck.isEmail(emailEt.getText().toString())) {
				// The field is assigned before the task is queued, so the handler always finds a
				// dialog to cancel.
				dialog = new CustomDialog(EmailAccountResetPwdActivity.this,
						R.style.AskDialogStyle,
						CustomDialog.AlertType.DIALOG_FORGETPWD);
				dialog.show();
				ThreadPoolUtils.execute(runnable);
			} else {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.user_regist_email_error_toast), 1000)
						.show();
			}
			break;
		}

	}

	/**
	 * Created on the UI thread, so handleMessage runs there and can touch views and dialogs posted
	 * from the worker.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dialog.cancel();
				dialog();
				break;
			case 2:
				dialog.cancel();
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.user_pwd_no_pwd), 2000)
						.show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				HttpForgetPwd forgetpwd = new HttpForgetPwd(
						getApplicationContext());
				// Reads the field's text on the worker thread at run time, not at tap time.
				UserResult result = forgetpwd.forgetpwd(emailEt.getText()
						.toString());
				// Only result code "1" counts as success; a null result or any other code sends
				// message 2.
				if (result != null && "1".equals(result.getResultCode())) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				// Any exception is reported as failure, and the interrupt flag is set on the pool
				// thread.
				handler.sendEmptyMessage(2);
				Thread.currentThread().interrupt();
			}
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back_ly path, finishing with the same animation; false is returned for every
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			if (Integer.valueOf(Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
			return false;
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
			// Typing "a" gives length 1 and enables the reset text, and clearing the field
			// disables it; nothing changes until the first edit.
			if (emailEt.getText().length() >= 1) {
				resettingTv.setEnabled(true);
			} else {

				resettingTv.setEnabled(false);
			}
		}

	}

}
