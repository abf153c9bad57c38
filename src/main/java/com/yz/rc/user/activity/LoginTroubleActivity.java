/*
 * Lets a user who cannot log in ask for a password reset by phone number. The number is checked
 * locally, a progress dialog is shown, and a pooled worker thread sends the request. The worker
 * only posts a status code to the main-thread handler. The handler closes the dialog and then
 * either opens VerfiryActivity with the number or shows an error toast. The reset button is
 * enabled only while the field has text, and back navigation finishes the activity with a
 * slide-out animation.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.user.http.HttpPhoneLoginTrouble;
import com.yz.rc.user.http.UserResult;
import com.yz.rc.user.util.StringUtils;
import com.yz.uh.R;

public class LoginTroubleActivity extends Activity implements View.OnClickListener{
	// 返回按钮
	private LinearLayout backLy;
	// 手机号码
	private EditText emailEt;
	// 重置按钮
	private TextView resettingTv;
	//提示框
	private CustomDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because window features cannot be requested once content
		// has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login_trouble_page);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);

		resettingTv = (TextView) super.findViewById(R.id.reset_tv);
		resettingTv.setOnClickListener(this);

		emailEt = (EditText) super.findViewById(R.id.email_et);
		// Keeps the reset button's enabled state in step with whether the number field is empty.
		emailEt.addTextChangedListener(new AddTextChanged());
	}

	/**
	 * Builds a one-button alert with a title, a message and an OK button that only dismisses it.
	 */
	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getResources().getString(
				R.string.diagnosis_send_email_pop_alarm_title_tv));
		builder.setMessage(this.getResources().getString(
				R.string.user_pwd_dialog_compete_send_content_tv));
		builder.setPositiveButton(
				this.getResources().getString(
						R.string.user_pwd_dialog_compete_send_ok_tv),
				new android.content.DialogInterface.OnClickListener() {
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
			// 返回
			this.finish();
			// Build.VERSION.SDK is the API level as a string; the custom exit transition is
			// applied only above level 5.
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				this.overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
			break;
		case R.id.reset_tv:

			// 重置密码
			
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard before either the error toast or the progress dialog
			// appears.
			imm.hideSoftInputFromWindow(emailEt.getWindowToken(), 0);
			if (!StringUtils.isMobileNO(emailEt.getText().toString())) {
				Toast.makeText(this.getApplicationContext(),
						this.getString(R.string.loginTrouble_tip2), 1000).show();
			}else{
			// The dialog is created before the request starts and is cancelled by each of the
			// three codes the worker can post, so every request outcome closes it.
			dialog = new CustomDialog(this, R.style.AskDialogStyle, CustomDialog.AlertType.DIALOG_FORGETPWD);
			dialog.show();
			ThreadPoolUtils.execute(runnable);//执行线程池
			
			
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 返回键退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				this.overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
			break;
		}
		return false;
	}
	/**
	 * 线程请求
	 */
	Runnable runnable = new Runnable() { 
		// Maps the response to message 1 for code "1" and 2 for code "-1". A null result, any
		// other code or a thrown exception gives 3, so the UI thread gets exactly one message per
		// request.
		public void run() { 
				try {
					// 发送请求
					UserResult result = new HttpPhoneLoginTrouble(getApplicationContext()).requestPhoneVertifyCode(emailEt.getText().toString());
					if (result != null && "1".equals(result.getResultCode())) {
						handler.sendEmptyMessage(1);
					} else if (result != null
							&& "-1".equals(result.getResultCode())) {
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(3);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(3);
					Thread.currentThread().interrupt();
				}
		                      
		} 
	};
	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there and may update views and start activities.
	 */
	private Handler handler = new Handler() { 
		@Override 
		public void handleMessage(Message msg) { 
			switch (msg.what) { 
			case 1: 
				dialog.cancel();
				Intent i = new Intent(getApplicationContext(),
						VerfiryActivity.class);
				// The number is read from the field again here, so the next screen gets whatever
				// the field holds when the reply arrives.
				i.putExtra("num", emailEt.getText().toString());
				startActivity(i);
				if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
					overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
				}
				break;
			case 2: 
				dialog.cancel();
				Toast.makeText(getApplicationContext(),LoginTroubleActivity.this
						.getString(R.string.loginTrouble_tip1), 2000).show();
				break;
			case 3: 
				dialog.cancel();
				Toast.makeText(getApplicationContext(),LoginTroubleActivity.this
						.getString(R.string.user_pwd_no_pwd), 2000).show();
				break;
			default: 
				break; 
			} 
		
			super.handleMessage(msg); 
		}  

	}; 

	/**
	 * 邮箱账号重置密码页面
	 * 
	 * @param view
	 */
	public void emailReg(View view) {
		// Opens EmailAccountResetPwdActivity with the forward transition, leaving this activity on
		// the back stack.
		Intent i = new Intent(this.getApplicationContext(),
				EmailAccountResetPwdActivity.class);
		startActivity(i);
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
		}
	}

	/**
	 * 输入框内容监听器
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
			// Checks the field rather than the callback arguments; one or more characters enables
			// the button, and clearing the field disables it again.
			if (emailEt.getText().length() >= 1) {
				resettingTv.setEnabled(true);

			} else {
				resettingTv.setEnabled(false);
			}
		}

	}

}
