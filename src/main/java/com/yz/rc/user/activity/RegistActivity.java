/*
 * Email registration screen. onClick checks the form on the main thread and stops at the first
 * failing check with a toast. Otherwise it shows a dialog and runs the request on the thread pool.
 * The runnable stores the new session in UserPreference on success and reports only by message
 * codes. The handler, back on the main thread, closes the dialog and either opens
 * AddDeviceActivity or shows the matching toast.
 */
package com.yz.rc.user.activity;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Toast;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.device.activity.AddDeviceActivity;
import com.yz.rc.jpush.DeviceId;
import com.yz.rc.user.http.HttpRegist;
import com.yz.rc.user.http.UserResult;
import com.yz.rc.user.util.EmailCheck;
import com.yz.rc.user.util.StringUtils;
import com.yz.rc.util.TimeZoneUtils;
import com.yz.uh.R;

/**
 * 邮箱注册页面
 */
public class RegistActivity extends Activity implements View.OnClickListener {
	private LinearLayout backLy;
	private EditText usernameEt;
	private EditText pwdEt;
	private EditText emailEt;
	private Button btn;
	private CustomDialog dialog;
	private UserPreference userP;
	private String mTimeZone = null;
	private String deviceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_regist_page);
		initView();
	}

	private void initView() {
		userP = UserPreference.initInstance(this);
		// The device id is made once, 32 random characters, and stored. Later registrations and
		// logins on this install then reuse the same id.
		if ("".equals(userP.getDeviceId()) || userP.getDeviceId() == null) {
			deviceId = new DeviceId().getRandomString(32);
			userP.setDeviceId(deviceId);
		} else {
			deviceId = userP.getDeviceId();
		}
		// The full time-zone name goes into preferences; the short form in mTimeZone is what the
		// request sends.
		String tz = TimeZoneUtils.getDefaultTimeZoneAsFullName(getApplicationContext());
		userP.setTimeZone(tz);
		mTimeZone = TimeZoneUtils.formatTimeZoneAsShortName(tz);
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		usernameEt = (EditText) super.findViewById(R.id.regist_username_et);
		pwdEt = (EditText) super.findViewById(R.id.regist_pwd_et);
		emailEt = (EditText) super.findViewById(R.id.regist_email_et);
		btn = (Button) findViewById(R.id.user_regist_btn);
		btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			back();
			break;
		case R.id.user_regist_btn:
			String name = usernameEt.getText().toString();
			String pwd = pwdEt.getText().toString();
			String email = emailEt.getText().toString();
			// Checks run on the raw text in this order. e.g. "ab cd" passes the 12-character limit
			// but fails the space check, and a 5-character password fails the length check before
			// the character check runs.
			if ("".equals(name)) {
				toast(R.string.phone_register_tip2);
			} else if (name.length() > 12) {
				toast(R.string.phone_register_tip3);
			} else if (name.contains(" ")) {
				toast(R.string.phone_register_tip9);
			} else if ("".equals(pwd)) {
				toast(R.string.phone_register_tip6);
			} else if (pwd.length() < 6) {
				toast(R.string.phone_register_tip7);
			} else if (!StringUtils.isVaildPwd(pwd)) {
				toast(R.string.phone_register_tip10);
			} else if (!EmailCheck.isEmail(email)) {
				toast(R.string.user_regist_email_error_toast);
			} else {
				// The keyboard is hidden and the dialog shown before the request starts, because
				// the handler cancels that dialog for every reply.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(emailEt.getWindowToken(), 0);
				dialog = new CustomDialog(this, R.style.AskDialogStyle,
						CustomDialog.AlertType.DIALOG_RRGIST);
				dialog.show();
				ThreadPoolUtils.execute(runnable);
			}
			break;
		}
	}

	private void toast(int id) {
		Toast.makeText(getApplicationContext(), getString(id), Toast.LENGTH_SHORT).show();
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

	Runnable runnable = new Runnable() {
		public void run() {
			try {
				// The fields are read again on the worker thread, so the values sent are those in
				// the boxes when the request runs.
				String name = usernameEt.getText().toString();
				String pwd = pwdEt.getText().toString();
				UserResult result = new HttpRegist(getApplicationContext()).regist(name, pwd,
						emailEt.getText().toString(), mTimeZone, deviceId);
				// Result code mapping: "1" stores the session and sends 1, "9" sends 2, "11" sends
				// 3, "12" sends 4.
				if (result != null && "1".equals(result.getResultCode())) {
					userP.setIsFirstEnter("1");
					userP.setUserName(name);
					userP.setPwd(pwd);
					userP.setUserId(result.getUid());
					userP.setUserToken(result.getToken());
					userP.setAutoLoginFlag("1");
					userP.setLoginType(0);
					handler.sendEmptyMessage(1);
				} else if (result != null && "9".equals(result.getResultCode())) {
					handler.sendEmptyMessage(2);
				} else if (result != null && "11".equals(result.getResultCode())) {
					handler.sendEmptyMessage(3);
				} else if (result != null && "12".equals(result.getResultCode())) {
					handler.sendEmptyMessage(4);
				} else {
					// A null result or any other code is reported as 5, the same as a thrown
					// exception.
					handler.sendEmptyMessage(5);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(5);
			}
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is cancelled first for every message. It is always created in onClick
			// before the runnable runs, so it is not null here.
			dialog.cancel();
			switch (msg.what) {
			case 1:
				// 新注册的账号没有设备，进入添加设备界面
				startActivity(new Intent(getApplicationContext(), AddDeviceActivity.class));
				// Finishing here means back from the add-device screen does not return to the
				// form.
				finish();
				if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
					overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
				}
				break;
			case 2:
				toast(R.string.user_regist_toast_has_username);
				break;
			case 3:
				toast(R.string.user_regist_toast_has_email);
				break;
			case 4:
				toast(R.string.user_regist_toast_format);
				break;
			default:
				toast(R.string.to6);
				break;
			}
			// Passes the message on to the base Handler after it has been handled.
			super.handleMessage(msg);
		}
	};
}
