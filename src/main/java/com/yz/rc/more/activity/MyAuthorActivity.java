/*
 * Lists devices tied to the user's authorizations, either as manager (param "2") or as user (param
 * "1"). Loading happens on the thread pool with a loading dialog shown. runnable fetches the list
 * for the current param and then posts code 1 so the handler binds a new AutherlvAdapter. Tapping
 * the manager or user tab changes param, swaps the tab highlight and info text, and runs runnable
 * again. Back, from the header or the key, returns to MainActivity.
 */
package com.yz.rc.more.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.device.activity.Device;
import com.yz.rc.device.activity.MainActivity;
import com.yz.rc.device.http.HttpDeviceList;
import com.yz.rc.user.util.EmailCheck;
import com.yz.uh.R;

import java.util.ArrayList;
import java.util.List;

public class MyAuthorActivity extends Activity implements View.OnClickListener {
	private LinearLayout backLy;

	private EditText emailEt;

	private TextView managerTv;
	private ImageView managerBgIv;
	private TextView userTv;
	private ImageView userBgIv;
	private TextView infoTv;

	private ListView lv;

	private CustomDialog dialog;

	/**
	 * Written by the worker thread and read by the handler when it builds the adapter.
	 */
	private List<Device> deviceList;

	private AutherlvAdapter adapter;

	private UserPreference userP;

	// "2": 管理者, "1": 使用者
	private String param = "2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Must be requested before setContentView to take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_myauthor_page);

		initView();
	}

	private void initView() {

		userP = UserPreference.initInstance(MyAuthorActivity.this);

		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);

		managerTv = (TextView) super.findViewById(R.id.manager_tv);
		managerTv.setOnClickListener(this);

		userTv = (TextView) super.findViewById(R.id.user_tv);
		userTv.setOnClickListener(this);

		managerBgIv = (ImageView) super.findViewById(R.id.managerbg_iv);
		userBgIv = (ImageView) super.findViewById(R.id.userbg_iv);
		infoTv = (TextView) super.findViewById(R.id.info_tv);

		lv = (ListView) super.findViewById(R.id.lv);

		dialog = new CustomDialog(MyAuthorActivity.this, R.style.AskDialogStyle,
				CustomDialog.AlertType.DIALOG_LOADING);
		dialog.show();
		ThreadPoolUtils.execute(runnable);

	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				System.out.println("\u5bee\ufffd\u6fee\u5b2d\ue1ec\u59f9\u50a6\u7d12");
				deviceList = new HttpDeviceList(getApplicationContext()).getList(
						userP.getUserId(), userP.getUserToken(), param);
				// Waits one second after the reply before posting the result.
				Thread.sleep(1000);
				System.out.println("\u7481\u60e7\ue62c\u6d93\ufffd=" + String.valueOf(deviceList));
				if (deviceList == null && "".equals(deviceList)) {
					handler.sendEmptyMessage(2);
				} else {
					// When the first device has isErrData "1", code 13 is posted ahead of 1. The
					// handler has no case for 13, so only code 1 changes the screen.
					if (deviceList.size() > 0) {

						if ("1".equals(deviceList.get(0).getIsErrData())) {
							handler.sendEmptyMessage(13);
							handler.sendEmptyMessage(1); // 查询成功
						} else {
							handler.sendEmptyMessage(1); // 查询成功
						}

					} else {
						System.out.println("@#$" + deviceList.size());
						handler.sendEmptyMessage(1); // 查询成功
					}
				}
			} catch (Exception e) {
				System.out.println("\u93c8\u590a\u7d13\u752f\ufffd......");
				// After a failure the list is set to empty, so code 1 still binds an adapter, with
				// no rows.
				deviceList = new ArrayList<Device>();
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(14);
				Thread.currentThread().interrupt();
			}
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// A fresh adapter is made on every load, so switching tabs fully replaces the rows
			// shown.
			case 1:
				dialog.cancel();
				adapter = new AutherlvAdapter(getApplicationContext(), deviceList);
				lv.setAdapter(adapter);

				break;
			case 2:
				dialog.cancel();
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.user_pwd_no_pwd),
						2000).show();

				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(i);
			MyAuthorActivity.this.finish();

			int currentapiVersion = android.os.Build.VERSION.SDK_INT;
			if (currentapiVersion > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}

			break;
		case R.id.manager_tv: // 管理者
			param = "2";
			managerBgIv.setVisibility(View.VISIBLE);
			userBgIv.setVisibility(View.INVISIBLE);
			// The selected tab gets the common_bg color and the other tab gets text_co. The user
			// tab reverses this.
			managerTv.setTextColor(getResources().getColor(R.color.common_bg));
			userTv.setTextColor(getResources().getColor(R.color.text_co));
			// Each tab click shows a new loading dialog and refetches, so repeated clicks queue
			// repeated requests.
			infoTv.setText(getString(R.string.my_author_activity_nishiyixiadeguanlizhe));
			dialog = new CustomDialog(MyAuthorActivity.this,
					R.style.AskDialogStyle, CustomDialog.AlertType.DIALOG_LOADING);
			dialog.show();
			ThreadPoolUtils.execute(runnable);

			break;
		case R.id.user_tv: // 使用者
			param = "1";
			managerBgIv.setVisibility(View.INVISIBLE);
			userBgIv.setVisibility(View.VISIBLE);
			userTv.setTextColor(getResources().getColor(R.color.common_bg));
			managerTv.setTextColor(getResources().getColor(R.color.text_co));
			infoTv.setText(getString(R.string.my_author_activity_nishiyixiadeshiyongzhe));
			dialog = new CustomDialog(MyAuthorActivity.this,
					R.style.AskDialogStyle, CustomDialog.AlertType.DIALOG_LOADING);
			dialog.show();
			ThreadPoolUtils.execute(runnable);

			break;
		case R.id.reset_tv:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(emailEt.getWindowToken(), 0);
			// Runs the same device-list worker once the text passes EmailCheck. Otherwise it shows
			// a short toast.
			if (EmailCheck.isEmail(emailEt.getText().toString())) {
				dialog = new CustomDialog(MyAuthorActivity.this,
						R.style.AskDialogStyle, CustomDialog.AlertType.DIALOG_FORGETPWD);
				dialog.show();

				ThreadPoolUtils.execute(runnable);
			} else {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.user_regist_email_error_toast), 1000)
						.show();
			}

			break;

		default:
			break;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts MainActivity and finishes this screen, matching the back_ly handler, with
		// the transition used only above API level 5.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(i);
			MyAuthorActivity.this.finish();

			int currentapiVersion = android.os.Build.VERSION.SDK_INT;
			if (currentapiVersion > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}
		return false;
	}

}
