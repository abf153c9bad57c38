/*
 * Lets the user edit the account email, send it to the server, then return to SelfInfoActivity
 * with the profile fields. onCreate unpacks a five-string list into selfInfo and copies it into
 * selfInfoParam. Tapping save checks the field, puts it in selfInfoParam, shows a loading dialog
 * and runs runnable through ThreadPoolUtils. runnable turns the server's result string into a
 * message code for handler, which closes the dialog and either navigates back or shows a toast.
 * Every exit path rebuilds the same list in the order username, password, email, photo, phone.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.errhandler.OtherLoginHandler;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.more.http.HttpModifyUserInfo;
import com.yz.rc.user.util.EmailCheck;
import com.yz.uh.R;

import java.util.ArrayList;

public class ChangeEmailActivity extends Activity implements View.OnClickListener{
	
	private LinearLayout backLy;
	
	private RelativeLayout suggestRl;
	
	private EditText emailEt;
	
	private Button saveBtn;
	
	private UserPreference userP;
	
	/**
	 * Profile as last confirmed. It changes only after a success code, so leaving early sends the
	 * old email back.
	 */
	private SelfInfo selfInfo = new SelfInfo();
	
	/**
	 * Request payload. Its email is overwritten on each accepted save tap, while selfInfo stays
	 * untouched until the server accepts.
	 */
	private SelfInfo selfInfoParam = new SelfInfo();
	
	private CustomDialog dialog;
	
	/**
	 * Maps the server result to handler codes: "1"→1, "9"→2, "11"→3, "12"→4, "2"→6, and null or
	 * any other value →5. A thrown Exception also ends in 5, so some message always reaches
	 * handler to close the dialog.
	 */
	Runnable runnable = new Runnable(){
        public void run(){
        	try {
				System.out.println("\u5bee\ufffd\u6fee\u5b2d\ue1ec\u59f9\u50a6\u7d12");
				// The "3" argument goes with every email change; the password screen sends "2"
				// through the same call.
				String result = new HttpModifyUserInfo(getApplicationContext()).modifyUserInfo(userP.getUserId(), userP.getUserToken(), selfInfoParam,"3");
			if(result != null && "1".equals(result)){
				System.out.println("\u93b4\u612c\u59db\u951b\ufffd");
				handler.sendEmptyMessage(1);
			}else if(result != null && "9".equals(result)){
				handler.sendEmptyMessage(2);
			}else if(result != null && "11".equals(result)){
				handler.sendEmptyMessage(3);
			}else if(result != null && "12".equals(result)){
				handler.sendEmptyMessage(4);
			}else if(result != null && "2".equals(result)){
				handler.sendEmptyMessage(6);
			}else{
				handler.sendEmptyMessage(5);
			}
        	} catch (Exception e) { 
				handler.sendEmptyMessage(5);
				Thread.currentThread().interrupt(); 
			}
        }
   };
	
	/**
	 * Created as a field of the activity, so it is bound to the thread that builds the activity.
	 * That lets handleMessage cancel the dialog, show toasts and start activities.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			Intent intent;
			switch (msg.what) {
			case 1:
				dialog.cancel();
				// Only here is the new email committed to selfInfo, right before it is packed for
				// SelfInfoActivity.
				selfInfo.setEmail(selfInfoParam.getEmail());
				intent = new Intent(getApplicationContext(), SelfInfoActivity.class);
				ArrayList<String> selfInfoList = new ArrayList<String>();
				selfInfoList.add(selfInfo.getUsername());
				selfInfoList.add(selfInfo.getPwd());
				selfInfoList.add(selfInfo.getEmail());
				selfInfoList.add(selfInfo.getPhoto());
				selfInfoList.add(selfInfo.getPhone());
				intent.putStringArrayListExtra("selfInfoList", selfInfoList);
				startActivity(intent);
				finish();
				// Build.VERSION.SDK is a numeric string. For example, "8" parses to 8 > 5 and the
				// zoomin/slide_right transition runs, while level 5 or lower skips it.
				if (Integer.valueOf(Build.VERSION.SDK) > 5) {
					overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
				}
				break;
			case 2:
				dialog.cancel();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_regist_toast_has_username), 2000).show();
				break;
			case 3:
				dialog.cancel();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_regist_toast_has_email), 2000).show();
				break;
			case 4:
				dialog.cancel();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_regist_toast_format), 2000).show();
				break;
			case 5:
				dialog.cancel();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.to6), 2000).show();
				break;
			case 6:
				dialog.cancel();
				Toast.makeText(getApplicationContext(), getString(R.string.common_request_error), 2000).show();
				// After the toast, code 6 hands the activity to OtherLoginHandler; nothing else in
				// this case navigates.
				new OtherLoginHandler(ChangeEmailActivity.this);
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_change_email_page);
		
		Intent intent = getIntent();
		// Expects at least five entries in the fixed order. A missing extra or a shorter list
		// fails here, before the view is built.
		ArrayList<String> selfInfoList = intent.getStringArrayListExtra("selfInfoList");
		selfInfo.setUsername(selfInfoList.get(0));
		selfInfo.setPwd(selfInfoList.get(1));
		selfInfo.setEmail(selfInfoList.get(2));
		selfInfo.setPhoto(selfInfoList.get(3));
		selfInfo.setPhone(selfInfoList.get(4));
		
		
		// Phone is not copied into the request object, so the payload carries only username,
		// password, email and photo from the incoming list.
		selfInfoParam.setUsername(selfInfo.getUsername());
		selfInfoParam.setPwd(selfInfo.getPwd());
		selfInfoParam.setEmail(selfInfo.getEmail());
		selfInfoParam.setPhoto(selfInfo.getPhoto());
		
		initView();
	}
	
	private void initView(){
		
		userP = UserPreference.initInstance(this);
		
		backLy = (LinearLayout)super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		
		emailEt = (EditText)super.findViewById(R.id.email_et);
		if(!"".equals(selfInfo.getEmail())){
			emailEt.setText(selfInfo.getEmail());
		}
		// The watcher only toggles saveBtn on non-empty text; the address format is checked later
		// in onClick.
		emailEt.addTextChangedListener(new AddTextChanged());
		saveBtn = (Button)super.findViewById(R.id.save_btn);
		saveBtn.setOnClickListener(this);
		
	}
	

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.back_ly:
			Intent intent1 = new Intent(getApplicationContext(), SelfInfoActivity.class);
			ArrayList<String> selfInfoList1 = new ArrayList<String>();
			selfInfoList1.add(selfInfo.getUsername());
			selfInfoList1.add(selfInfo.getPwd());
			selfInfoList1.add(selfInfo.getEmail());
			selfInfoList1.add(selfInfo.getPhoto());
			selfInfoList1.add(selfInfo.getPhone());
			intent1.putStringArrayListExtra("selfInfoList", selfInfoList1);
			startActivity(intent1);
			finish();
			if (Integer.valueOf(Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
			break;
		case R.id.save_btn:
			// EmailCheck.isEmail decides the format. A rejected value only shows a toast, leaving
			// selfInfoParam and the server untouched.
			if(EmailCheck.isEmail(emailEt.getText().toString())){
				selfInfoParam.setEmail(emailEt.getText().toString());
				// The dialog must be assigned before runnable is queued, since every handler
				// branch cancels it.
				dialog = new CustomDialog(ChangeEmailActivity.this,
				R.style.AskDialogStyle,
				CustomDialog.AlertType.DIALOG_LOADING);
				dialog.show();
				ThreadPoolUtils.execute(runnable);
			}else{
				Toast.makeText(getApplicationContext(), getString(R.string.changeEmailActivity_format_error), 2000).show();
			}
			
			break;
		}
	}
	
	/**
	 * The back key mirrors the back_ly button: it returns the unchanged or last saved selfInfo and
	 * finishes. It returns false for every key, including back, so the event is reported as not
	 * consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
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
	 * Enables saveBtn while emailEt holds at least one character; for example, clearing the field
	 * disables it again.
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
			if(emailEt.getText().length() >= 1){
				saveBtn.setEnabled(true);
			}else{
				saveBtn.setEnabled(false);
			}
		}
		
	}

}
