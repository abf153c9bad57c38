/*
 * Shows the stored diagnosis result and lets the user mail it to support. onCreate builds the
 * page, fills the list from the result read through DBManager, and posts a dimming popup; tapping
 * its button opens the system settings. The title button opens a second popup for the user's email
 * and name, and its confirm button checks the address before sending the mail on a new thread.
 * sendEmail reports back through the Handler field: message 1 shows a success popup whose button
 * closes the page, and a failure shows a toast on the UI thread. Each popup dims the window to
 * half opacity, and onDismiss restores it.
 */
package com.yz.rc.diagnosis.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.yz.rc.common.data.DBManager;
import com.yz.rc.config.activity.WifiAdmin;
import com.yz.rc.user.util.EmailCheck;
import com.yz.uh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名称：SendEmailActivity类描述：诊断-发送邮件
 */
public class SendEmailActivity extends Activity implements View.OnClickListener, PopupWindow.OnDismissListener {

	private LinearLayout backLy;
	private TextView titleRightBtn;// 发送邮件按钮
	private ListView allLv;// 所有的list
	private AllAdapter allLvAdapter;
	private TextView emailTitleTv;// 标题
	/**
	 * Read from the database once in getData. Both the list adapter and sendEmail read their
	 * values from it.
	 */
	private ResultBean resultBean;// 诊断结果的bean
	private DBManager dbManager;// 数据库操作的类
	private List<String> errorItemList = new ArrayList<String>();// 错误的item
	private PopupWindow alarmPop;
	private WifiAdmin wifiAdmin;// wifiAdmin管理器
	private List<ScanResult> mWifiList;// 搜寻到的wifi列表
	private List<WifiConfiguration> mWifiConfiguration;// 找到的配置好的wifi列表
	private List<WifiConfiguration> mWifiConfigurationCanUse = new ArrayList<WifiConfiguration>();// 可以用的wifi列表
	private static final int detchTime = 5;// 等待布局完成的重试间隔(毫秒)
	private PopupWindow inputEmailMsgPop;// 输入邮箱信息的popwindow
	/**
	 * These two fields are looked up again each time the input popup is shown, so they refer to
	 * the last inflated view. sendEmail reads them from a background thread.
	 */
	private EditText emailAddressEt;// 邮箱的edittext
	private EditText namEt;// 名字的edittext
	private PopupWindow sendSuccessPop;// 发送成功的popwindow

