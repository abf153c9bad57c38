/*
 * First step of changing the account's phone number: it shows the current number passed in the
 * "phone" extra and takes a new one. When the send view is tapped and StringUtils.isMobileNO
 * accepts the input, a progress CustomDialog opens. The runnable then calls HttpBindPhone.regist
 * on a ThreadPoolUtils thread with the stored user id and token. The worker reports through
 * handler: 1 opens ModifyPhoneVerfiryActivity with the old and new numbers and finishes this
 * screen, and 2 shows a failure toast; both cancel the dialog. A text watcher enables the send
 * view only while the field holds text.
 */
package com.yz.rc.more.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.more.http.HttpBindPhone;
import com.yz.rc.user.http.UserResult;
import com.yz.rc.user.util.StringUtils;
import com.yz.uh.R;

public class ModifyPhoneActivity extends Activity implements OnClickListener {
	private LinearLayout backLy;
	private EditText emailEt;
	private TextView resettingTv, tv;
	/**
	 * Created just before the request starts, and handler cancels it on both results; messages 1
	 * and 2 come only from runnable, so it is set by the time they arrive.
	 */
	private CustomDialog dialog;
	private String phoneStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_modify_phone_page);
		initView();
	}

	private void initView() {
		// The current number from the caller, shown in the tip.
		phoneStr = getIntent().getStringExtra("phone");
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		tv = (TextView) super.findViewById(R.id.tv);
		// If the "phone" extra is absent, phoneStr is null and String.format prints "null" in the
		// tip.
		tv.setText(String.format(getString(R.string.modify_phone_tip1), phoneStr));
		resettingTv = (TextView) super.findViewById(R.id.reset_tv);
		resettingTv.setOnClickListener(this);
		emailEt = (EditText) super.findViewById(R.id.email_et);
		emailEt.addTextChangedListener(new AddTextChanged());
	}

	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(
				R.string.diagnosis_send_email_pop_alarm_title_tv));
		builder.setMessage(getResources().getString(
				R.string.user_pwd_dialog_compete_send_content_tv));
		builder.setPositiveButton(getResources().getString(
				R.string.user_pwd_dialog_compete_send_ok_tv),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.back_ly:
			finish();
			if ((Integer.valueOf(android.os.Build.VERSION.SDK)).intValue() > 5) {
				this.overridePendingTransition(R.anim.zoomin,
						R.anim.slide_right);
			}
			break;
		// 发送认证码
		case R.id.reset_tv:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden before the input is checked, whether or not it passes.
			imm.hideSoftInputFromWindow(emailEt.getWindowToken(), 0);
			if (StringUtils.isMobileNO(emailEt.getText().toString())) {
				dialog = new CustomDialog(this, R.style.AskDialogStyle,
						CustomDialog.AlertType.DIALOG_FORGETPWD);
				dialog.show();
				// The worker reads the number from emailEt again when it runs, not the value
				// checked here.
				ThreadPoolUtils.execute(runnable);
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.modify_phone_tip3), 1000).show();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			if ((Integer.valueOf(android.os.Build.VERSION.SDK)).intValue() > 5) {
				this.overridePendingTransition(R.anim.zoomin,
						R.anim.slide_right);
			}
		}
		return false;
	}

	// 线程
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			HttpBindPhone httpBindPhone;
			UserResult result;
			try {
				httpBindPhone = new HttpBindPhone(
						getApplicationContext());
				// The new number is sent together with the user id and token stored in
				// UserPreference.
				result = httpBindPhone.regist(UserPreference
						.initInstance(getApplicationContext()).getUserId(),
						UserPreference.initInstance(
								getApplicationContext()).getUserToken(),
						emailEt.getText().toString());
				// A result code of "1" means success. A null result or an exception is reported
				// as a failure, so the progress dialog closes.
				if (result != null && "1".equals(result.getResultCode())) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				// Failures are reported as a failed request; the interrupt flag is set on the
				// pooled thread.
				handler.sendEmptyMessage(2);
				Thread.currentThread().interrupt();
			}
		}
	};
	/**
	 * 与子线程行为一致 如果 采用线程池方式 则通信方式 handler非常方便
	 */
	private Handler handler = new Handler() {
		// Runs on the main thread, because the handler is created with the activity, so views,
		// dialogs and activity starts are done here.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dialog.cancel();
				Intent i = new Intent(getApplicationContext(),
						ModifyPhoneVerfiryActivity.class);
				// ModifyPhoneVerfiryActivity reads "phone" as the old number and "num" as the new
				// one, and cuts "num" into pieces for its tip, so both must be set.
				i.putExtra("phone", phoneStr);
				i.putExtra("num", emailEt.getText().toString());
				startActivity(i);
				finish();
				if ((Integer.valueOf(android.os.Build.VERSION.SDK)).intValue() > 5) {
					ModifyPhoneActivity.this.overridePendingTransition(
							R.anim.slide_left, R.anim.zoomout);
				}
				break;
			case 2: // 用户注册失败
				dialog.cancel();
				Toast.makeText(getApplicationContext(),
						getString(R.string.modify_phone_tip2), 2000).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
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
			// Enables the send view whenever the field has at least one character; whether it is a
			// valid number is only checked on tap.
			if (emailEt.getText().length() >= 1) {
				resettingTv.setEnabled(true);
			} else {
				resettingTv.setEnabled(false);
			}
		}
	}

}
