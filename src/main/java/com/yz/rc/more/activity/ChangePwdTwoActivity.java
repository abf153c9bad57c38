/*
 * Sets a new account password from two matching entries, sends it to the server, then returns to
 * SelfInfoActivity. onCreate unpacks the five-string profile list into selfInfo. Save checks the
 * two fields, puts the password into selfInfoParam, shows a loading dialog and runs runnable
 * through ThreadPoolUtils. runnable reports success or failure to handler, which closes the dialog
 * and either navigates back with the updated list or shows a toast. The list is always rebuilt in
 * the order username, password, email, photo, phone.
 */
package com.yz.rc.more.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.more.http.HttpModifyUserInfo;
import com.yz.uh.R;

import java.util.ArrayList;

public class ChangePwdTwoActivity extends Activity implements View.OnClickListener{

	private LinearLayout backLy;
	
	private EditText pwdEt;
	
	private Button nextBtn;
	
	private RelativeLayout suggestRl;
	
	private EditText pwdNextEt;
	
	private UserPreference userP;
	
	/**
	 * Profile returned to SelfInfoActivity. Its password changes only after the server reports
	 * success.
	 */
	private SelfInfo selfInfo = new SelfInfo();
	
	/**
	 * Request payload. Only its password is set, from the first field, on each accepted save.
	 */
	private SelfInfo selfInfoParam = new SelfInfo();
	
	private CustomDialog dialog;
	
	/**
	 * Any result other than "1", including null or a thrown Exception, becomes code 2, so the
	 * dialog is closed on every outcome. The "2" argument selects the password request of
	 * modifyUserInfo.
	 */
	Runnable runnable = new Runnable(){
        public void run(){
        	try {
			String result = new HttpModifyUserInfo(getApplicationContext()).modifyUserInfo(userP.getUserId(), userP.getUserToken(), selfInfoParam,"2");
			if(result != null && "1".equals(result)){
				//返回
				handler.sendEmptyMessage(1);
			}else{
				//请求错误
				handler.sendEmptyMessage(2);
			}
        	} catch (Exception e) { 
				handler.sendEmptyMessage(2);
				Thread.currentThread().interrupt(); 
			}
        }
   };
	
