/*
 * Lets the user turn vibration on or off. The switch starts from the stored preference, writes "1"
 * or "0" back on each change, and vibrates once when turned on. The class also holds an
 * email-based password reset flow: a click on the reset control checks the email field and runs a
 * request on a pool thread. The handler then reports the result with an alert or a toast. A text
 * watcher enables the reset control only while the email field has text.
 */
package com.yz.rc.more.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.user.http.HttpForgetPwd;
import com.yz.rc.user.http.UserResult;
import com.yz.rc.user.util.EmailCheck;
import com.yz.uh.R;

/**
 * 振动设置页面
 * @ClassName: CoSetSwtichEffectActivity 
 * @Description: 振动设置页面
 *
 */
@SuppressWarnings("deprecation")
public class CoSetSwtichEffectActivity extends Activity implements OnClickListener {
	
	private CustomDialog dialog;

	private LinearLayout backLy;
	private EditText emailEt;
	private ToggleButton switchView;
	private TextView resettingTv;
	private UserPreference userP;
	private Vibrator vibrator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_coset_switch_effect_page);
		initView();
	}
	
	private void initView(){
		
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		switchView = (ToggleButton) super.findViewById(R.id.switch_view);
		userP = UserPreference.initInstance(this);
		
		// Only the stored value "1" counts as on; null or any other value shows the switch off.
		// The listener is attached after setChecked, so this initial setting neither writes the
		// preference nor vibrates.
		String isVibrator = userP.getIsVibrate();
		if("1".equals(isVibrator)){
			switchView.setChecked(true);
		}else{
			switchView.setChecked(false);
		}
		
		switchView.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if(isChecked){
					userP.setIsVibrate("1");
					vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
					long[] pattern = {0,500,0,0};   // 停止 开启 停止 开启
			        // The pattern alternates off and on durations, starting with off: no delay,
			        // 500 ms on, then zero-length steps. A repeat index of -1 plays it once.
			        vibrator.vibrate(pattern,-1);
				}else{
					userP.setIsVibrate("0");
				}
			}
		});
	}
	
	//密码找回邮件已发送的提示框
	private void dialog() {
		// Plain alert with a single button that only dismisses it; it is shown from the handler
		// after a successful reset request.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.common_attatoin));
		builder.setMessage(getResources().getString(R.string.user_pwd_dialog_compete_send_content_tv));
		builder.setPositiveButton(getString(R.string.common_i_know), new DialogInterface.OnClickListener() {
			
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
				CoSetSwtichEffectActivity.this.finish();
				if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
					CoSetSwtichEffectActivity.this.overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
				}
				break;
			case R.id.reset_tv:
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);     
				imm.hideSoftInputFromWindow(emailEt.getWindowToken(), 0);
				
				// Only text that passes EmailCheck.isEmail starts the request; otherwise a toast
				// is shown and no progress dialog opens.
				if(EmailCheck.isEmail(emailEt.getText().toString())){
					dialog = new CustomDialog(CoSetSwtichEffectActivity.this, R.style.AskDialogStyle,CustomDialog.AlertType.DIALOG_FORGETPWD);
					dialog.show();
					ThreadPoolUtils.execute(runnable);
				}else{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_regist_email_error_toast), 1000).show();
				}
				break;
			default:
				break;
		}
	}
	
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			
			try{
				
				// Runs on a pool thread and reads the email field directly from here.
				UserResult result =
						new HttpForgetPwd(getApplicationContext()).forgetpwd(emailEt.getText().toString());
				// Result code "1" gives message 1 and the confirmation alert. Any other non-null
				// result gives message 2 and a toast, and a null result sends no message.
				if(result != null && "1".equals(result.getResultCode())){
					handler.sendEmptyMessage(1);
				}else if(result != null){
					handler.sendEmptyMessage(2);
				}
			}catch(Exception e){
				// An exception sends no message either; it only sets the pool thread's interrupt
				// flag.
				Thread.currentThread().interrupt();
			}
		}
	};
	
	/**
	 * Both handled cases cancel the progress dialog that was opened when the request started.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 1:
					dialog.cancel();
					dialog();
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same exit as the back button; the method returns false for every key, so the event is
		// not reported as handled.
		if (keyCode == event.KEYCODE_BACK){
			CoSetSwtichEffectActivity.this.finish();
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				CoSetSwtichEffectActivity.this.overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}
		return false;
	}
	
	class AddTextChanged implements TextWatcher{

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
			
			// Enables the reset control only while the email field holds at least one character,
			// checked after every edit.
			if(emailEt.getText().length() >= 1){
				resettingTv.setEnabled(true);
			}else{
				resettingTv.setEnabled(false);
			}
		}
	}
}
