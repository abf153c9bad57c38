/*
 * Lets the user pick which device to set up, either from a server list on the manager tab or by
 * choosing a device type on the user tab, and then moves on to ConfigRouter1. Opening the page and
 * tapping the manager tab both show a loading dialog and run runnable on the thread pool. Runnable
 * stores the fetched list in deviceList and posts codes to handler, which on code 1 binds the list
 * to lv through ConfigDeviceLvAdapter. Each path into ConfigRouter1 first writes a device-type
 * code with setIsWhatReco, which the help screens later read to pick their images.
 */
package com.yz.rc.config.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.errhandler.OtherLoginHandler;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.device.activity.Device;
import com.yz.rc.device.http.HttpGetConfigDevice;
import com.yz.uh.R;

import java.util.ArrayList;
import java.util.List;

public class ConfigRouter0 extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private LinearLayout backLy;
	private TextView mManagerTv, mUserTv, mInfoTv;
	private ImageView mManagerBgIv, mUserBgIv;
	private CustomDialog dialog;
	private ConfigDeviceLvAdapter adapter;
	private ListView lv;
	private List<Device> deviceList;
	private LinearLayout mLyByType = null;
	private UserPreference userP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.config_router0_page);

		initView();
	}

	private void initView() {
		userP = UserPreference.initInstance(this);
		userP.setConfigCount("0");

		// 事件监听
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		// 选择类型
		mLyByType = (LinearLayout) findViewById(R.id.config_route_zero_ly_by_type);
		// 管理员
		mManagerTv = (TextView) super.findViewById(R.id.manager_tv);
		mManagerTv.setOnClickListener(this);
		// 用户
		mUserTv = (TextView) super.findViewById(R.id.user_tv);
		mUserTv.setOnClickListener(this);
		// 管理员底部滚动条
		mManagerBgIv = (ImageView) super.findViewById(R.id.managerbg_iv);
		// 用户底部滚动条
		mUserBgIv = (ImageView) super.findViewById(R.id.userbg_iv);
		// 顶部提示
		mInfoTv = (TextView) super.findViewById(R.id.info_tv);
		// 配置线路列表
		lv = (ListView) super.findViewById(R.id.lv);
		// 管理员默认加载配置线路列表
		dialog = new CustomDialog(this, R.style.AskDialogStyle,
				CustomDialog.AlertType.DIALOG_LOADING);
		dialog.show();
		ThreadPoolUtils.execute(runnable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			finish();
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
			break;
		case R.id.manager_tv:
			// The manager tab hides the type chooser, shows the list and fetches it again; each
			// tap builds a new dialog into the shared field.
			mManagerBgIv.setVisibility(View.VISIBLE);
			mUserBgIv.setVisibility(View.INVISIBLE);
			mManagerTv.setTextColor(getResources().getColor(
					R.color.common_bg));
			mUserTv.setTextColor(getResources()
					.getColor(R.color.text_co));
			mInfoTv.setText(getString(R.string.configroute0_tip1));
			mLyByType.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			// 管理员默认加载配置线路列表
			dialog = new CustomDialog(this, R.style.AskDialogStyle,
					CustomDialog.AlertType.DIALOG_LOADING);
			dialog.show();
			ThreadPoolUtils.execute(runnable);
			break;
		case R.id.user_tv:
			// The user tab swaps in the type chooser and hides the list without sending any
			// request.
			mManagerBgIv.setVisibility(View.INVISIBLE);
			mUserBgIv.setVisibility(View.VISIBLE);
			mUserTv.setTextColor(getResources().getColor(R.color.common_bg));
			mManagerTv.setTextColor(getResources().getColor(
					R.color.text_co));
			mInfoTv.setText(getString(R.string.configroute0_tip2));
			mLyByType.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);

			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}

		return false;
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				deviceList = new HttpGetConfigDevice(getApplicationContext())
						.getList(userP.getUserId(), userP.getUserToken());
				// Waits about a second after the reply before posting, so the loading dialog stays
				// up at least that long.
				Thread.sleep(1000);
				if (deviceList == null && "".equals(deviceList)) {
					handler.sendEmptyMessage(2);
				} else if (deviceList.size() > 0) {
					// Handler code 13 shows the logged-elsewhere dialog; 14 has no case below, so it
					// only reaches the default branch.
					if ("1".equals(deviceList.get(0).getIsErrData())) {
						// Sent before message 1, so on the main queue the other-login dialog is
						// created before the list is bound; the list is still shown.
						handler.sendEmptyMessage(13);
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(1);
					}
				} else {
					handler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				// On any failure the list becomes empty instead of staying null, so the adapter
				// built on message 1 has a list to show.
				deviceList = new ArrayList<Device>();
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(14);
				Thread.currentThread().interrupt();
			}

		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// 管理员默认加载配置线路列表
				dialog.cancel();
				adapter = new ConfigDeviceLvAdapter(getApplicationContext(),
						deviceList);
				lv.setAdapter(adapter);
				// Item clicks are wired only after a load, so onItemClick indexes the same
				// deviceList the rows were built from.
				lv.setOnItemClickListener(ConfigRouter0.this);
				break;
			case 13:
				new OtherLoginHandler(ConfigRouter0.this);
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

	/**
	 * one through seven store the codes "0" to "6" in that order and then open ConfigRouter1; each
	 * takes a View so a layout onClick attribute can name it.
	 */
	public void one(View view) {
		UserPreference.initInstance(getApplicationContext())
				.setIsWhatReco("0");
		startToConfigRouter1();
	}

	public void two(View view) {
		UserPreference.initInstance(getApplicationContext())
				.setIsWhatReco("1");
		startToConfigRouter1();
	}

	public void three(View view) {
		UserPreference.initInstance(getApplicationContext())
				.setIsWhatReco("2");
		startToConfigRouter1();
	}

	public void four(View view) {
		UserPreference.initInstance(getApplicationContext())
				.setIsWhatReco("3");
		startToConfigRouter1();
	}

	public void five(View view) {
		UserPreference.initInstance(getApplicationContext())
				.setIsWhatReco("4");
		startToConfigRouter1();
	}

	public void six(View view) {
		UserPreference.initInstance(getApplicationContext())
				.setIsWhatReco("5");
		startToConfigRouter1();
	}

	public void seven(View view) {
		UserPreference.initInstance(getApplicationContext())
				.setIsWhatReco("6");
		startToConfigRouter1();
	}

	private void startToConfigRouter1() {
		// ConfigRouter0 is not finished, so going back from ConfigRouter1 returns to this chooser.
		Intent intent = new Intent(getApplicationContext(), ConfigRouter1.class);
		startActivity(intent);
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is the clicked row's position, used directly as an index into deviceList.
		Device d = deviceList.get(arg2);
		String sn = d.getSn();
		// The serial is stored through setAddSn whatever its prefix.
		userP.setAddSn(sn);
		// 由sn区分当前是哪种路由器
		if (sn.substring(0, 2).equals("02")) {
			UserPreference.initInstance(getApplicationContext()).setIsWhatReco(
					"1");
		} else if ("00".equals(sn.substring(0, 2))
				|| "01".equals(sn.substring(0, 2))) {
			UserPreference.initInstance(getApplicationContext()).setIsWhatReco(
					"0");
		} else if ("03".equals(sn.substring(0, 2))) {
			UserPreference.initInstance(getApplicationContext()).setIsWhatReco(
					"2");
		} else if ("07".equals(sn.substring(0, 2))) {
			UserPreference.initInstance(getApplicationContext()).setIsWhatReco(
					"3");
		} else if ("08".equals(sn.substring(0, 2))) {
			UserPreference.initInstance(getApplicationContext()).setIsWhatReco(
					"4");
		} else if ("09".equals(sn.substring(0, 2))) {
			UserPreference.initInstance(getApplicationContext()).setIsWhatReco(
					"5");
		} else if ("04".equals(sn.substring(0, 2))) {
			UserPreference.initInstance(getApplicationContext()).setIsWhatReco(
					"6");
		}

		// Runs for every row, whether or not its prefix matched.
		startToConfigRouter1();
	}

}
