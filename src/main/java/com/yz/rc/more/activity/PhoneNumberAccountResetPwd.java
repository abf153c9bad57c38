/*
 * Lets a signed-in user set a new login password by typing it twice, then sends it to the server
 * on a pool thread. Both fields use the same text watcher, which enables the save button once each
 * field holds at least one character. On save, the password must have at least six characters and
 * both fields must match exactly before the request starts. The worker posts message 1 or 2 to a
 * handler on the UI thread, which closes the loading dialog and, on success, stores the new
 * password locally and returns to MainActivity. Back, by button or key, also returns to
 * MainActivity and finishes this screen.
 */
package com.yz.rc.more.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.device.activity.MainActivity;
import com.yz.rc.more.http.HttpModifyUserInfo;
import com.yz.uh.R;

/**
 * 重置登录密码页面
 * 
 */
public class PhoneNumberAccountResetPwd extends Activity implements View.OnClickListener {
	
	private LinearLayout backLy;
	private EditText pwdEt;
	private EditText pwdNextEt;
	private Button nextBtn;
	
	// 用户信息
	private UserPreference userP;
	// 自定义加载动画
	private CustomDialog dialog;
	// 请求实体类
	private SelfInfo selfInfoParam = new SelfInfo();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this runs ahead of
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_change_pwdtwo_page);
		
		// 绑定显示效果
		initView();
	}
	
	/**
	 * 绑定显示效果
	 */
	private void initView() {
		// 初始化引用
		userP = UserPreference.initInstance(PhoneNumberAccountResetPwd.this);
		// 返回按钮
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		
		pwdEt = (EditText) super.findViewById(R.id.pwd_et);// 输入第一个密码
		// Each field gets its own watcher instance, but every instance checks both fields, so
		// typing in either one re-evaluates the button.
		pwdEt.addTextChangedListener(new AddTextChanged());// 监听密码输入
		// 输入第二个密码
		pwdNextEt = (EditText) super.findViewById(R.id.pwd_next_et);
		pwdNextEt.addTextChangedListener(new AddTextChanged());
		// 下一步按钮
		nextBtn = (Button) super.findViewById(R.id.save_btn);
		nextBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(i);
			finish();
			
			// Build.VERSION.SDK is a string, so it is parsed first; the transition override runs
			// only when the level is above 5, so a level-4 device skips it.
			int sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK).intValue();
			if (sdkVersion > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
			break;
		case R.id.suggestRl:
			// 跳转到意见反馈页面
			Intent suggestIntent = new Intent(getApplicationContext(), AboutSeggestActivity.class);
			startActivity(suggestIntent);
			
			int sdkVersiontwo = Integer.valueOf(android.os.Build.VERSION.SDK).intValue();
			if (sdkVersiontwo > 5) {
				overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
			}
			break;
		case R.id.save_btn:
			// The int length is compared against the unboxed float 6, so "abc12" (5 characters)
			// shows tip1 and "abc123" goes on to the match check.
			Float pwdLengthTwo = 6f;
			if ((pwdEt.getText().toString().length() >= pwdLengthTwo) && (pwdNextEt.getText().toString().length() >= pwdLengthTwo)) {
				// The comparison is exact and case-sensitive, so "abc123" against "ABC123" shows
				// tip2.
				if (pwdEt.getText().toString().equals(pwdNextEt.getText().toString())) {
					// 设置请求参数
					selfInfoParam.setPwd(pwdEt.getText().toString());
					// 自定义加载动画
					dialog = new CustomDialog(this, R.style.AskDialogStyle, CustomDialog.AlertType.DIALOG_LOADING);
					// The dialog is shown before the request is queued, and the handler cancels it
					// on both message 1 and message 2.
					dialog.show();
					// 放入子线程中
					ThreadPoolUtils.execute(runnable);
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.changepwdtwovertify_tip2), 2000).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.changepwdtwovertify_tip1), 2000).show();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(i);
			finish();
			int sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK).intValue();
			if (sdkVersion > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}
		// Returns false for every key, including back after the navigation above, so the event is
		// never reported as consumed.
		return false;
	}
	
	/**
	 * 修改密码子线程
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Runs on a pool thread and reads selfInfoParam, whose password was set just
				// before this runnable was queued.
				HttpModifyUserInfo modify = new HttpModifyUserInfo(PhoneNumberAccountResetPwd.this.getApplicationContext());
				// User id and token come from UserPreference; the last argument here is "2", while
				// SelfInfoActivity sends "4" for its photo change.
				String result = modify.modifyUserInfo(userP.getUserId(), userP.getUserToken(), selfInfoParam, "2");
				// Only the exact string "1" counts as success. Any other result, including null,
				// posts message 2.
				if (result != null && "1".equals(result)) {
					// 成功
					handler.sendEmptyMessage(1);
				} else {
					// 失败
					handler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				// The exception is dropped and the pool thread's interrupt flag is set. Message 2
				// is posted so the failure is reported.
				handler.sendEmptyMessage(2);
				Thread.currentThread().interrupt();
			}
		}
	};
	
	/**
	 * 消息传递
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is built while the activity is constructed on the main thread, so
			// messages posted from the pool thread are handled there, where the dialog and views
			// can be touched.
			switch (msg.what) {
			case 1:
				// The local password is updated only after the server replies "1", and it is read
				// back from the still-filled first field.
				dialog.cancel();
				// 重置用户密码
				userP.setPwd(pwdEt.getText().toString());
				// 跳到功能页面
				Intent i = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(i);
				finish();
				if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() > 5) {
					overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
				}
				break;
			case 2:
				dialog.cancel();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_pwd_no_pwd), 2000).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 监听出入框是否输入任意字符
	 * 
	 * 
	 */
	class AddTextChanged implements TextWatcher {
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Enabling needs only one character in each field; the six-character and match rules
			// are checked later, on save.
			if (pwdEt.getText().length() >= 1 && pwdNextEt.getText().length() >= 1) {
				nextBtn.setEnabled(true);
			} else {
				nextBtn.setEnabled(false);
			}
		}
	}
}
