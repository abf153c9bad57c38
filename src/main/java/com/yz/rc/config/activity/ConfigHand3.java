/*
 * Runs a Wi-Fi setup screen. It scans nearby networks into WifiBean entries, shows them in a
 * refreshable list and asks for the chosen network's password. It then sends UDP commands that
 * give that network to the unit the phone is joined to, and afterwards checks from the router side
 * whether the unit answers. Worker threads sleep between commands, while ProgressBarThread ticks
 * every 800 ms into updateBarHandler, which ends the run once the bar passes its maximum. The
 * worker threads and the UI thread share list (command replies), sn, ssid and configResult.
 * showPasswordPop must run before showConfigingPop, because it sets the sn and ssid that the
 * command sequence reads.
 */
package com.yz.rc.config.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.device.activity.MainActivity;
import com.yz.rc.device.ui.MyListView;
import com.yz.rc.diagnosis.activity.DiagnosisActivity;
import com.yz.rc.ui.XListView;
import com.yz.rc.ui.XListView.IXListViewListener;
import com.yz.uh.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class ConfigHand3 extends Activity implements OnClickListener, OnDismissListener, OnItemClickListener, IXListViewListener {
	private static final int DATALOGGER_COMMON = 0;
	private static final int DATALOGGER_HF = 1;
	private LinearLayout loadingLy, loadLy;
	private LinearLayout backLy;
	private TextView titleTv;
	private XListView xList;

	private LinearLayout lyConfig;
	private LinearLayout lyUnknowResult;
	private LinearLayout lySuccess;
	private MyListView wifiBeanPullDownLv;
	private LinearLayout titleClickAreaLy;
	private Button refreshBtn, helpBtn, otherNetBtn;
	private LayoutInflater inflater;
	private PopupWindow popupWindowTitle, popupWindowBottomPasswordInput, popupWindowBottomConfiging, popupWindowBottomSuccess, popupWindowBottomUnknowResult, popupWindowBottomHanderInput;
	private ProgressBar progressBar;
	private EditText bottomPopNetMsgPwdEt, nameEt;
	private ConfigingUdpthread configThread;
	private String recoSsid;
	private ProgressBarThread progressBarThread;
	private UserPreference userP;
	private List<ScanResult> scanResultsWifiList;
	private WifiAdmin wifiAdmin;
	private WifiBean selectWifiBean;

	private TextView bottomPopNetMsgSsid;
	private TextView successMsg2Tv, successMsg4Tv;
	private View inputPwdView;
	private View popConfingView;
	private List<WifiBean> wifiList, wifiBeanList;
	private List<ScanResult> apWifiList = new ArrayList<ScanResult>();
	private List<String> apList = new ArrayList<String>();
	private ListView wifiLv, popWifiLv;
	private ConfigChildLvAdapter adapter;
	private int currentPosition = 3;
	private List<String> list = new ArrayList<String>();
	public int flag = 1;
	private ImageView ivProgress;
	private ImageView progressBarIv;
	private String sn = null;
	private String ssid = null;
	// 配置结果
	private String configResult = null;
	private int typeFlag = 0;

	/**
	 * Runs on the UI thread and gets one message per ProgressBarThread tick, with arg1 as the tick
	 * count. Ticks up to the maximum only move the bar. The first tick past it ends the run; for
	 * example, with a maximum of 100, tick 101 comes about 81 s after the start.
	 */
	Handler updateBarHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// When the run ends, the socket is closed even if the command worker is still
			// sleeping, so any sends it makes after that go nowhere.
			if (msg.arg1 > progressBar.getMax()) {
				if (configThread != null) {
					configThread.DisConnectSocket();
				}
				// Stops further ticks; if they kept coming, the next one past the maximum would
				// call dismiss on the popup field, which is nulled just below.
				progressBarThread.flag = true;
				popupWindowBottomConfiging.dismiss();
				// Nulled so that the next showConfigingPop builds a new PopupWindow around the
				// view it freshly inflates, instead of reusing the old one.
				popupWindowBottomConfiging = null;
				ivProgress.setImageResource(R.drawable.config_progress_hand5);
				// 根据配置结果展示不同界面，结果：1为配置成功；0为未知错误
				if ("1".equals(configResult)) {
					lyConfig.setVisibility(View.GONE);
					lySuccess.setVisibility(View.VISIBLE);
				} else {
					lyConfig.setVisibility(View.GONE);
					lyUnknowResult.setVisibility(View.VISIBLE);
				}
			} else {
				progressBar.setProgress(msg.arg1);
			}
			super.handleMessage(msg);
		}
	};

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// 添加隐藏标题(必须在setcontentview之前执行否则出错)
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		super.setContentView(R.layout.config_hand3_page);
		init();
	}

	/**
	 * Binds the page views and the back area, then starts the scan; the network list is filled
	 * later, through handler message 1.
	 */
	private void init() {
		userP = UserPreference.initInstance(ConfigHand3.this);
		lyConfig = (LinearLayout) this.findViewById(R.id.ly_config);
		lyUnknowResult = (LinearLayout) this.findViewById(R.id.ly_unknow_result);
		lySuccess = (LinearLayout) this.findViewById(R.id.ly_success_result);
		ivProgress = (ImageView) this.findViewById(R.id.iv1);
		wifiAdmin = new WifiAdmin(this);
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		loadLy = (LinearLayout) super.findViewById(R.id.loading_ly);
		titleTv = (TextView) super.findViewById(R.id.common_first_title_tv);
		// Records the SSID the phone was on when the page opened.
		recoSsid = wifiAdmin.getSSID();
		getWifiList();
	}

	/**
	 * Turns Wi-Fi on, asks for a scan and turns each returned ScanResult into a WifiBean with
	 * SSID, level as text, key method, cipher and an open flag. The UI is updated only through
	 * handler, after a delay.
	 */
	private void getWifiList() {
		wifiAdmin = new WifiAdmin(getApplicationContext());
		wifiAdmin.openWifi();
		wifiAdmin.startScan();
		List<ScanResult> scanResultsWifiList = wifiAdmin.getWifiList();
		// 获得要添加的wifi列表
		wifiList = new ArrayList<WifiBean>();
		// The local list shadows the field of the same name; wifiList is the only output of this
		// loop.
		for (ScanResult res : scanResultsWifiList) {
			String securityMode = res.capabilities;
			// 获取SSID，密码加密方式
			WifiBean wifiBean = new WifiBean();
			wifiBean.setSsid(res.SSID);// SSID
			wifiBean.setStrength(String.valueOf(res.level));// 信号强度
			// 密码加密方式
			if (res.capabilities.length() >= 14 && res.capabilities.split("]")[0].split("-").length > 2) {
				String youXiao = res.capabilities.split("]")[0];
				wifiBean.setPwMethod(youXiao.split("-")[0].substring(1) + youXiao.split("-")[1]);
				if ("CCMP".equals(youXiao.split("-")[2])) {
					wifiBean.setPwMatch("AES");
				} else {
					wifiBean.setPwMatch(youXiao.split("-")[2]);
				}
			} else if ("[WEP]".equals(res.capabilities) || "[WEP][ESS]".equals(res.capabilities) || "[WEP][WPS]".equals(res.capabilities)) {
				wifiBean.setPwMethod("WEP");
				wifiBean.setPwMatch("");
			}
			// 判断是否为开放网络
			String encrpy = res.capabilities;
			// A 5-char value is open only when it is exactly "[WPS]"; any other 5-char value, such
			// as "[ESS]", leaves isOpen unset.
			if (encrpy.length() == 5) {
				if ("[WPS]".equals(encrpy) || "ESS".equals(encrpy)) {
					wifiBean.setIsOpen("YES");
				}
			} else if (encrpy.length() > 5) {
				if ("[WPS][ESS]".equals(encrpy)) {
					wifiBean.setIsOpen("YES");
				} else {
					wifiBean.setIsOpen("NO");
				}
			} else {
				wifiBean.setIsOpen("YES");
			}
			wifiList.add(wifiBean);
		}
		// Views may be touched only on the UI thread, so this thread just posts message 1 after
		// 1.5 s. Nothing is posted when the scan found no network, and the loading view then stays
		// visible.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1500);
					if (wifiList.size() > 0) {
						handler.sendEmptyMessage(1);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				super.run();
			}
		};
		thread.start();
	}

	private void initSearchWifi() {
		Thread thread = new Thread() {
			public void run() {
				if (wifiBeanList.size() > 0) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				super.run();
			}
		};
		thread.start();
	}

	/**
	 * 输入密码界面
	 */
	private void showPasswordPop() {
		// 注销设备sn
		sn = null;

		LayoutInflater layoutIn = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The view is inflated only when none is cached; the OK branch of onClick nulls it, so
		// each new prompt gets a fresh view, and the SSID label is looked up only at inflate time.
		if (inputPwdView == null) {
			inputPwdView = layoutIn.inflate(R.layout.config_pop_input_net_msg, null);
			bottomPopNetMsgSsid = (TextView) inputPwdView.findViewById(R.id.config_page_net_msg_ssid_tv);
		}
		// Requires selectWifiBean to be set, which onItemClick does before calling this method.
		bottomPopNetMsgSsid.setText(selectWifiBean.getSsid());
		bottomPopNetMsgPwdEt = (EditText) (inputPwdView.findViewById(R.id.config_page_net_msg_pwd_et));
		CheckBox cb = (CheckBox) inputPwdView.findViewById(R.id.showPwd);
		// Switches the field between shown and masked text; both input types keep TYPE_CLASS_TEXT,
		// so only the visibility changes.
		cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					bottomPopNetMsgPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					bottomPopNetMsgPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

				}
			}
		});
		Button btn2 = (Button) (inputPwdView.findViewById(R.id.config_page_net_msg_ok_btn));
		btn2.setOnClickListener(this);

		// Focusable, so the password field can take the soft keyboard; the window resizes to keep
		// the popup above it.
		popupWindowBottomPasswordInput = new PopupWindow(inputPwdView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindowBottomPasswordInput.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindowBottomPasswordInput.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindowBottomPasswordInput.setAnimationStyle(R.style.popuStyle);
		// PopupWindow needs a background before outside touches or the back key can dismiss it on
		// older platform versions.
		popupWindowBottomPasswordInput.setBackgroundDrawable(new BitmapDrawable());
		popupWindowBottomPasswordInput.showAtLocation((View) findViewById(R.id.config_page_layout), Gravity.BOTTOM, 0, 0);

		// Dims the page to half opacity behind the popup; onDismiss puts it back to 1.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		popupWindowBottomPasswordInput.setOnDismissListener(this);
		// Derives the unit's sn from the SSID the phone is on now. Example: "AP_12345" splits on
		// "_" into "AP" and "12345", so sn is "12345"; any other name, with or without "_", is
		// used whole. If no SSID is reported, sn stays null and ssid keeps its earlier value.
		wifiAdmin = new WifiAdmin(this);
		if (wifiAdmin.getSSID() != null) {
			// 连接wifi的名称
			ssid = wifiAdmin.getSSID();
			if (wifiAdmin.getSSID().split("_").length > 1) {
				if (wifiAdmin.getSSID().split("_")[0].equals("AP")) {
					sn = wifiAdmin.getSSID().split("_")[1];
				} else {
					// 连接的sn
					sn = wifiAdmin.getSSID();
				}
			} else {
				// 连接的sn
				sn = wifiAdmin.getSSID();
			}
		}
	}

	/**
	 * 正在配置进度条界面
	 */
	private void showConfigingPop() {
		// Empties the shared reply list so that only replies from this run are checked.
		list.clear();
		LayoutInflater layoutIn = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popConfingView = layoutIn.inflate(R.layout.config_pop_configing, null);
		TextView tv = (TextView) (popConfingView.findViewById(R.id.config_page_input_pwd_content_tv));
		tv.setText(String.format(getString(R.string.confighand3_tip1), sn, selectWifiBean.getSsid()));
		Button btn1 = (Button) (popConfingView.findViewById(R.id.config_page_configing_cancel_btn));
		btn1.setOnClickListener(this);
		progressBar = (ProgressBar) (popConfingView.findViewById(R.id.config_page_progress_bar));

		// The progress thread starts before the worker, so the run's time limit counts from here,
		// however long the UDP steps take.
		progressBarThread = new ProgressBarThread();
		progressBarThread.start();
		// Makes up to five attempts: handshake, wait 2 s, check for replies; each retry adds a 3 s
		// pause, ATQ, 2 s, handshake and 2 s. The checks therefore come at about 2, 9, 16, 23 and
		// 30 s. If none gets a reply, the thread ends quietly and the progress bar decides the
		// outcome.
		Thread thread = new Thread() {
			@Override
			public void run() {
				// The field is set from this worker thread, so cancel and back may still see null
				// at first; that is why they check for null before disconnecting.
				configThread = new ConfigingUdpthread(selectWifiBean, list);

				configThread.ConnectSocket();
				try {
					configThread.sendDataHf();
					Thread.sleep(2000);
					// Any reply at all counts as an answer to the handshake; its content is not
					// checked here.
					if (list.size() > 0) {
						firstDataAfter();
					} else {
						Thread.sleep(3000);
						configThread.sendDataATQ();
						Thread.sleep(2000);
						configThread.sendDataHf();
						Thread.sleep(2000);
						if (list.size() > 0) {
							firstDataAfter();
						} else {
							Thread.sleep(3000);
							configThread.sendDataATQ();
							Thread.sleep(2000);
							configThread.sendDataHf();
							Thread.sleep(2000);
							if (list.size() > 0) {
								firstDataAfter();
							} else {
								Thread.sleep(3000);
								configThread.sendDataATQ();
								Thread.sleep(2000);
								configThread.sendDataHf();
								Thread.sleep(2000);
								if (list.size() > 0) {
									firstDataAfter();
								} else {
									Thread.sleep(3000);
									configThread.sendDataATQ();
									Thread.sleep(2000);
									configThread.sendDataHf();
									Thread.sleep(2000);
									if (list.size() > 0) {
										firstDataAfter();
									} else {
										Thread.sleep(3000);
										configThread.sendDataATQ();
										Thread.sleep(2000);
										configThread.sendDataHf();
										Thread.sleep(2000);
										if (list.size() > 0) {
											firstDataAfter();
										}
									}
								}
							}
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				super.run();
			}
		};
		thread.start();
		// A popup is built only when the field is null, and updateBarHandler and cancel null it
		// after a run.
		if (popupWindowBottomConfiging == null) {
			popupWindowBottomConfiging = new PopupWindow(popConfingView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			popupWindowBottomConfiging.setAnimationStyle(R.style.popuStyle);
		}
		popupWindowBottomConfiging.showAtLocation((View) findViewById(R.id.config_page_layout), Gravity.BOTTOM, 0, 0);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		popupWindowBottomConfiging.setOnDismissListener(this);
	}

	/**
	 * 验证路由
	 */
	private void veryRouter() {
		// Joins the phone to the chosen router with the password the user entered, then waits 12 s
		// before reading which network it is on.
		try {
			wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(selectWifiBean.getSsid(), selectWifiBean.getPwd(), 3));

			Thread.sleep(12000);
			wifiAdmin = new WifiAdmin(getApplicationContext());
			if (wifiAdmin.getSSID() != null && !"".equals(wifiAdmin.getSSID())) {
				String ssid = wifiAdmin.getSSID();
				// Uses contains rather than equals, so a reported name with extra characters
				// around the chosen SSID still matches. On any other network, configResult is left
				// unchanged.
				if (ssid.contains(selectWifiBean.getSsid())) {
					verifyRouter();
				}
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 验证结果
	 * 
	 * @throws IOException
	 * @throws InterruptedException
	 */
	private void firstDataAfter() throws InterruptedException, IOException {
		// 执行Ok命令
		configThread.sendDataOk();

		// Waits 1 s for the reply to OK, then clears the list so that the next check sees only
		// replies to the mode command.
		Thread.sleep(1000);
		list.clear();
		
		// The length test keeps both prefix substrings in range. The prefix is tried at offset 0
		// and offset 1, so one leading character before "Reco01" still matches. Names that match
		// neither branch send no mode command.
		if (ssid.length()>8) {
			// wmode=APSTA
			if (ssid.substring(0, 6).equals("Reco00") || ssid.substring(0, 6).equals("Reco01") || ssid.substring(1, 7).equals("Reco00") || ssid.substring(1, 7).equals("Reco01")) {
				configThread.sendDataWmodeApSta();
			}
			
			else if (ssid.substring(0, 6).equals("Reco02") || ssid.substring(1, 7).equals("Reco02") || ssid.contains("Reco03") || ssid.contains("Reco07") || ssid.contains("Reco08") || ssid.contains("Reco09") || ssid.contains("Reco04")) {
				configThread.sendDataWmodeSta();
			}

		}
		
		Thread.sleep(2000);
		
		// Each step goes on only when some reply begins with "+ok", and the list is cleared before
		// each command, so every check sees only the replies to that command.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).substring(0, 3).equals("+ok")) {
				list.clear();
				// wssid
				configThread.sendDataWssid();
				Thread.sleep(2000);
				
				if (list.size() > 0) {
					for (int j = 0; j < list.size(); j++) {
						if (list.get(j).substring(0, 3).equals("+ok")) {
							list.clear();
							// Only a network marked "NO" gets the key command; "YES" and an unset
							// flag both use the open-network command.
							if ("NO".equals(selectWifiBean.getIsOpen())) {
								// wsKey
								configThread.sendDataWskey();
							} else {
								// open
								configThread.sendDataWskeyOpen();
							}
							Thread.sleep(2000);
							
							if (list.size() > 0) {
								for (int t = 0; t < list.size(); t++) {
									list.clear();
									// atz
									configThread.sendDataATZ();
									Thread.sleep(500);
									configThread.DisConnectSocket();
								}
							}
						}
					}
				}
				// Closes the unit's socket before switching the phone to the router, since
				// verifyRouter talks over a new RouterUdpthread.
				configThread.DisConnectSocket();
				veryRouter();
			}
		}
	}

	/**
	 * 验证手机网络路由
	 * 
	 * @throws IOException
	 * @throws InterruptedException
	 */
	private void verify() throws IOException, InterruptedException {
		list.clear();
		CheckUdpthread configThread = new CheckUdpthread(selectWifiBean, list);
		configThread.ConnectSocket();
		configThread.sendDataHf();

		Thread.sleep(2000);
		if (list.size() > 0) {
			String[] receivedata = list.get(0).split(",");
			if (receivedata.length > 2) {
				// ok
				configThread.sendDataOk();
				Thread.sleep(1000);
				list.clear();
				// wslk
				configThread.sendDataWslk();
				Thread.sleep(2000);
				if (list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						configThread.DisConnectSocket();
						if (list.get(i).substring(0, 3).equals("+ok")) {
							if ("Disconnected".equals(list.get(0).split("=")[1].substring(0, 12))) {
								// 未知错误
								this.configResult = "0";
							} else {
								// 配置成功
								this.configResult = "1";
							}
						}
					}
				} else {
					Thread.sleep(1000);
					// wslk
					configThread.sendDataWslk();
					Thread.sleep(2000);
					if (list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							configThread.DisConnectSocket();
							if (list.get(i).substring(0, 3).equals("+ok")) {
								if ("Disconnected".equals(list.get(0).split("=")[1].substring(0, 12))) {
									// 未知错误
									this.configResult = "0";
								} else {
									// 配置成功
									this.configResult = "1";
								}
							}
						}
					}
				}
			}
		} else {
			configThread.sendDataATQ();
			Thread.sleep(1000);
			configThread.sendDataHf();
			Thread.sleep(2000);
			if (list.size() > 0) {
				// ok
				configThread.sendDataOk();
				Thread.sleep(1000);
				list.clear();
				// wslk
				configThread.sendDataWslk();
				Thread.sleep(2000);
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).substring(0, 3).equals("+ok")) {

						if ("Disconnected".equals(list.get(0).split("=")[1].substring(0, 12))) {
							// 未知错误
							this.configResult = "0";
						} else {
							// 配置成功
							this.configResult = "1";
						}
					}
				}
			} else {
				configThread.sendDataATQ();
				Thread.sleep(1000);
				configThread.sendDataHf();
				Thread.sleep(2000);
				if (list.size() > 0) {
					// ok
					configThread.sendDataOk();
					Thread.sleep(1000);
					list.clear();
					// wslk
					configThread.sendDataWslk();
					Thread.sleep(2000);
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).substring(0, 3).equals("+ok")) {

							if ("Disconnected".equals(list.get(0).split("=")[1].substring(0, 12))) {
								// 未知错误
								this.configResult = "0";
							} else {
								// 配置成功
								this.configResult = "1";
							}
						}
					}
				}

			}
		}
	}

	/**
	 * 通过发送广播获取sn的方式验证路由器配置结果
	 * 
	 * @throws IOException
	 * @throws InterruptedException
	 */
	private void verifyRouter() throws IOException, InterruptedException {
		int ipAddress = wifiAdmin.getIPAddress();
		String ip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
		List<String> snList = new ArrayList<String>();
		RouterUdpthread configThread = new RouterUdpthread(snList, ip);
		configThread.ConnectSocket();
		configThread.SendData();

		Thread.sleep(3000);
		// Success is any reply s for which sn contains "Reco"+s; for example, sn "Reco0123"
		// matches reply "0123". This method never sets "0", so with no match configResult keeps
		// its earlier value.
		if (snList.size() > 0) {
			for (int i = 0; i < snList.size(); i++) {
				if (sn.contains("Reco" + snList.get(i))) {
					// 配置成功
					this.configResult = "1";
				}
			}
		} else {
			// Makes one retry (ATQ, 1.5 s, broadcast, 2 s) only when the first broadcast got no
			// reply at all.
			configThread.sendDataATQ();
			Thread.sleep(1500);
			configThread.SendData();
			Thread.sleep(2000);
			if (snList.size() > 0) {
				for (int i = 0; i < snList.size(); i++) {
					if (sn.contains("Reco" + snList.get(i))) {
						// 配置成功
						this.configResult = "1";
					}
				}
			}
		}
		// Reached on every normal path, so the broadcast socket is closed whether or not an sn
		// matched.
		configThread.DisConnectSocket();
	}

	/**
	 * 配置成功界面
	 */
	private void showSuccessPop() {
		LayoutInflater layoutIn = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutIn.inflate(R.layout.config_pop_success, null);
		TextView tv = (TextView) (view.findViewById(R.id.tv));
		tv.setText(String.format(getString(R.string.confighand3_tip2), sn, selectWifiBean.getSsid()));

		Button btn2 = (Button) view.findViewById(R.id.ok_btn);
		btn2.setOnClickListener(this);
		popupWindowBottomSuccess = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindowBottomSuccess.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindowBottomSuccess.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindowBottomSuccess.setAnimationStyle(R.style.popuStyle);
		popupWindowBottomSuccess.setBackgroundDrawable(new BitmapDrawable());
		popupWindowBottomSuccess.showAtLocation((View) findViewById(R.id.config_page_layout), Gravity.BOTTOM, 0, 0);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		popupWindowBottomSuccess.setOnDismissListener(this);
	}

	/**
	 * 未知结果界面
	 */
	private void showUnknowResultPop() {
		LayoutInflater layoutIn = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutIn.inflate(R.layout.config_pop_unknow_result, null);
		TextView tv = (TextView) (view.findViewById(R.id.tv));
		tv.setText(String.format(getString(R.string.confighand3_tip3), sn));
		// 诊断并联系我们
		Button btn1 = (Button) view.findViewById(R.id.diagnosis_btn);
		btn1.setOnClickListener(this);
		// 重复配置
		Button btn2 = (Button) view.findViewById(R.id.repeat_btn);
		btn2.setOnClickListener(this);
		if (popupWindowBottomUnknowResult == null) {
			popupWindowBottomUnknowResult = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			popupWindowBottomUnknowResult.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popupWindowBottomUnknowResult.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popupWindowBottomUnknowResult.setAnimationStyle(R.style.popuStyle);
			popupWindowBottomUnknowResult.setBackgroundDrawable(new BitmapDrawable());
		}
		popupWindowBottomUnknowResult.showAtLocation((View) findViewById(R.id.config_page_layout), Gravity.BOTTOM, 0, 0);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		popupWindowBottomUnknowResult.setOnDismissListener(this);
	}

	@Override
	public void onClick(View v) {
		// Leaves for ConfigRouter3 and finishes this page; the socket is closed first so the
		// worker's later sends reach no one.
		if (v.getId() == R.id.back_ly) {
			if (this.configThread != null) {
				this.configThread.DisConnectSocket();
			}
			startActivity(new Intent(this, ConfigRouter3.class));
			finish();
			// The SDK string is parsed as a number; custom transitions are used only above level
			// 5.
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		} else if (v.getId() == R.id.config_page_net_msg_ok_btn) {

			// Hides the keyboard using the password field's window token before its popup goes
			// away.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(bottomPopNetMsgPwdEt.getWindowToken(), 0);

			// Stores the typed password on the selected bean, which veryRouter later reads when
			// joining the router.
			selectWifiBean.setPwd(bottomPopNetMsgPwdEt.getText().toString());
			popupWindowBottomPasswordInput.dismiss();
			// Both are nulled so that the next prompt inflates and wraps a new view.
			popupWindowBottomPasswordInput = null;
			inputPwdView = null;
			showConfigingPop();
		} else if (v.getId() == R.id.config_page_configing_cancel_btn) {// 取消配置
			if (this.configThread != null) {
				this.configThread.DisConnectSocket();
			}
			// Stops the ticks so that updateBarHandler never reaches its end-of-run branch for the
			// cancelled run.
			progressBarThread.flag = true;
			popupWindowBottomConfiging.dismiss();
			popConfingView = null;
			popupWindowBottomConfiging = null;
		} else if (v.getId() == R.id.ok_btn) {
			popupWindowBottomSuccess.dismiss();
			popupWindowBottomSuccess = null;
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 10) {
				startActivity(new Intent(Settings.ACTION_SETTINGS));
			} else {
				startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			}
		} else if (v.getId() == R.id.diagnosis_btn) {// 诊断并联系我们
			startActivity(new Intent(getApplicationContext(), DiagnosisActivity.class));
		} else if (v.getId() == R.id.repeat_btn) {// 重复配置
			popupWindowBottomUnknowResult.dismiss();
			showConfigingPop();
		}
	}

	@Override
	public void onDismiss() {
		// Every popup registers this activity as its dismiss listener, so closing any of them
		// restores full opacity.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back works like the back area: close the socket, go to ConfigRouter3 and finish. Every
		// key returns false, and super is never called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.configThread != null) {
				this.configThread.DisConnectSocket();
			}
			startActivity(new Intent(this, ConfigRouter3.class));
			finish();
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}
		return false;
	}

	// 进度条线程
	class ProgressBarThread extends Thread {

		/**
		 * Set from the UI thread; the loop sees it at its next check, which can be up to 800 ms
		 * later.
		 */
		public boolean flag = false;

		@Override
		public void run() {
			// The counter starts at 1 on the first message and grows by one per tick, and
			// updateBarHandler compares it with the bar's maximum.
			int i = 0;
			while (!this.flag) {
				i++;
				Message msg = new Message();
				msg.arg1 = i;
				updateBarHandler.sendMessage(msg);
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Goes back to ConfigRouter3 and finishes this page, using the forward-style animation pair.
	 */
	public void reConfig(View view) {
		startActivity(new Intent(this, ConfigRouter3.class));
		finish();
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
		}

	}

	/**
	 * Opens a help page without finishing, so back returns to this screen.
	 */
	public void one(View view) {
		startActivity(new Intent(getApplicationContext(), ConfigHand3help1.class));
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
		}

	}

	public void two(View view) {
		startActivity(new Intent(getApplicationContext(), ConfigHand3help2.class));
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
		}

	}

	/**
	 * Goes to MainActivity and finishes this page.
	 */
	public void success(View view) {
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(i);
		this.finish();
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
		}

	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh rescans; handler then builds a new adapter over the new wifiList and
		// stops the refresh indicator.
		getWifiList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are one higher than wifiList indexes; position 1 selects wifiList.get(0).
		selectWifiBean = wifiList.get(position - 1);
		adapter.setCurrentPosition(position - 1);
		adapter.notifyDataSetChanged();

		// 如果为手动输入，跳过界面
		if (!selectWifiBean.getSsid().contains("\u93b5\u5b2a\u59e9") && !("Enter Manually...").equals(selectWifiBean.getSsid())) {
			showPasswordPop();
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Hides the loading view and connects the list to this activity for refresh and
				// item clicks.
				loadLy.setVisibility(View.GONE);
				xList = (XListView) findViewById(R.id.xListView);
				xList.setXListViewListener(ConfigHand3.this);// 监听刷新加载
				xList.setOnItemClickListener(ConfigHand3.this);// 监听条目点击事件
				// A new adapter is built each time, so the list always shows the wifiList from the
				// latest scan.
				adapter = new ConfigChildLvAdapter(getApplicationContext(), wifiList);
				xList.setAdapter(adapter);

				xList.stopRefresh();

				break;

			}
		}
	};
}
