/*
 * Second step of changing the phone number: it takes the code sent to the new number and submits
 * it through HttpBindPhone.verify on a ThreadPoolUtils thread, with a progress CustomDialog open
 * meanwhile. All results and timing pass through handler: 1 confirms and finishes, 2 reports a
 * wrong code and 6 reports a failed resend. Messages 3, 4 and 5 drive a 60-second countdown in
 * tvTips that ends by enabling it. Tapping tvTips asks whether to resend; on OK the countdown
 * restarts and runnableResend calls regist again. Back, by view or key, opens a fresh
 * ModifyPhoneActivity with the old number.
 */
package com.yz.rc.more.activity;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.first.viewpage.FirstActivity;
import com.yz.rc.more.http.HttpBindPhone;
import com.yz.rc.user.http.UserResult;
import com.yz.rc.user.util.StringUtils;
import com.yz.uh.R;

public class ModifyPhoneVerfiryActivity extends Activity implements
		OnClickListener {
	private LinearLayout backLy;
	private EditText emailEt;
	private TextView resettingTv, tv, tvTips;
	private CustomDialog dialog;
	/**
	 * num is the new number and phone the old one, both from the extras set by
	 * ModifyPhoneActivity.
	 */
	private String num, phone;
	private Button btn;
	/**
	 * Seconds left in the countdown; message 3 shows and lowers it, and Dialog resets it to 60.
	 */
	private int time = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login_verify_page);
		initView();
	}

	private void initView() {
		num = getIntent().getStringExtra("num");
		phone = getIntent().getStringExtra("phone");
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		btn = (Button) findViewById(R.id.btn);
		btn.setOnClickListener(this);
		resettingTv = (TextView) super.findViewById(R.id.reset_tv);
		tv = (TextView) super.findViewById(R.id.tv);
		tvTips = (TextView) super.findViewById(R.id.tv_tips);
		tvTips.setOnClickListener(this);
		// Shows the first three characters of the new number and everything from index 7 on; for
		// an 11-character number that is the first three and the last four. A null num or one
		// shorter than 7 characters throws here.
		tv.setText(String.format(getString(R.string.modify_phone_verfity_tip1),
				num.substring(0, 3), num.substring(7, num.length())));
		// Starts the countdown at once; message 3 then posts itself again every second.
		handler.sendEmptyMessage(3);
		emailEt = (EditText) super.findViewById(R.id.et);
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
			// Back goes to a fresh ModifyPhoneActivity, which opens with the "phone" extra.
			startActivity(new Intent(getApplicationContext(),
					ModifyPhoneActivity.class).putExtra("phone", phone));
			finish();
			if ((Integer.valueOf(android.os.Build.VERSION.SDK)).intValue() > 5) {
				this.overridePendingTransition(R.anim.zoomin,
						R.anim.slide_right);
			}
			break;
		case R.id.tv_tips:
			Dialog();
			break;
		// 提交
		case R.id.btn:
			InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm1.hideSoftInputFromWindow(emailEt.getWindowToken(), 0);
			// Only the length is checked: exactly six characters of any kind pass, and anything
			// else shows a toast.
			if (emailEt.getText().toString().length() == 6) {
				dialog = new CustomDialog(this, R.style.AskDialogStyle,
						CustomDialog.AlertType.DIALOG_FORGETPWD);
				dialog.show();
				ThreadPoolUtils.execute(runnable);
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.modify_phone_verfity_tip6), 1000).show();
			}
			break;
		// 发送认证码
		case R.id.reset_tv:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(emailEt.getWindowToken(), 0);
			if (StringUtils.isMobileNO(emailEt.getText().toString())) {
				startActivity(new Intent(getApplicationContext(),
						FirstActivity.class));
				int version = Integer.valueOf(android.os.Build.VERSION.SDK);
				if (version > 5) {
					ModifyPhoneVerfiryActivity.this.overridePendingTransition(
							R.anim.slide_left, R.anim.zoomout);
				}
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.modify_phone_verfity_tip5), 1000).show();
			}
			break;
		}
	}

	/**
	 * Asks before resending; Cancel does nothing, and OK restarts the countdown and the request.
	 */
	private void Dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.modify_phone_verfity_tip7));
		builder.setMessage( getString(R.string.modify_phone_verfity_tip8));
		builder.setPositiveButton(
				getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// time is reset before message 5, so the new countdown shows 60 first;
						// message 5 also greys out and disables tvTips until message 4 enables it
						// again.
						time = 60;
						handler.sendEmptyMessage(5);
						ThreadPoolUtils.execute(runnableResend);
					}
				});
		builder.setNegativeButton(
				getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialoginterface, int i) {
					}
				});
		builder.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(getApplicationContext(),
					ModifyPhoneActivity.class).putExtra("phone", phone));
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
				// The arguments are the typed code, the new number and the old number.
				result = httpBindPhone.verify(emailEt.getText().toString(),
						num, phone);
				// A null result or an exception is reported as a failed verification.
				if (result != null && "1".equals(result.getResultCode())) {
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(2);
				Thread.currentThread().interrupt();
			}
		}
	};
	// Asks the server again to send a code to the new number, as ModifyPhoneActivity does.
	Runnable runnableResend = new Runnable() {
		@Override
		public void run() {
			try {
				UserResult result = new HttpBindPhone(getApplicationContext()).regist(
						UserPreference.initInstance(getApplicationContext()).getUserId(),
						UserPreference.initInstance(getApplicationContext()).getUserToken(), num);
				// Success stays silent; a null result, another code or an exception falls through
				// to message 6, which touches no dialog because none is opened for a resend.
				if (result != null && "1".equals(result.getResultCode())) {
					return;
				}
			} catch (Exception e) {
			}
			handler.sendEmptyMessage(6);
		}
	};
	/**
	 * 与子线程行为一致 如果 采用线程池方式 则通信方式 handler非常方便
	 */
	private Handler handler = new Handler() {
		@SuppressLint("ResourceAsColor")
		public void handleMessage(Message msg) {
			String msgStr;
			switch (msg.what) {
			case 1:
				// Messages 1 and 2 come only from runnable, which starts after dialog is assigned
				// in the btn branch.
				dialog.cancel();
				Toast.makeText(getApplicationContext(),
						getString(R.string.modify_phone_verfity_tip2), 2000).show();
				// ModifyPhoneActivity already finished itself when it opened this screen, so that
				// screen is not shown again here.
				finish();
				break;
			case 2: // 验证失败
				dialog.cancel();
				msgStr = getResources().getString(R.string.verfity_tip1);
				Toast.makeText(getApplicationContext(), msgStr, 2000).show();
				break;
			case 3:
				// With time at 60 this shows 60, 59, down to 0, one second apart, which is 61
				// updates in all; the next tick finds -1 and posts message 4.
				if (time >= 0) {
					tvTips.setText(String.format(
							getString(R.string.modify_phone_verfity_tip3), time--));
					handler.sendEmptyMessageDelayed(3, 1000);
				} else {
					handler.sendEmptyMessage(4);
				}
				break;
			case 4:
				tvTips.setText(getString(R.string.modify_phone_verfity_tip4));
				tvTips.setTextColor(getResources().getColor(R.color.black));
				tvTips.setEnabled(true);
				break;
			case 5:
				tvTips.setTextColor(getResources().getColor(R.color.hint_color));
				tvTips.setEnabled(false);
				handler.sendEmptyMessage(3);
				break;
			case 6:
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
			// Enables reset_tv while the field has text; nothing here touches btn or tvTips.
			if (emailEt.getText().length() >= 1) {
				resettingTv.setEnabled(true);
			} else {
				resettingTv.setEnabled(false);
			}
		}
	}

}