	/**
	 * Bound to the thread that builds the activity, so it can cancel the dialog, show toasts and
	 * start activities.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				//成功
				dialog.cancel();
				// selfInfo keeps the MD5Utils.getMD5String form of the new password for the list
				// sent back, while userP.setPwd receives the text exactly as typed in pwdEt.
				selfInfo.setPwd(MD5Utils.getMD5String(selfInfoParam.getPwd()));
				userP.setPwd(pwdEt.getText().toString());
				Intent intent1 = new Intent(getApplicationContext(), SelfInfoActivity.class);
				ArrayList<String> selfInfoList = new ArrayList<String>();
				selfInfoList.add(selfInfo.getUsername());
				selfInfoList.add(selfInfo.getPwd());
				selfInfoList.add(selfInfo.getEmail());
				selfInfoList.add(selfInfo.getPhoto());
				selfInfoList.add(selfInfo.getPhone());
				intent1.putStringArrayListExtra("selfInfoList", selfInfoList);
				startActivity(intent1);
				finish();
				// Build.VERSION.SDK parses to an int; the transition runs only above level 5.
				if (Integer.valueOf(Build.VERSION.SDK) > 5) {
					overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
				}
				break;
			case 2:
				dialog.cancel();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_pwd_no_pwd), 2000).show();
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 實作activityView
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_change_pwdtwo_page);
		Intent intent = getIntent();
		// Same contract as the email screen: at least five entries in fixed order, or this fails
		// before initView runs.
		ArrayList<String> selfInfoList = intent.getStringArrayListExtra("selfInfoList");
		selfInfo.setUsername(selfInfoList.get(0));
		selfInfo.setPwd(selfInfoList.get(1));
		selfInfo.setEmail(selfInfoList.get(2));
		selfInfo.setPhoto(selfInfoList.get(3));
		selfInfo.setPhone(selfInfoList.get(4));
		initView();
	}
	
	private void initView(){
		
		// userP must be set before runnable reads the user id and token. This holds because save
		// can only be tapped once initView has registered the listener.
		userP = UserPreference.initInstance(this);
		
		backLy = (LinearLayout)super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		
		nextBtn = (Button)super.findViewById(R.id.save_btn);
		nextBtn.setOnClickListener(this);
		
		pwdEt = (EditText)super.findViewById(R.id.pwd_et);
		pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pwdEt.addTextChangedListener(new AddTextChanged());
		
		pwdNextEt = (EditText)super.findViewById(R.id.pwd_next_et);
		// Both fields share the watcher logic, so editing either one re-evaluates the button.
		pwdNextEt.addTextChangedListener(new AddTextChanged());
		pwdNextEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back_ly:
			Intent intent = new Intent(getApplicationContext(), SelfInfoActivity.class);
			ArrayList<String> selfInfoList = new ArrayList<String>();
			selfInfoList.add(selfInfo.getUsername());
			selfInfoList.add(selfInfo.getPwd());
			selfInfoList.add(selfInfo.getEmail());
			selfInfoList.add(selfInfo.getPhoto());
			selfInfoList.add(selfInfo.getPhone());
			intent.putStringArrayListExtra("selfInfoList", selfInfoList);
			startActivity(intent);
			finish();
			if (Integer.valueOf(Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
			break;
		case R.id.save_btn:
			// Length is checked before equality. For example, "abc12" in either field gives the
			// six-character toast, while "abcdef" and "abcdeg" pass the length test and give the
			// mismatch toast.
			if(pwdEt.getText().toString().length() >= 6 && pwdNextEt.getText().toString().length() >= 6){
				//比较密码
				if(pwdEt.getText().toString().equals(pwdNextEt.getText().toString())){
					//请求修改
					selfInfoParam.setPwd(pwdEt.getText().toString());
					// The dialog is assigned before runnable is queued because both handler cases
					// cancel it.
					dialog = new CustomDialog(ChangePwdTwoActivity.this,
					R.style.AskDialogStyle,
					CustomDialog.AlertType.DIALOG_LOADING);
					dialog.show();
					ThreadPoolUtils.execute(runnable);
				}else{
					Toast.makeText(getApplicationContext(), getString(R.string.changetowactivity_liangcishurubuyizhi), 2000).show();
				}
			}else{
				Toast.makeText(getApplicationContext(), getString(R.string.changetowactivity_zhishaoliugezifu), 2000).show();
			}
			break;
			
		case R.id.suggestRl:
			startActivity(new Intent(getApplicationContext(), AboutSeggestActivity.class));
			if (Integer.valueOf(Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
			}
			break;
		}
	}
	
	/**
	 * The back key builds the same list as back_ly, so an unsaved password never reaches
	 * SelfInfoActivity. False is returned for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent(getApplicationContext(), SelfInfoActivity.class);
			ArrayList<String> selfInfoList = new ArrayList<String>();
			selfInfoList.add(selfInfo.getUsername());
			selfInfoList.add(selfInfo.getPwd());
			selfInfoList.add(selfInfo.getEmail());
			selfInfoList.add(selfInfo.getPhoto());
			selfInfoList.add(selfInfo.getPhone());
			intent.putStringArrayListExtra("selfInfoList", selfInfoList);
			startActivity(intent);
			finish();
			if (Integer.valueOf(Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}
		return false;
	}
	
	/**
	 * Save stays disabled until both fields hold at least one character; the six-character minimum
	 * is enforced only on tap.
	 */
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
			if(pwdEt.getText().length() >= 1 && pwdNextEt.getText().length() >= 1){
				nextBtn.setEnabled(true);
			}else{
				nextBtn.setEnabled(false);
			}
		}
		
	}

}
