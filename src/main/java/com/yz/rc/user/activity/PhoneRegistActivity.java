/*
 * Collects a user name, phone number and password for registration, validates them in a fixed
 * order, and on success hands them to a worker thread that calls HttpRegistPhone. Before that,
 * initView prepares a persistent device id and the current time zone and stores them in
 * UserPreference; the same device id is also registered as a JPush tag. The worker posts a numeric
 * status to the main-thread handler, which closes the progress dialog and either opens
 * RegisterVerfiryActivity with all entered values or shows a toast. Three focus listeners swap
 * background drawables so only the focused field's container looks highlighted.
 */
package com.yz.rc.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.jpush.DeviceId;
import com.yz.rc.user.http.HttpRegistPhone;
import com.yz.rc.user.http.UserResult;
import com.yz.rc.user.util.StringUtils;
import com.yz.rc.util.TimeZoneUtils;
import com.yz.uh.R;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Implements TagAliasCallback so the activity itself can be passed as the completion callback to
 * JPushInterface.setAliasAndTags.
 */
public class PhoneRegistActivity extends Activity implements
		View.OnClickListener,TagAliasCallback{
	// 返回按钮
	private LinearLayout backLy;
	//用户名
	private EditText usernameEt;
	private LinearLayout usernameLy;
	/**
	 * Preference wrapper obtained in initView; the worker writes login data into it after a
	 * successful registration.
	 */
	private UserPreference userP;
	//密码
	private EditText pwdEt;
	private LinearLayout pwdLy;
	//手机号码
	private EditText phoneNumberEt;
	private LinearLayout emailLy;
	private Button btn;
	//提示框
	private CustomDialog dialog;
	
	/**
	 * 时区与设备标识
	 */
	private String mTimeZone = null;
	/**
	 * Set once in initView, either from preferences or newly generated, then reused for the JPush
	 * tag, the request and the next screen.
	 */
	private String deviceId ; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_regist_phone_page);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		userP = UserPreference.initInstance(this);
		// A null or empty stored id both lead to generating a new one with getRandomString(32) and
		// saving it, so later launches reuse the same id instead of creating another.
		if("".equals(userP.getDeviceId())||userP.getDeviceId()==null){
			deviceId=new DeviceId().getRandomString(32);
			userP.setDeviceId(deviceId);
		}else{
			deviceId=userP.getDeviceId();
	 	}
		// The full zone name goes into preferences, while the short form from
		// formatTimeZoneAsShortName is what the request and the next screen receive.
		String tz = TimeZoneUtils.getDefaultTimeZoneAsFullName(getApplicationContext());
		userP.setTimeZone(tz);
		mTimeZone = TimeZoneUtils.formatTimeZoneAsShortName(tz);
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		usernameEt = (EditText) super.findViewById(R.id.regist_username_et);
		pwdEt = (EditText) super.findViewById(R.id.phone_regist_pwd_et);
		//密文显示
		pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
		phoneNumberEt = (EditText) super.findViewById(R.id.regist_email_et);
		usernameLy = (LinearLayout) super.findViewById(R.id.username_ly);
		pwdLy = (LinearLayout) super.findViewById(R.id.pwd_ly);
		emailLy = (LinearLayout) super.findViewById(R.id.email_ly);
		btn = (Button) findViewById(R.id.user_register_phone_btn_next);
		btn.setOnClickListener(this);
		// Each focus listener highlights its own container and resets the other two. On focus loss
		// it resets only its own, so the newly focused field's listener applies the highlight.
		usernameEt
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							usernameLy.setBackgroundResource(R.drawable.et_bg_focus);
							pwdLy.setBackgroundResource(R.drawable.et_bg_co);
							emailLy.setBackgroundResource(R.drawable.et_bg_co);
						} else {
							usernameLy.setBackgroundResource(R.drawable.et_bg_co);

						}
					}
				});
		pwdEt.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					pwdLy.setBackgroundResource(R.drawable.et_bg_focus);
					usernameLy.setBackgroundResource(R.drawable.et_bg_co);
					emailLy.setBackgroundResource(R.drawable.et_bg_co);
				} else {
					pwdLy.setBackgroundResource(R.drawable.et_bg_co);
				}
			}
		});
		phoneNumberEt
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							emailLy.setBackgroundResource(R.drawable.et_bg_focus);
							pwdLy.setBackgroundResource(R.drawable.et_bg_co);
							usernameLy.setBackgroundResource(R.drawable.et_bg_co);
						} else {
							emailLy.setBackgroundResource(R.drawable.et_bg_co);
						}
					}
				});
	}
		/**
		 * 判断网络是否可用
		 * @param context
		 * @return
		 */
		public  boolean isNetworkConnected(Context context) {
		    // Returns false for a null context or when no network is active; otherwise reports
		    // whether the active network is available.
		    if (context != null) {
		        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
		                .getSystemService(Context.CONNECTIVITY_SERVICE);
		        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		        if (mNetworkInfo != null) {
		            return mNetworkInfo.isAvailable();
		        }
		    }
		    return false;
		}
		/**
		 * Returns true only when there is an active network and its type is TYPE_MOBILE.
		 */
		public static boolean is3G(Context context) {
		        ConnectivityManager connectivityManager = (ConnectivityManager) context
		                .getSystemService(Context.CONNECTIVITY_SERVICE);
		        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		        if (activeNetInfo != null
		                && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
		                return true;
		        }
		        return false;
		}
		

		/**
		 * Looks up the mobile network by type rather than taking the active one, so it can return
		 * true while Wi-Fi is the active connection.
		 */
		public boolean isMobileConnected(Context context) {
		    if (context != null) {
		        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
		                .getSystemService(Context.CONNECTIVITY_SERVICE);
		        NetworkInfo mMobileNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		        if (mMobileNetworkInfo != null) {
		            return mMobileNetworkInfo.isAvailable();
		        }
		    }
		    return false;
		}
		/**
		 * Same lookup as isMobileConnected but for TYPE_WIFI; a null context or no Wi-Fi info
		 * gives false.
		 */
		public boolean isWifiConnected(Context context) {
		    if (context != null) {
		        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
		                .getSystemService(Context.CONNECTIVITY_SERVICE);
		        NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		        if (mWiFiNetworkInfo != null) {
		            return mWiFiNetworkInfo.isAvailable();
		        }
		    }
		    return false;
		}
		
		
		/**
		 * 点击事件
		 */
		@Override
		public void onClick(View v) {
			// A click on back finishes the activity; a click on the next button validates the
			// input and, if it passes, starts registration.
			switch (v.getId()) {
			case R.id.back_ly:
				// 返回
				this.finish();
				// Build.VERSION.SDK is parsed to an int; the exit animation is applied only above
				// API level 5.
				if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
					this.overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
				}
				break;
			case R.id.user_register_phone_btn_next:
				String name = usernameEt.getText().toString();
				String phone = phoneNumberEt.getText().toString();
				String pwd = pwdEt.getText().toString();
				// Checks run in a fixed order and only the first failure is reported: empty name,
				// name over 12 characters, a space in the name, empty phone, phone rejected by
				// isMobileNO, empty password, password under 6 characters, then password rejected
				// by isVaildPwd. For example, a 13-character name shows tip3 even when the phone
				// is empty.
				if(name==null||"".equals(name)){
					Toast.makeText(getApplicationContext(), getString(R.string.phone_register_tip2),Toast.LENGTH_SHORT).show();
					// Returns directly, while later failures fall through to the break; both end
					// the click without starting a request.
					return ;
				}
				if (name.length() > 12) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.phone_register_tip3), Toast.LENGTH_SHORT)
							.show();
				}else if(name.contains(" ")){
					Toast.makeText(getApplicationContext(),
						getString(R.string.phone_register_tip9), Toast.LENGTH_SHORT)
						.show();
				}else if(phone==null||"".equals(phone)){
					Toast.makeText(getApplicationContext(), getString(R.string.phone_register_tip4),Toast.LENGTH_SHORT).show();
				}else if (!StringUtils.isMobileNO(phone)) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.phone_register_tip5), Toast.LENGTH_SHORT)
							.show();
				}else if(pwd==null||"".equals(pwd)){
					Toast.makeText(getApplicationContext(), getString(R.string.phone_register_tip6),Toast.LENGTH_SHORT).show();
				} else if (pwd.length() < 6) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.phone_register_tip7), Toast.LENGTH_SHORT)
							.show();
				} else if(!StringUtils.isVaildPwd(pwd)) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.phone_register_tip10), Toast.LENGTH_SHORT)
								.show();
				}else{
					
					InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
					// Uses the password field's window token to hide the soft keyboard before the
					// dialog is shown.
					imm.hideSoftInputFromWindow(pwdEt.getWindowToken(), 0);
					
					dialog = new CustomDialog(this, R.style.AskDialogStyle, CustomDialog.AlertType.DIALOG_RRGIST);
					dialog.show();
					//set tag
					Set<String> tagSet =  new LinkedHashSet<String>();
					// The tag set holds only the device id, and a null alias is passed; the
					// completion callback is this activity's gotResult.
					tagSet.add(deviceId);
					JPushInterface.setAliasAndTags(this, null, tagSet, this);
					// The JPush call and the registration request are both started here, and
					// neither waits for the other.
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
			// Only the back key finishes the activity with the exit animation; every key, back
			// included, returns false.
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
		 * Sends the entered values together with mTimeZone and deviceId. Code "1" first saves the
		 * user name, password, auto-login flag "1" and login type 0 to preferences, then posts 1.
		 * Code "101" posts 2 and code "9" posts 3. A null result, any other code or an exception
		 * posts 5.
		 */
		Runnable runnable = new Runnable() { 
			public void run() { 
					try {
						// 发送请求
						UserResult result = new HttpRegistPhone(getApplicationContext()).regist(usernameEt.getText().toString(),pwdEt.getText().toString(),phoneNumberEt.getText().toString(),mTimeZone,deviceId);
						if (result != null && "1".equals(result.getResultCode())) {
							userP.setUserName(usernameEt.getText().toString());
							userP.setPwd(pwdEt.getText().toString());
							userP.setAutoLoginFlag("1");
							userP.setLoginType(0);
							handler.sendEmptyMessage(1);
						} else if (result != null
								&& "101".equals(result.getResultCode())) {
							handler.sendEmptyMessage(2);
						}else if(result != null && "9".equals(result.getResultCode())){
							handler.sendEmptyMessage(3);
						}else {
							handler.sendEmptyMessage(5);
						}
					} catch (Exception e) {
						handler.sendEmptyMessage(5);
						Thread.currentThread().interrupt();
					}
			                      
			} 
		};
		/**
		 * Runs on the main thread, and every known message cancels the progress dialog first.
		 * Message 1 then opens RegisterVerfiryActivity, while 2, 3 and 5 each show a different
		 * toast.
		 */
		private Handler handler = new Handler() { 
			@Override 
			public void handleMessage(Message msg) { 
				switch (msg.what) { 
				case 1: 
					dialog.cancel();
					Intent i = new Intent(getApplicationContext(),
							RegisterVerfiryActivity.class);
					// Extra keys are spelled as shown, including passward, and the receiving
					// screen must look them up with the same strings. The values are the field
					// contents when the reply arrives.
					i.putExtra("phoneNumber", phoneNumberEt.getText().toString());
					i.putExtra("userName", usernameEt.getText().toString());
					i.putExtra("passward", pwdEt.getText().toString());
					i.putExtra("zone", mTimeZone);
					i.putExtra("deviceId", deviceId);
					startActivity(i);
					if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
						overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
					}
					break;
				case 2: 
					dialog.cancel();
					Toast.makeText(getApplicationContext(),PhoneRegistActivity.this
							.getString(R.string.phone_register_tip1), 2000).show();
					break;
				case 3 :
					dialog.cancel();
					Toast.makeText(getApplicationContext(),PhoneRegistActivity.this
							.getString(R.string.phone_register_tip8), 2000).show();
					break;
				case 5 :
					dialog.cancel();
					Toast.makeText(getApplicationContext(), PhoneRegistActivity.this.getResources().getString(R.string.to6), 2000).show();
				break;
				default: 
					break; 
				} 
			
				super.handleMessage(msg); 
			}  

		}; 
		/**
		 * 
		 * 邮箱注册页面
		 * @param view
		 */
		public void emailReg(View view) {
			// Opens RegistActivity with the forward transition, keeping this screen on the back
			// stack.
			Intent i = new Intent(this.getApplicationContext(),
					RegistActivity.class);
			startActivity(i);
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
			}
		}

		/**
		 * Receives the outcome of setAliasAndTags; nothing is done with it, so the registration
		 * flow does not depend on the tag call succeeding.
		 */
		@Override
		public void gotResult(int arg0, String arg1, Set<String> arg2) {
			
			
		}

	
}
