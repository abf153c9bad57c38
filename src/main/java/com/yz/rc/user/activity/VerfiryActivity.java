/*
 * Screen where a user who has trouble logging in enters the six-digit code sent to the phone
 * number passed in under the intent extra "num". On start it makes sure a device id is stored,
 * saves the time zone and starts a countdown on the main-thread handler. The resend prompt
 * restarts that countdown and asks the server for a new code. Submitting a six-digit code shows a
 * progress dialog and checks the code on a pool thread. The worker threads report only through
 * numbered handler messages, and the handler closes the dialog and either opens the password-reset
 * screen or shows an error toast.
 */
package com.yz.rc.user.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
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

import cn.jpush.android.api.TagAliasCallback;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.first.viewpage.FirstActivity;
import com.yz.rc.jpush.DeviceId;
import com.yz.rc.more.activity.PhoneNumberAccountResetPwd;
import com.yz.rc.user.http.HttpPhoneLoginTrouble;
import com.yz.rc.user.http.UserResult;
import com.yz.rc.user.util.StringUtils;
import com.yz.rc.util.TimeZoneUtils;
import com.yz.uh.R;

import java.util.Set;

public class VerfiryActivity extends Activity implements View.OnClickListener,
		TagAliasCallback {
	private LinearLayout backLy;
	private EditText emailEt;
	private TextView tv;
	/**
	 * Seconds left on the resend countdown. Message 3 decrements it, and confirming a resend sets
	 * it back to 60.
	 */
	private int time = 60;
	private TextView tvTips;
	private UserPreference userP;
	private Button btn;
	private CustomDialog dialog;
	/**
	 * Phone number from the "num" extra. It is shown masked, sent for verification and resend, and
	 * saved as the user's phone on success.
	 */
	private String num;
	/**
	 * Short time zone form sent with the verification request. The full name is what gets saved in
	 * preferences.
	 */
	private String mTimeZone = null;
	/**
	 * Device id sent with the verification request. It is generated once and reused from
	 * preferences after that.
	 */
	private String deviceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login_verify_page);
		initView();

	}

	private void initView() {
		// num must have at least seven characters, or the substring calls below throw.
		num = getIntent().getStringExtra("num");
		userP = UserPreference.initInstance(this);

		// A 32-character random id is created only when none is stored, so the same id is sent on
		// every later visit.
		if ("".equals(userP.getDeviceId()) || userP.getDeviceId() == null) {
			deviceId = new DeviceId().getRandomString(32);
			userP.setDeviceId(deviceId);
		} else {
			deviceId = userP.getDeviceId();
		}
		String longTimeZone = TimeZoneUtils
				.getDefaultTimeZoneAsFullName(getApplicationContext());
		userP.setTimeZone(longTimeZone);

		mTimeZone = TimeZoneUtils.formatTimeZoneAsShortName(longTimeZone);

		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);

		btn = (Button) findViewById(R.id.btn);
		btn.setOnClickListener(this);

		tv = (TextView) super.findViewById(R.id.tv);

		tvTips = (TextView) super.findViewById(R.id.tv_tips);
		tvTips.setOnClickListener(this);

		// Masks the middle of the number. For 13812345678 the tip shows 138 and 5678 and hides
		// characters three to six.
		tv.setText(String.format(getString(R.string.modify_phone_verfity_tip1),
				num.substring(0, 3), num.substring(7, num.length())));

		// Starts the countdown at once, because a code is expected to have just been sent.
		handler.sendEmptyMessage(3);
		emailEt = (EditText) super.findViewById(R.id.et);

	}

	private void dialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(
				R.string.diagnosis_send_email_pop_alarm_title_tv));
		builder.setMessage(getResources().getString(
				R.string.user_pwd_dialog_compete_send_content_tv));

		builder.setPositiveButton(
				getResources().getString(R.string.user_pwd_dialog_compete_send_ok_tv),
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
		case R.id.back_ly:
			finish();
			// VERSION.SDK is a string, so it is parsed before the check. The custom transition is
			// applied only above level 5.
			int sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
			if (sdkVersion > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);

			}
			break;
		case R.id.tv_tips:
			Dialog();
			break;
		case R.id.btn:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(emailEt.getWindowToken(), 0);
			// Only the length is checked here. The server decides whether the code is right.
			if (emailEt.getText().toString().length() != 6) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.register_verfity_tip7), 2000)
						.show();
			} else {
				// Kept in a field because handler messages 1, 2 and 6 cancel it when the worker
				// finishes.
				dialog = new CustomDialog(this, R.style.AskDialogStyle,
						CustomDialog.AlertType.DIALOG_FORGETPWD);
				dialog.show();
				ThreadPoolUtils.execute(runnable);
			}
			break;
		case R.id.reset_tv:
			InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm2.hideSoftInputFromWindow(emailEt.getWindowToken(), 0);

			if (!StringUtils.isMobileNO(emailEt.getText().toString())) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.register_verfity_tip5), 1000).show();
			} else {
				startActivity(new Intent(getApplicationContext(),
						FirstActivity.class));

				int sdkVersion2 = Integer.valueOf(android.os.Build.VERSION.SDK);
				if (sdkVersion2 > 5) {
					overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
				}
			}
			break;
		}
	}

	/**
	 * Confirms a resend. On OK it resets the countdown to 60, greys out and disables the tip
	 * through message 5, and requests a new code off the main thread.
	 */
	private void Dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.register_verfity_tip4));
		builder.setMessage(getString(R.string.register_verfity_tip8));
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						time = 60;
						handler.sendEmptyMessage(5);
						ThreadPoolUtils.execute(runnableResend);
					}
				});

		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
					}

				});
		builder.show();

	}

	/**
	 * Checks the entered code on a pool thread. Result code "1" stores the returned user id and
	 * token and posts 1. Any other result posts 2. A null result or an exception posts 6, so the
	 * progress dialog is still closed in every case.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				UserResult ur = new HttpPhoneLoginTrouble(
						getApplicationContext())
						.vertifyPhoneVertifyCode(
								emailEt.getText().toString(),
								num,
								mTimeZone + "",
								deviceId);
				if (ur != null && "1".equals(ur.getResultCode())) {
					UserPreference.initInstance(getApplicationContext())
							.setUserId(ur.getUid());
					UserPreference.initInstance(getApplicationContext())
							.setUserToken(ur.getToken());
					handler.sendEmptyMessage(1);
				} else if (ur != null) {
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(6);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(6);
				Thread.currentThread().interrupt();
			}

		}
	};
	// Asks the server again to send a code to this number, as LoginTroubleActivity does.
	Runnable runnableResend = new Runnable() {
		@Override
		public void run() {
			try {
				UserResult ur = new HttpPhoneLoginTrouble(getApplicationContext())
						.requestPhoneVertifyCode(num);
				// A success needs no UI change because the countdown has already restarted. A
				// failed result or an exception falls through to message 7.
				if (ur != null && "1".equals(ur.getResultCode())) {
					return;
				}
			} catch (Exception e) {
			}
			handler.sendEmptyMessage(7);
		}
	};
	/**
	 * Built with the no-argument constructor while the activity is created, so it runs on the main
	 * thread. Every view change from the worker runnables goes through here.
	 */
	private Handler handler = new Handler() {

		@Override
		@SuppressLint("ResourceAsColor")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The code was accepted. This marks the phone account for auto-login with login type 0
			// and opens the password reset screen without finishing this one.
			case 1:
				dialog.cancel();
				userP.setUserPhone(num);
				userP.setAutoLoginFlag("1");
				userP.setLoginType(0);
				startActivity(new Intent(getApplicationContext(),
						PhoneNumberAccountResetPwd.class));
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
				// countdown until the code can be requested again
				if (time >= 0) {
					tvTips.setText(String.format(
							getString(R.string.register_verfity_tip3), time--));
					handler.sendEmptyMessageDelayed(3, 1000);
				} else {
					handler.sendEmptyMessage(4);
				}

				break;
			// The countdown is over, so the tip shows the resend prompt and becomes clickable.
			case 4:
				tvTips.setText(getString(R.string.register_verfity_tip4));
				tvTips.setTextColor(R.color.black);
				tvTips.setEnabled(true);
				break;
			case 5:
				// The tip is disabled before the countdown restarts, so it cannot be clicked again
				// while it runs.
				tvTips.setTextColor(R.color.hint_color);
				tvTips.setEnabled(false);
				handler.sendEmptyMessage(3);
				break;
			case 6:
				dialog.cancel();
				Toast.makeText(getApplicationContext(),
						getString(R.string.to6), 2000).show();
				break;
			case 7:
				Toast.makeText(getApplicationContext(),
						getString(R.string.modify_phone_tip2), 2000).show();
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void gotResult(int code, String alias, Set<String> tags) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen with the same transition as the back area.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();

			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}
		return false;
	}
}
