/*
 * Login screen hosted as a page of FirstActivity, building its view once in onCreate and returning
 * that same view from onCreateView. It prefills the fields from UserPreference and keeps a
 * persisted 32-character device id that is registered as a push tag and sent with the login.
 * Pressing login, or a stored auto-login flag of "1", shows a progress dialog and runs the shared
 * runnable on a pool thread, which calls HttpLogin.login11 and posts 1 (accepted), 2 (rejected) or
 * 3 (no result or exception) to the handler. The handler closes the dialog and either opens
 * MainActivity or shows a toast. A broadcast receiver is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.yz.rc.user.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.yz.rc.appstart.WhichLogin;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.device.activity.MainActivity;
import com.yz.rc.first.viewpage.FirstActivity;
import com.yz.rc.first.viewpage.FirstActivity.FragmentSelectedListener;
import com.yz.rc.jpush.DeviceId;
import com.yz.rc.jpush.ExampleUtil;
import com.yz.rc.user.http.HttpLogin;
import com.yz.rc.user.http.UserResult;
import com.yz.rc.util.LocaleUtils;
import com.yz.rc.util.TimeZoneUtils;
import com.yz.uh.R;

import java.util.LinkedHashSet;
import java.util.Set;

public class LoginFragment extends Fragment implements OnClickListener,
		TagAliasCallback, FragmentSelectedListener {
	/**
	 * Application context used for preferences, toasts and receiver registration, so those uses
	 * outlive the host activity.
	 */
	private Context mContext = null;
	private Activity mActivityParent = null;
	private UserPreference userP;

	private EditText usernameEt;
	private EditText pwdEt;

	private Button loginBtn;

	private TextView forgetPwdTv;

	private LinearLayout pwdLy;
	private LinearLayout usernameLy;

	private CustomDialog dialog;

	private LinearLayout mLyBack;
	/**
	 * Inflated once in onCreate and reused by every onCreateView call.
	 */
	private View mMainView;
	/**
	 * Persisted device id, reused across launches, sent with each login request and used as the
	 * push tag.
	 */
	private String deviceId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivityParent = this.getActivity();
		mContext = mActivityParent.getApplicationContext();
		LayoutInflater inflater = mActivityParent.getLayoutInflater();
		// The pager view is passed only for layout parameters; attachToRoot is false, so
		// onCreateView decides where the view goes.
		mMainView = inflater.inflate(R.layout.user_login_page,
				(ViewGroup) mActivityParent.findViewById(R.id.first_viewpage),
				false);
		initView();
		registerMessageReceiver(); // used for receive msg
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 解决报：The specified child already has a parent. You must call
		// removeView() on the child's parent first.
		ViewGroup p = (ViewGroup) mMainView.getParent();
		if (p != null) {
			// removeAllViewsInLayout clears every child of the old parent, not only this view, and
			// does not request a new layout.
			p.removeAllViewsInLayout();
		}
		return mMainView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterMessageReceiver();
	}

	private void initView() {
		userP = UserPreference.initInstance(mContext);
		// A missing or empty stored id is replaced by a new 32-character random one and saved, so
		// later launches reuse it.
		if ("".equals(userP.getDeviceId()) || userP.getDeviceId() == null) {
			DeviceId deviceIdObj = new DeviceId();
			deviceId = deviceIdObj.getRandomString(32);
			userP.setDeviceId(deviceId);
		} else {
			deviceId = userP.getDeviceId();
		}
		forgetPwdTv = (TextView) mMainView.findViewById(R.id.forget_pwd_tv);
		forgetPwdTv.setOnClickListener(this);

		usernameLy = (LinearLayout) mMainView.findViewById(R.id.username_ly);
		pwdLy = (LinearLayout) mMainView.findViewById(R.id.pwd_ly);

		mLyBack = (LinearLayout) mMainView.findViewById(R.id.back_ly);
		mLyBack.setOnClickListener(this);

		usernameEt = (EditText) mMainView.findViewById(R.id.login_username_et);
		// The stored user name wins; the stored phone number is the fallback.
		if (userP.getUserName() != null && !"".equals(userP.getUserName())) {
			usernameEt.setText(userP.getUserName());
		} else {
			usernameEt.setText(userP.getUserPhone());
		}

		// Only one field is highlighted at a time: gaining focus here resets the password row's
		// background.
		usernameEt.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					usernameLy.setBackgroundResource(R.drawable.et_bg_focus);
					pwdLy.setBackgroundResource(R.drawable.et_bg_co);
				} else {
					usernameLy.setBackgroundResource(R.drawable.et_bg_co);
				}
			}

		});

		pwdEt = (EditText) mMainView.findViewById(R.id.login_pwd_et);
		pwdEt.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		// The saved password is prefilled so the auto-login path below can read both fields
		// directly.
		if (userP.getPwd() != null && !"".equals(userP.getPwd())) {
			pwdEt.setText(userP.getPwd());
		}
		pwdEt.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					pwdLy.setBackgroundResource(R.drawable.et_bg_focus);
					usernameLy.setBackgroundResource(R.drawable.et_bg_co);
				} else {
					pwdLy.setBackgroundResource(R.drawable.et_bg_co);
				}

			}

		});

		loginBtn = (Button) mMainView.findViewById(R.id.login_logining_btn_);
		loginBtn.setOnClickListener(this);

		String flag = userP.getAutoLoginFlag();
		// Flag "1" is saved after a successful login, so later creations log in at once with the
		// prefilled fields; the dialog is created here before the handler needs it.
		if ("1".equals(flag)) {
			dialog = new CustomDialog(mActivityParent, R.style.AskDialogStyle,
					CustomDialog.AlertType.DIALOG_LOGIN);
			dialog.show();
			ThreadPoolUtils.execute(runnable);
		}

	}

	/**
	 * Runs on a pool thread and reads the EditText contents from there; its outcome reaches the UI
	 * only through the handler's codes 1, 2 and 3.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				// Saves the device's default time zone to preferences before the request is made.
				userP.setTimeZone(TimeZoneUtils.getDefaultTimeZoneAsFullName(
						mContext));
				HttpLogin httpLogin = new HttpLogin(mContext);
				UserResult ur = httpLogin.login11(usernameEt.getText()
						.toString(), pwdEt.getText().toString(), deviceId);
				Thread.sleep(500);
				if (ur != null && !"".equals(ur)) {
					// Result code "1" means success: credentials, uid and token are stored, and
					// the auto-login flag is set so the next start logs in directly.
					if ("1".equals(ur.getResultCode())) {
						userP.setIsFirstEnter("1");
						userP.setUserName(usernameEt.getText().toString());
						userP.setPwd(pwdEt.getText().toString());
						userP.setUserId(ur.getUid());
						userP.setUserToken(ur.getToken());
						userP.setAutoLoginFlag("1");
						userP.setLoginType(0);
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				} else {
					handler.sendEmptyMessage(3);
				}
			} catch (Exception e) {
				// Any failure, network or interrupted sleep, is reported as code 3; the interrupt
				// flag is set again on the pool thread.
				Thread.currentThread().interrupt();
				handler.sendEmptyMessage(3);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			// Back leaves the host activity and returns to the login-choice screen.
			mActivityParent.finish();
			mActivityParent.startActivity(new Intent(mActivityParent,
					WhichLogin.class));
			if (Integer.valueOf(Build.VERSION.SDK) > 5) {
				mActivityParent.overridePendingTransition(R.anim.zoomin,
						R.anim.slide_right);
			}
			break;
		case R.id.login_logining_btn_:
			// 输入法消失
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(pwdEt.getWindowToken(), 0);
			// If either field is empty, the click only hides the keyboard.
			if (!TextUtils.isEmpty(usernameEt.getText())
					&& !TextUtils.isEmpty(pwdEt.getText())) {
				dialog = new CustomDialog(mActivityParent,
						R.style.AskDialogStyle,
						CustomDialog.AlertType.DIALOG_LOGIN);
				dialog.show();
				Set<String> tagSet = new LinkedHashSet<String>();
				tagSet.add(deviceId);
				// Registers the device id as the only tag, with a null alias; the outcome goes to
				// the empty gotResult.
				JPushInterface.setAliasAndTags(mContext, null, tagSet, this);
				ThreadPoolUtils.execute(runnable);
			}
			break;
		case R.id.forget_pwd_tv:
			// Chinese locales use the trouble screen; others go to the email reset screen.
			if (LocaleUtils.isCn(mContext)) {
				startActivity(new Intent(mActivityParent,
						LoginTroubleActivity.class));
			} else {
				startActivity(new Intent(mActivityParent,
						EmailAccountResetPwdActivity.class));
			}
			((FirstActivity) mActivityParent).startAnim();
			break;
		}
	}

	/**
	 * Runs on the main thread and relies on dialog having been set by whichever path started the
	 * runnable; success dismisses it, while codes 2 and 3 cancel it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dialog.dismiss();
				Intent i = new Intent(mActivityParent, MainActivity.class);
				startActivity(i);
				mActivityParent.finish();
				((FirstActivity) mActivityParent).startAnim();
				break;
			case 2:
				dialog.cancel();
				Toast.makeText(
						mContext,
						getResources().getString(R.string.user_login_error),
						2000).show();
				break;
			case 3:
				dialog.cancel();
				Toast.makeText(mContext,
						getResources().getString(R.string.to6), 2000).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Enables the login button only when the user name has at least 1 character and the password
	 * at least 6.
	 */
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
			if (usernameEt.getText().length() >= 1
					&& pwdEt.getText().length() >= 6) {
				loginBtn.setEnabled(true);
			} else {

				loginBtn.setEnabled(false);
			}

		}
	}

	@Override
	public void onFragmentSelected() {
	}

	// JPush
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	private MessageReceiver mMessageReceiver;

	/**
	 * Registered with system-high priority on the application context, so onDestroy must
	 * unregister it.
	 */
	private void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		mContext.registerReceiver(mMessageReceiver, filter);
	}

	private void unregisterMessageReceiver() {
		mContext.unregisterReceiver(mMessageReceiver);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The extras line is appended only when extras are not empty.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
			}
		}
	}

	@Override
	public void gotResult(int responseCode, String alias, Set<String> tags) {
	}

}