	/**
	 * Has no message handling of its own. It is only used to post, and post again, the runnable in
	 * showAlarmPop on the main thread.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * 新的handler
	 */
	private Handler Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.diagnosis_send_email_pop_emial_msg_name_et), 2000).show();
				break;
			case 1:
				showSendSuccessPop();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉自定义标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.diagnosis_send_email_page);

		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		dbManager = new DBManager(this);// 数据库的对象

		titleRightBtn = (TextView) super.findViewById(R.id.tv);
		titleRightBtn.setOnClickListener(this);

		emailTitleTv = (TextView) super.findViewById(R.id.send_email_content_title_tv);
		allLv = (ListView) super.findViewById(R.id.diagnosis_send_email_error_lv);

		// 获取数据
		getData();
		wifiAdmin = new WifiAdmin(this);

		showAlarmPop();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// 查询诊断结果
		resultBean = dbManager.queryResultBean();
		// queryResultBean must return a non-null bean, because its gateway SN is read at once. The
		// title is the prefix resource, then the SN, then the suffix resource.
		emailTitleTv.setText(getResources().getString(R.string.diagnosis_send_email_email_title_ly_tv_1) + resultBean.getGateWaySn() + getResources().getString(R.string.diagnosis_send_email_email_title_ly_tv_3));

		allLvAdapter = new AllAdapter(this, resultBean);
		allLv.setAdapter(allLvAdapter);
	}

	// 搜索wifi打开列表并连接
	private void getWifi() {
		new Thread() {
			@Override
			public void run() {
				// 本手机搜索到的Wifi
				wifiAdmin.startScan();
				mWifiList = wifiAdmin.getWifiList();
				List<String> list = new ArrayList<String>();
				for (ScanResult scanResult : mWifiList) {
					list.add(scanResult.SSID.toString());
				}
				System.out.println("list\u951b\ufffd" + list.size());
				// 本手机配置好的Wifi
				mWifiConfiguration = wifiAdmin.getConfiguration();
				List<String> list1 = new ArrayList<String>();
				for (WifiConfiguration wifiConfiguration : mWifiConfiguration) {
					list1.add(wifiConfiguration.SSID.substring(1, wifiConfiguration.SSID.length() - 1));
				}
				System.out.println("list1\u951b\ufffd" + list1.size());

				List<String> list2 = new ArrayList<String>();
				// 两者进行比较
				for (String ssid : list) {
					for (String ssid1 : list1) {
						if (ssid.equals(ssid1)) {
							list2.add(ssid);
						}
					}
				}

				// 拿到了已经保存好的，本地手机连接的
				System.out.println("list2\u951b\ufffd" + list2.size());

				List<String> list3 = new ArrayList<String>();
				for (String string : list2) {
					if (string.matches("^AP_(.+)$")) {
						System.out.println("pi pei");
						list3.add(string);
					}
				}

				list2.removeAll(list3);
				for (String string : list2) {
					System.out.println("\u93c8\ufffd\u935a\u5e9d\u8d1f\u951b\ufffd" + string);
				}

				List<WifiConfiguration> list4 = new ArrayList<WifiConfiguration>();
				for (WifiConfiguration wifiConfiguration : mWifiConfiguration) {
					for (String string : list2) {
						if (string.equals(wifiConfiguration.SSID.substring(1, wifiConfiguration.SSID.length() - 1))) {
							list4.add(wifiConfiguration);
						}
					}
				}

				System.out.println("\u5bee\ufffd\u6fee\u5b2d\u7e5b\u93ba\u30e7\u7d89\u7f01\ufffd");
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				wifiAdmin.addNetwork(list4.get(0));
				super.run();
			}
		}.start();
	}

	/**
	 * 发送email
	 */
	private void sendEmail() {
		try {
			// Runs on a background thread (see onClick); network work must stay off the main
			// thread.
			// The mail account is read from the settings mail.user and mail.password.
			GMailSender sender = new GMailSender(System.getProperty("mail.user", "sender@mail.example"), System.getProperty("mail.password", "YOUR_PASSWORD"));
			// The subject is "sn <SN> test report". The body has one "Label:value" line per result
			// field, followed by the email and name the user typed.
			sender.sendMail("sn " + resultBean.getGateWaySn() + " test report", "Sn:" + resultBean.getGateWaySn() + "\n" + "SSID:" + resultBean.getSsid() + "\n" + "IP address AP:" + resultBean.getInvertorIp() + "\n" + "MAC address AP:" + resultBean.getInvertorMac() + "\n" + "Router SSID:"
					+ resultBean.getWifiSsid() + "\n" + "MAC address:" + resultBean.getWifiMac() + "\n" + "IP address:" + resultBean.getWifiIp() + "\n" + "Inverter:" + resultBean.getNbqConnect() + "\n" + "Romote server A:" + resultBean.getServerConnect() + "\n"
					+ "Email address:" + emailAddressEt.getText().toString() + "\n" + "name:" + namEt.getText().toString(), "sender@mail.example", "support@support.example");
			// The code does not touch views here because it runs off the main thread. Message 1
			// makes the main-thread Handler show the success popup.
			Handler.sendEmptyMessage(1);
		} catch (Exception e) {
			Log.e("SendMail", e.getMessage(), e);
			// The toast text is the send-failed resource string followed by the exception message.
			final String message = getString(R.string.send_email_activity_send_failed) + e.getMessage();
			// 在后台线程中调用，Toast需在主线程显示
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * 显示alarmpop
	 */
	private void showAlarmPop() {
		View pv = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.diagnosis_send_email_bottom_pop_alarm, null);
		// 我知道了按钮
		Button myTurnOfflineSureBtn = (Button) pv.findViewById(R.id.diagnosis_send_email_alarm_i_know_btn);
		myTurnOfflineSureBtn.setOnClickListener(this);
		if (alarmPop == null) {
			// Built only once and kept in the field. The true flag makes the popup focusable so it
			// receives input.
			alarmPop = new PopupWindow(pv, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			alarmPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			alarmPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			alarmPop.setAnimationStyle(R.style.popuStyle);
			alarmPop.setBackgroundDrawable(new BitmapDrawable());
		}

		// showAtLocation needs a laid-out anchor, but this runs from onCreate before layout. The
		// runnable checks config_page_layout for a non-zero size and posts itself again every
		// detchTime ms until that is true. For example, the first run sees width 0 and re-posts,
		// and a later run after layout shows the popup.
		Runnable showPopWindowRunnable = new Runnable() {
			@Override
			public void run() {
				View configPageLayout = SendEmailActivity.this.findViewById(R.id.config_page_layout);
				if (configPageLayout != null && configPageLayout.getWidth() > 0 && configPageLayout.getHeight() > 0) {
					alarmPop.showAtLocation((View) findViewById(R.id.config_page_layout), Gravity.BOTTOM, 0, 0);
					uiHandler.removeCallbacks(this);
				} else {
					uiHandler.postDelayed(this, detchTime);
				}
			}
		};

		uiHandler.post(showPopWindowRunnable);

		// Dims the whole activity window to half opacity behind the popup. onDismiss sets the
		// alpha back to 1.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		alarmPop.setOnDismissListener(this);
	}

	/**
	 * 显示输入邮箱信息的pop
	 */
	private void showInputEmailMsgPop() {
		// A fresh view is inflated on every call so the text fields start empty.
		View pv = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.diagnosis_send_email_bottom_pop_input_email_msg, null);

		// 邮箱edittext
		emailAddressEt = (EditText) pv.findViewById(R.id.diagnosis_send_email_my_email_et);
		namEt = (EditText) pv.findViewById(R.id.diagnosis_send_email_name_et);

		// 确定按钮
		Button confirmButton = (Button) pv.findViewById(R.id.diagnosis_send_email_pop_input_email_msg_confirm_btn);
		confirmButton.setOnClickListener(this);

		if (inputEmailMsgPop == null) {
			inputEmailMsgPop = new PopupWindow(pv, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			inputEmailMsgPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			inputEmailMsgPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			inputEmailMsgPop.setAnimationStyle(R.style.popuStyle);
			inputEmailMsgPop.setBackgroundDrawable(new BitmapDrawable());
		}
		// A reused popup shows the view whose fields were just looked up.
		inputEmailMsgPop.setContentView(pv);

		// Shown at once because the anchor has been laid out by the time the title button can be
		// tapped.
		inputEmailMsgPop.showAtLocation((View) findViewById(R.id.config_page_layout), Gravity.BOTTOM, 0, 0);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		inputEmailMsgPop.setOnDismissListener(this);
	}

	/**
	 * 显示发送成功的pop
	 */
	private void showSendSuccessPop() {
		// Reached only through Handler message 1, so it runs on the main thread after sendEmail
		// succeeds.
		View pv = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.diagnosis_send_email_bottom_pop_send_success, null);

		// 确定按钮
		Button confirmButton = (Button) pv.findViewById(R.id.diagnosis_send_email_pop_success_btn);
		confirmButton.setOnClickListener(this);

		if (sendSuccessPop == null) {
			sendSuccessPop = new PopupWindow(pv, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			sendSuccessPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			sendSuccessPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			sendSuccessPop.setAnimationStyle(R.style.popuStyle);
			sendSuccessPop.setBackgroundDrawable(new BitmapDrawable());
		}

		sendSuccessPop.showAtLocation((View) findViewById(R.id.config_page_layout), Gravity.BOTTOM, 0, 0);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		sendSuccessPop.setOnDismissListener(this);
	}

	/**
	 * Dispatches by view id across the back row, the title button and the buttons of the three
	 * popups.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_ly) {
			finish();
		} else if (v.getId() == R.id.diagnosis_send_email_alarm_i_know_btn) {
			// 我知道了按钮
			alarmPop.dismiss();
			// Build.VERSION.SDK is the API level as a string. Above 10 opens the general settings
			// screen, otherwise the wireless settings screen; on API 19, for example, 19 > 10
			// selects ACTION_SETTINGS.
			if (Integer.valueOf(Build.VERSION.SDK) > 10) {
				startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
			} else {
				startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			}
		} else if (v.getId() == R.id.tv) {
			// 发送邮件按钮
			showInputEmailMsgPop();
		} else if (v.getId() == R.id.diagnosis_send_email_pop_input_email_msg_confirm_btn) {
			// 确定按钮
			// 是否为空
			if (emailAddressEt.getText() != null && !"".equals(emailAddressEt.getText().toString())) {
				// 验证邮箱格式
				if (EmailCheck.isEmail(emailAddressEt.getText().toString())) {
					// The success popup is shown once the mail is sent; a failure shows a toast.
					inputEmailMsgPop.dismiss();

					// Only a non-empty address that passes EmailCheck.isEmail gets here. The name
					// field is sent as typed, without any check.
					new Thread() {
						@Override
						public void run() {
							sendEmail();
							super.run();
						}
					}.start();
				} else {
					// The address is non-empty but fails the format check. The popup stays open so
					// the user can correct it.
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_regist_email_error_toast), 1000).show();
				}
			} else {
				System.out.println("wei kong");
				// For a null or empty address, message 0 makes the Handler show the empty-field
				// toast.
				Handler.sendEmptyMessage(0);
			}
		} else if (v.getId() == R.id.diagnosis_send_email_pop_success_btn) {
			// Closing the success popup also ends the activity.
			sendSuccessPop.dismiss();
			this.finish();
		}
	}

	@Override
	public void onDismiss() {
		// Shared by all three popups. It undoes the 0.5 alpha that each show method sets.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}

}
