/*
 * SMS code screen for phone registration. Phone, name, password, zone and device id come from the
 * starting intent. Message 3 drives a once-a-second countdown that keeps the resend link disabled.
 * verify runs on the thread pool, and on success the session is stored and AddDeviceActivity
 * opens. Resend submits the registration again and, if accepted, restarts the countdown through
 * message 5.
 */
package com.yz.rc.user.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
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
import com.yz.rc.device.activity.AddDeviceActivity;
import com.yz.rc.user.http.HttpRegistPhone;
import com.yz.rc.user.http.UserResult;
import com.yz.uh.R;

/**
 * 手机注册短信验证页面
 */
public class RegisterVerfiryActivity extends Activity implements View.OnClickListener {
	private LinearLayout backLy;
	private EditText codeEt;
	private TextView tv;
	private TextView tvTips;
	private Button btn;
	private CustomDialog dialog;
	private UserPreference userP;
	/**
	 * Seconds left before resend is allowed; message 3 shows the value and then decrements it.
	 */
	private int time = 60;
	private String phone, userName, pwd, zone, deviceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login_verify_page);
		initView();
	}

	private void initView() {
		userP = UserPreference.initInstance(this);
		Intent i = getIntent();
		// All five extras must be supplied by the starting screen; phone is dereferenced right
		// away below.
		phone = i.getStringExtra("phoneNumber");
		userName = i.getStringExtra("userName");
		pwd = i.getStringExtra("passward");
		zone = i.getStringExtra("zone");
		deviceId = i.getStringExtra("deviceId");

		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		btn = (Button) findViewById(R.id.btn);
		btn.setOnClickListener(this);
		codeEt = (EditText) findViewById(R.id.et);
		tv = (TextView) findViewById(R.id.tv);
		// Shows the phone with its middle hidden, e.g. "12345678901" gives "123" and "8901". The
		// number needs at least 7 characters or substring throws.
		tv.setText(String.format(getString(R.string.modify_phone_verfity_tip1),
				phone.substring(0, 3), phone.substring(7)));
		tvTips = (TextView) findViewById(R.id.tv_tips);
		tvTips.setOnClickListener(this);
		// Resend stays disabled until the countdown reaches the end, and the first tick is sent at
		// once.
		tvTips.setEnabled(false);
		handler.sendEmptyMessage(3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			back();
			break;
		case R.id.tv_tips:
			resendDialog();
			break;
		case R.id.btn:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(codeEt.getWindowToken(), 0);
			// Only the length is checked, so any 6 characters are sent, while e.g. a 5-digit code
			// is refused with a toast.
			if (codeEt.getText().toString().length() != 6) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.register_verfity_tip7), 2000).show();
			} else {
				dialog = new CustomDialog(this, R.style.AskDialogStyle,
						CustomDialog.AlertType.DIALOG_RRGIST);
				dialog.show();
				ThreadPoolUtils.execute(runnable);
			}
			break;
		}
	}

	/**
	 * 重新发送验证码: 再次提交注册信息，服务器重发短信
	 */
	private void resendDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.register_verfity_tip4));
		builder.setMessage(getString(R.string.register_verfity_tip8));
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
						// The link is disabled while the resend request runs. Message 7 re-enables
						// it on failure; after success the restarted countdown does.
						tvTips.setEnabled(false);
						ThreadPoolUtils.execute(runnableResend);
					}
				});
		builder.setNegativeButton(getString(R.string.cancel), null);
		builder.show();
	}

	private void back() {
		finish();
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Dropping pending ticks stops the countdown from touching views after the screen is gone.
		handler.removeMessages(3);
		super.onDestroy();
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// A null result or an exception sends 6. Any result whose code is not "1" counts as a
			// wrong code and sends 2.
			try {
				UserResult ur = new HttpRegistPhone(getApplicationContext())
						.verify(codeEt.getText().toString(), phone);
				if (ur != null && "1".equals(ur.getResultCode())) {
					userP.setIsFirstEnter("1");
					userP.setUserName(userName);
					userP.setPwd(pwd);
					userP.setUserPhone(phone);
					userP.setUserId(ur.getUid());
					userP.setUserToken(ur.getToken());
					userP.setAutoLoginFlag("1");
					userP.setLoginType(0);
					handler.sendEmptyMessage(1);
				} else if (ur != null) {
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(6);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(6);
			}
		}
	};

	/**
	 * Only code "1" sends 5 and returns. A null result, another code or an exception all fall
	 * through to 7.
	 */
	Runnable runnableResend = new Runnable() {
		@Override
		public void run() {
			try {
				UserResult ur = new HttpRegistPhone(getApplicationContext())
						.regist(userName, pwd, phone, zone, deviceId);
				if (ur != null && "1".equals(ur.getResultCode())) {
					handler.sendEmptyMessage(5);
					return;
				}
			} catch (Exception e) {
			}
			handler.sendEmptyMessage(7);
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Messages 1, 2 and 6 answer a verify request, so they cancel its dialog. 5 and 7
				// answer a resend, which shows no dialog.
				dialog.cancel();
				startActivity(new Intent(getApplicationContext(), AddDeviceActivity.class));
				finish();
				if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
					overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
				}
				break;
			case 2:
				dialog.cancel();
				Toast.makeText(getApplicationContext(),
						getString(R.string.verfity_tip1), 2000).show();
				break;
			case 3:
				// 倒计时，结束后可重新获取验证码
				if (time >= 0) {
					// time-- shows the current value and then decrements it. From 60 the link
					// shows 60 down to 0, 61 ticks. At -1 it is enabled.
					tvTips.setText(String.format(
							getString(R.string.register_verfity_tip3), time--));
					sendEmptyMessageDelayed(3, 1000);
				} else {
					// Text and color are switched only here, so the link looks active just when it
					// is enabled.
					tvTips.setText(getString(R.string.register_verfity_tip4));
					tvTips.setTextColor(getResources().getColor(R.color.black));
					tvTips.setEnabled(true);
				}
				break;
			case 5:
				// Restores the countdown from 60 and the hint color that replaced black, then
				// starts ticking again.
				time = 60;
				tvTips.setTextColor(getResources().getColor(R.color.hint_color));
				sendEmptyMessage(3);
				break;
			case 6:
				dialog.cancel();
				Toast.makeText(getApplicationContext(),
						getString(R.string.to6), 2000).show();
				break;
			case 7:
				// Re-enables the link at once so the user can retry the resend.
				tvTips.setEnabled(true);
				Toast.makeText(getApplicationContext(),
						getString(R.string.to5), 2000).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
}
