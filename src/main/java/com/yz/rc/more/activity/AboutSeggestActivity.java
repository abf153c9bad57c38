/*
 * Collects feedback text, a contact email and a username, prefilled from the selfInfoList extra,
 * and submits them with a device model string to the suggestion service. A shared TextWatcher
 * keeps the submit button enabled only while all three fields are non-empty. Submitting checks
 * length and email format on the UI thread, then runs the request on a pool thread behind a
 * loading dialog. The Handler closes the screen on success or shows a toast on failure.
 */
package com.yz.rc.more.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.more.http.HttpSuggest;
import com.yz.rc.user.util.EmailCheck;
import com.yz.uh.R;

import java.util.ArrayList;

public class AboutSeggestActivity extends Activity implements View.OnClickListener {
	
	private LinearLayout backLy;
	private TextView commitTv;
	private EditText contentEt;
	private EditText emailEt;
	private TextView phoneTypeTv;
	private EditText usernameEt;
	
	private RelativeLayout suggestRl;
    
    private SelfInfo selfInfo = new SelfInfo();
    private SelfInfo selfInfoParam = new SelfInfo();  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_about_seggest_page);
		
		// Expects the four entries in the order AboutActivity sends them; a missing list or fewer
		// entries throws here.
		ArrayList<String> infoList = getIntent().getStringArrayListExtra("selfInfoList");		
		selfInfo.setUsername(infoList.get(0));
		selfInfo.setPwd(infoList.get(1));
		selfInfo.setEmail(infoList.get(2));
		selfInfo.setPhoto(infoList.get(3));
		// Makes both fields point at the same object, so the email and username written into
		// selfInfoParam on submit also change selfInfo.
		selfInfoParam = selfInfo;
		
		initView();
	}
	
	private UserPreference userP;//缓存数据

	@SuppressWarnings("static-access")
	private void initView() {
		userP = UserPreference.initInstance(this);
		
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		commitTv = (TextView) super.findViewById(R.id.commit_tv);
		commitTv.setOnClickListener(this);
		contentEt = (EditText) super.findViewById(R.id.content_et);
		contentEt.addTextChangedListener(new AddTextChanged());
		// Setting the email text fires the watcher while usernameEt is still unassigned. contentEt
		// is empty at that moment and is checked first, so the && stops before usernameEt is read.
		emailEt = (EditText) super.findViewById(R.id.email_et);
		emailEt.addTextChangedListener(new AddTextChanged());
		emailEt.setText(selfInfo.getEmail());
		usernameEt = (EditText) super.findViewById(R.id.username_et);
		usernameEt.addTextChangedListener(new AddTextChanged());
		usernameEt.setText(selfInfo.getUsername());
		phoneTypeTv = (TextView) super.findViewById(R.id.phoneType_tv);
        TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Builds the phone type sent with the feedback; for example model X1 on release 9 gives
		// "X1-Android9".
		phoneTypeTv.setText(Build.MODEL+"-"+"Android"+Build.VERSION.RELEASE);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_ly:
			finish();
			int version_2 = Integer.valueOf(android.os.Build.VERSION.SDK);
			if(version_2 > 5 ){
		    	overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
		    }
			break;
		case R.id.commit_tv:
			// Up to 200 characters pass; 201 or more shows a toast and sends nothing.
			if (contentEt.getText().length()>200) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.more_feedback_dialog_words_error), 2000).show();
				return;
			}
			String email = emailEt.getText().toString();			
            // Only the email format is checked here; the username is sent as typed, and the
            // watcher has already kept empty fields from enabling the button.
            boolean email_boolean = EmailCheck.isEmail(email);            
            if (!email_boolean){
            	Toast.makeText(getApplicationContext(), getResources().getString(R.string.more_feedback_dialog_email_error), 2000).show();
            	return;
            }	else{         
            	selfInfoParam.setEmail(email);
            	selfInfoParam.setUsername(usernameEt.getText().toString());
            	dialog = new CustomDialog(this,R.style.AskDialogStyle,CustomDialog.AlertType.DIALOG_LOADING);
            	
        		dialog.show();
            	// The dialog is created anew for each submit, and the handler closes it for both
            	// outcomes.
            	ThreadPoolUtils.execute(runnable);
            }	
			break;
		}	
	}
	
	
	/**
	 * 提交意见反馈
	 * 
	 */
	private CustomDialog dialog;
	/**
	 * Reads the text views from the pool thread. A result of "1" means success and any other
	 * result, a null result or an exception means failure, so the loading dialog is always closed.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			try {
				String reetResult = new HttpSuggest(
						getApplicationContext())
						.suggest(userP.getUserId(), userP.getUserToken(),selfInfoParam,phoneTypeTv.getText().toString(),contentEt.getText().toString());
				if (reetResult != null && "1".equals(reetResult)) {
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
	
	/**
	 * Bound to the main looper, so finishing and toasts happen on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 反馈提交成功
			case 1:
				dialog.cancel();
				// Success closes the screen, returning to AboutActivity, which did not finish when
				// it launched this one.
				finish();
				if(Integer.valueOf(android.os.Build.VERSION.SDK) > 5 ){
			    	overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			    }
				break;
			// 反馈提交失败
			case 2:
				dialog.cancel();
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.user_pwd_no_pwd), 2000)
						.show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	    	
	    // Back only finishes, returning to the AboutActivity below it; false is returned for every
	    // key.
	    if (keyCode == KeyEvent.KEYCODE_BACK ) {
	    	finish();
	    	if(Integer.valueOf(android.os.Build.VERSION.SDK) > 5 ){
		    	overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
		    }		    		    
		} 
		return false;
	}
	
	
	class AddTextChanged implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Called for edits in any of the three fields, so the button reflects all of them; for
			// example, clearing the username disables submit even when content and email are
			// filled.
			if (contentEt.getText().length() >= 1
					&& emailEt.getText().toString().length() >= 1
					&& usernameEt.getText().length() >= 1) {
				commitTv.setEnabled(true);
			} else {
				commitTv.setEnabled(false);
			}
		}

	}
	
}
