/*
 * Lets the user edit their username, send it to the server and then return to SelfInfoActivity.
 * The profile arrives in the "selfInfoList" extra as five strings in this order: username, pwd,
 * email, photo, phone. selfInfo holds the values passed back on return, and selfInfoParam holds
 * the values sent to the server. Saving shows a loading dialog and runs the request on a pool
 * thread, which posts a result code to the handler. The back button, the back key and a successful
 * save all rebuild the same five-element list in the same order.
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
import android.view.View.OnClickListener;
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
import com.yz.uh.R;

import java.util.ArrayList;

public class ChangeUsernameActivity extends Activity implements OnClickListener {

	private LinearLayout backLy;
	private RelativeLayout suggestRl;
	private EditText userNameEt;
	private Button saveBtn;
	private UserPreference userP;
	private SelfInfo selfInfo = new SelfInfo();// 个人信息，传到下个页面
	/**
	 * Phone is never copied into this object in onCreate, so only username, pwd, email and photo
	 * come from the incoming list.
	 */
	private SelfInfo selfInfoParam = new SelfInfo();// 个人信息，传到服务端的参数
	private CustomDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is set, so this line
		// must stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_change_username_page);
		// Indexes 0 to 4 are read directly, so the extra must hold at least five entries or get
		// throws IndexOutOfBoundsException.
		ArrayList<String> selfInfoList = getIntent().getStringArrayListExtra("selfInfoList");
		selfInfo.setUsername(selfInfoList.get(0));
		selfInfo.setPwd(selfInfoList.get(1));
		selfInfo.setEmail(selfInfoList.get(2));
		selfInfo.setPhoto(selfInfoList.get(3));
		selfInfo.setPhone(selfInfoList.get(4));
		selfInfoParam.setUsername(selfInfo.getUsername());
		selfInfoParam.setPwd(selfInfo.getPwd());
		selfInfoParam.setEmail(selfInfo.getEmail());
		selfInfoParam.setPhoto(selfInfo.getPhoto());
		initView();
	}

	private void initView() {
		// Supplies the user id and token for the request and receives the new name after a
		// successful save.
		userP = UserPreference.initInstance(this);
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		userNameEt = (EditText)findViewById(R.id.username_et);
		userNameEt.setText(selfInfo.getUsername());
		userNameEt.addTextChangedListener(new AddTextChanged());
		saveBtn = (Button)findViewById(R.id.save_btn);
		saveBtn.setOnClickListener(this);
	}

	class AddTextChanged implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Save is enabled only while the field holds at least one character, so clearing the
			// field disables it.
			if (userNameEt.getText().length() >= 1) {
				saveBtn.setEnabled(true);
			} else {
				saveBtn.setEnabled(false);
			}
		}

	}
	
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back_ly:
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
			// Build.VERSION.SDK is the API level as a string; it is parsed here, and the custom
			// transition is applied only above level 5.
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
			break;
		case R.id.save_btn:
			// The name is stored before the length check, so a rejected name stays in
			// selfInfoParam until the next click overwrites it.
			selfInfoParam.setUsername(userNameEt.getText().toString());

			// Names of 12 or more characters are refused with a toast and no request; an
			// 11-character name passes and a 12-character one stops here.
			if (userNameEt.getText().toString().length() >= 12) {
				Toast.makeText(getApplicationContext(), ChangeUsernameActivity.this.getString(R.string.change_user_name_activity_zhishaoshiergezifu), 2000).show();
				return;
			}
			dialog = new CustomDialog(ChangeUsernameActivity.this, R.style.AskDialogStyle, CustomDialog.AlertType.DIALOG_LOADING);
			dialog.show();
			// The request runs off the UI thread, and the handler closes the dialog, so dialog
			// must be assigned before any message can arrive.
			ThreadPoolUtils.execute(runnable);
			break;
		}
	}

	// 修改用户信息
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				HttpModifyUserInfo getHttpModifyUserInfo = new HttpModifyUserInfo(getApplicationContext());
				// Server result "1" posts message 1 (success), "2" posts 3 (log in again), and any
				// other non-null value posts 2; a null result posts nothing.
				String result = getHttpModifyUserInfo.modifyUserInfo(userP.getUserId(), userP.getUserToken(), selfInfoParam, "1");
				if (result != null && "1".equals(result)) {
					handler.sendEmptyMessage(1);
				} else if (result != null && "2".equals(result)) {
					handler.sendEmptyMessage(3);//提示重新登陆
				} else if (result != null) {
					handler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				// An exception is reported to the handler, which closes the loading dialog.
				handler.sendEmptyMessage(4);
				Thread.currentThread().interrupt();
			}
		}
	};
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dialog.cancel();
				// The stored name and selfInfo change only after the server confirms, so the list
				// sent back carries the new name.
				userP.setUserName(selfInfoParam.getUsername());// 设置共享参数
				selfInfo.setUsername(selfInfoParam.getUsername());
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
				if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
					overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
				}
				break;
			case 2:
				dialog.cancel();
				Toast.makeText(getApplicationContext(), ChangeUsernameActivity.this.getString(R.string.change_user_name_activity_gaiyonghuyijingzhuce), 2000).show();
				break;
			case 3:
				dialog.cancel();
				Toast.makeText(getApplicationContext(), ChangeUsernameActivity.this.getString(R.string.common_request_error), 2000).show();
				// Message 3 matches server code "2"; after the toast, an OtherLoginHandler is
				// constructed with this activity.
				new OtherLoginHandler(ChangeUsernameActivity.this);
				break;
			case 4:
				dialog.cancel();
				Toast.makeText(getApplicationContext(), ChangeUsernameActivity.this.getString(R.string.common_request_error), 2000).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 监听返回键,跳转到SelfInfoActivty页面
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent intent;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 跳转到用户信息页面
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
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
			break;
		}
		// Returns false for every key, including back, after it has handled the key here.
		return false;
	}

}
