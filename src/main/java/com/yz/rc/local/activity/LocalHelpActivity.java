/*
 * Scans nearby Wi-Fi networks, keeps those whose SSID starts with "Rec" and has 4 to 19
 * characters, sorts them strongest first and shows them in a pull-to-refresh list. Tapping an
 * entry connects at once with a password saved in UserPreference, or first opens a bottom popup to
 * type one. Scanning and connecting run on background threads, which report to the UI thread
 * through handler: message 1 carries a new list, 2 reports a successful connection and closes the
 * screen, and 3 reports a failure. The isFirst flag decides whether a list message builds the
 * adapter or refreshes the existing one.
 */
package com.yz.rc.local.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.config.activity.ConfigChildLvAdapter;
import com.yz.rc.config.activity.WifiAdmin;
import com.yz.rc.config.activity.WifiBean;
import com.yz.rc.device.ui.MyListView;
import com.yz.rc.device.ui.RefreshableView;
import com.yz.rc.diagnosis.activity.DiagnosisActivity;
import com.yz.rc.ui.XListView;
import com.yz.uh.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocalHelpActivity extends Activity implements
		OnClickListener, OnDismissListener, OnItemClickListener, XListView.IXListViewListener
{
	// 返回键
	private LinearLayout backLy;
	private Button refreshBtn;

	// 首次配置
	private PopupWindow popupWindowBottomPasswordInput;
	private PopupWindow popupWindowBottomHanderInput;
	// 配置中
	private PopupWindow popupWindowBottomConfiging;
	// 成功
	private PopupWindow popupWindowBottomSuccess;
	private PopupWindow popupWindowBottomUnknowResult;
	/**
	 * List of networks the adapter shows and onItemClick indexes into; the handler replaces it on
	 * the UI thread each time a scan result arrives.
	 */
	private List<WifiBean> wifiBeanList;
	private WifiBean selectWifiBean;
	private MyListView wifiBeanPullDownLv;
	// 填写密码
	private View inputPwdView;
	private TextView bottomPopNetMsgSsid;
	private EditText bottomPopNetMsgPwdEt;

	// List
	private ListView wifiLv;
	private LayoutInflater inflater;

	// Wifi管理
	private WifiAdmin wifiAdmin;
	private List<String> apList = new ArrayList<String>();
	private int currentPosition = 3;

	private ImageView progressBarIv;
	private RelativeLayout loadRl;
	// 用户首选项
	private UserPreference userP;
	private EditText nameEt;
	private EditText netPwdEt;
	private ProgressBar proBar;
	private LinearLayout loadingLy;

	private TextView configTv;
	// 完成按钮
	private Button nextBtn;

	private List<String> list = new ArrayList<String>();
	// 本地只支持扫描AP加连接密码

	private String sn = null;

	private ImageView okIv;
	private TextView connectingTv;

	private XListView xList;

	private ConfigChildLvAdapter adapter;

	private List<ScanResult> scanResultsWifiList;
	private List<WifiBean> wifiList;
	private ListView lv;

	RefreshableView refreshableView;

	private View popConfingView;

	private CustomDialog cusDialog;

	/**
	 * Stays "0" until the first scan result arrives, then becomes "1", so later results update the
	 * existing adapter instead of building a new one.
	 */
	private String isFirst = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView; Android rejects
		// requestWindowFeature once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		super.setContentView(R.layout.local_help_page);
		init();
	}

	private void init()
	{
		userP = UserPreference.initInstance(this);
		wifiAdmin = new WifiAdmin(this);

		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);

		configTv = (TextView) super.findViewById(R.id.config_tv);
		configTv.setOnClickListener(this);

		proBar = (ProgressBar) super.findViewById(R.id.progressbar);
		okIv = (ImageView) super.findViewById(R.id.iv);
		connectingTv = (TextView) super.findViewById(R.id.connecting_tv);

		// The header marks the phone as already connected only when it has a non-empty SSID and a
		// non-zero IP address; otherwise okIv keeps its layout visibility.
		if (!"".equals(wifiAdmin.getSSID()) && wifiAdmin.getSSID() != null && !"0".equals(wifiAdmin.getIpAddress()+""))
		{
			okIv.setVisibility(View.VISIBLE);
			connectingTv.setText(wifiAdmin.getSSID());
		}
		
		
		xList = (XListView) findViewById(R.id.xListView);

		xList.setXListViewListener(this);

		loadRl = (RelativeLayout) super.findViewById(R.id.load_rl);

		// The first scan runs on the thread pool, and loadRl stays visible until the handler
		// receives that scan's list.
		ThreadPoolUtils.execute(runnableSearch);
	}

	/**
	 * Shared by init and onRefresh, so a pull-to-refresh repeats exactly the same scan, filter and
	 * sort.
	 */
	Runnable runnableSearch = new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				wifiAdmin.openWifi();
				wifiAdmin.startScan();
				List<ScanResult> scanResultsWifiList = wifiAdmin.getWifiList();
				List<ScanResult> apWifiList = new ArrayList<ScanResult>();
				for (ScanResult wifiList : scanResultsWifiList)
				{
					// The length bounds also guarantee that substring(0, 3) never runs past the
					// end: "Rec" alone (length 3) is skipped, while "Rec_12" is kept.
					if (wifiList.SSID.length() > 3 && wifiList.SSID.length() < 20)
					{
						if ("Rec".equals(wifiList.SSID.substring(0, 3)))
						{
							apWifiList.add(wifiList);
						}
					}
				}

				if (apWifiList.size() > 0)
				{
					// Arguments are swapped to sort by signal level in descending order, so a
					// network at -40 dBm comes before one at -70 dBm.
					Collections.sort(apWifiList, new Comparator<ScanResult>()
					{
						@Override
						public int compare(ScanResult arg0, ScanResult arg1)
						{
							return Integer.valueOf(arg1.level).compareTo(Integer.valueOf(arg0.level));
						}
					});
				}
				List<WifiBean> wifiList = new ArrayList<WifiBean>();
				for (ScanResult slist : apWifiList)
				{
					WifiBean wifiBean = new WifiBean();
					// A saved password marks the entry with isHasPwd "1", and onItemClick then
					// connects without showing the password popup.
					String pwd = userP.getPwdBySsid(slist.SSID);
					if (pwd != null && !"".equals(pwd))
					{
						wifiBean.setIsHasPwd("1");
						wifiBean.setPwd(pwd);
					}
					else
					{
						wifiBean.setIsHasPwd("0");
					}
					wifiBean.setSsid(slist.SSID);
					wifiBean.setStrength("" + slist.level);
					// Open or secured is decided from the capabilities text: exactly "[WPS]"
					// counts as open, any other 5-character text leaves isOpen unset, anything
					// longer such as "[WPA2-PSK-CCMP][ESS]" counts as secured, and anything
					// shorter, for example empty, counts as open.
					String encrpy = slist.capabilities;
					if (encrpy.length() == 5)
					{
						if ("[WPS]".equals(encrpy))
						{
							wifiBean.setIsOpen("YES");
						}
					}
					else if (encrpy.length() > 5)
					{
						wifiBean.setIsOpen("NO");
					}
					else
					{
						wifiBean.setIsOpen("YES");
					}
					wifiList.add(wifiBean);
				}
				// Both branches post message 1 carrying the list, so an empty result still reaches
				// the handler, which hides the loader or stops the refresh.
				Thread.sleep(1500);
				if (wifiList.size() > 0)
				{
					handler.obtainMessage(1, wifiList).sendToTarget();
				}
				else
				{
					handler.obtainMessage(1, wifiList).sendToTarget();
				}
			}
			catch
				(Exception e)
			{
				// If anything above throws, no message is posted, so the screen keeps its previous
				// list and loading state.
				Thread.currentThread().interrupt();
			}
		}
	};

	/**
	 * Builds the same filtered, sorted list as runnableSearch, but without saved passwords; it
	 * writes the wifiList field directly and posts an empty message 1 only when the list is
	 * non-empty, so the handler shows the field as it stands.
	 */
	private void getWifiList()
	{
		wifiAdmin.openWifi();
		wifiAdmin.startScan();
		List<ScanResult> scanResultsWifiList = wifiAdmin.getWifiList();
		List<ScanResult> apWifiList = new ArrayList<ScanResult>();
		for (ScanResult wifiList : scanResultsWifiList)
		{
			if (wifiList.SSID.length() > 3 && wifiList.SSID.length() < 20)
			{
				if ("Rec".equals(wifiList.SSID.substring(0, 3)))
				{
					apWifiList.add(wifiList);
				}
			}
		}

		if (apWifiList.size() > 0)
		{
			Collections.sort(apWifiList, new Comparator<ScanResult>()
			{
				@Override
				public int compare(ScanResult arg0, ScanResult arg1)
				{
					return Integer.valueOf(arg1.level).compareTo(Integer.valueOf(arg0.level));
				}
			});
		}
		wifiList = new ArrayList<WifiBean>();
		for (ScanResult slist : apWifiList)
		{
			WifiBean wifiBean = new WifiBean();
			wifiBean.setSsid(slist.SSID);
			wifiBean.setStrength("" + slist.level);
			String encrpy = slist.capabilities;
			if (encrpy.length() == 5)
			{
				if ("[WPS]".equals(encrpy))
				{
					wifiBean.setIsOpen("YES");
				}
			}
			else if (encrpy.length() > 5)
			{
				wifiBean.setIsOpen("NO");
			}
			else
			{
				wifiBean.setIsOpen("YES");
			}
			wifiList.add(wifiBean);
		}
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(1500);
					if (wifiList.size() > 0)
					{
						handler.sendEmptyMessage(1);
					}
				}
				catch
					(InterruptedException e)
				{
					e.printStackTrace();
				}
				super.run();
			}
		}.start();
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage and every view
	 * change in it run on the UI thread.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{

				case 1:
					// A message without an object, as posted by getWifiList, leaves the current
					// wifiList in place.
					if (msg.obj != null)
					{
						wifiList = (List<WifiBean>) msg.obj;
					}
					if ("0".equals(isFirst))
					{
						loadRl.setVisibility(View.GONE);
						// The item click listener is attached together with the first adapter, so
						// the list does not react to taps before the first scan result.
						adapter = new ConfigChildLvAdapter(getApplicationContext(), wifiList);

						xList.setAdapter(adapter);
						xList.setOnItemClickListener(LocalHelpActivity.this);
						isFirst = "1";
					}
					else
					{
						// Later results swap the data into the existing adapter and close the
						// pull-to-refresh header that onRefresh opened.
						adapter.setWifiBeanList(wifiList);
						adapter.notifyDataSetChanged();
						xList.stopRefresh();

						xList.setRefreshTime("\u9352\u6c2c\u57b0");
					}

					break;
				case 2:
					// Success: the spinner gives way to the check icon, a toast is shown and the
					// screen closes with the same exit animation as the back button.
					proBar.setVisibility(View.GONE);
					okIv.setVisibility(View.VISIBLE);
					Toast.makeText(getApplicationContext(), LocalHelpActivity.this.getResources().getString(R.string.local_help_success), 2000).show();
					finish();
					// Build.VERSION.SDK is a string, so it is parsed to decide whether the
					// transition call is made.
					if (Integer.valueOf(Build.VERSION.SDK) > 5)
					{
						overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
					}
					break;
				case 3:
					// Failure keeps the screen open so the user can pick a network again.
					proBar.setVisibility(View.GONE);
					connectingTv.setText("\u93c8\ue047\u7e5b\u93ba\ufffd");
					Toast.makeText(getApplicationContext(), LocalHelpActivity.this.getResources().getString(R.string.local_help_fail), 2000).show();
					break;

			}
		}

	};

	/**
	 * The popup view is inflated only when inputPwdView is null; the OK handler clears it, so each
	 * new popup starts with an empty password field.
	 */
	private void showPasswordPop()
	{
		sn = null;
		LayoutInflater layoutIn = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inputPwdView == null)
		{
			inputPwdView = layoutIn.inflate(R.layout.config_pop_input_net_msg, null);
			bottomPopNetMsgSsid = (TextView) inputPwdView.findViewById(R.id.config_page_net_msg_ssid_tv);
		}

		bottomPopNetMsgSsid.setText(selectWifiBean.getSsid());

		bottomPopNetMsgPwdEt = (EditText) inputPwdView.findViewById(R.id.config_page_net_msg_pwd_et);

		Button btn2 = (Button) inputPwdView.findViewById(R.id.config_page_net_msg_ok_btn);
		btn2.setOnClickListener(this);
		// popupwindow
		popupWindowBottomPasswordInput = new PopupWindow(inputPwdView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindowBottomPasswordInput.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindowBottomPasswordInput.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindowBottomPasswordInput.setAnimationStyle(R.style.popuStyle);
		// 用于点击半透明层消失
		popupWindowBottomPasswordInput.setBackgroundDrawable(new BitmapDrawable());
		popupWindowBottomPasswordInput.showAtLocation((View) findViewById(R.id.local_connect_page_layout), Gravity.BOTTOM, 0, 0);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity behind the popup; onDismiss sets alpha back to 1.
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		popupWindowBottomPasswordInput.setOnDismissListener(this);

		// 获取wifi相关数据
		wifiAdmin = new WifiAdmin(this);
		if (wifiAdmin.getSSID() != null)
		{
			// sn comes from the current SSID: "AP_123" gives "123", while "Home" or "Foo_bar" is
			// kept whole because only an "AP" first part is stripped.
			if (wifiAdmin.getSSID().split("_").length > 1)
			{
				if (wifiAdmin.getSSID().split("_")[0].equals("AP"))
				{
					sn = wifiAdmin.getSSID().split("_")[1];
				}
				else
				{
					sn = wifiAdmin.getSSID();
				}
			}
			else
			{
				sn = wifiAdmin.getSSID();
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.back_ly)
		{
			finish();
			if (Integer.valueOf(Build.VERSION.SDK) > 5)
			{
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}
		else if (v.getId() == R.id.config_page_net_msg_ok_btn)
		{
			InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
			// The keyboard is hidden using the password field's window token before the popup goes
			// away, and the connection then runs on the thread pool through runnable.
			imm.hideSoftInputFromWindow(bottomPopNetMsgPwdEt.getWindowToken(), 0);
			popupWindowBottomPasswordInput.dismiss();
			inputPwdView = null;
			proBar.setVisibility(View.VISIBLE);
			okIv.setVisibility(View.GONE);
			connectingTv.setText(selectWifiBean.getSsid());
			ThreadPoolUtils.execute(runnable);
		}
		else if (v.getId() == R.id.config_page_configing_cancel_btn)
		{
			popupWindowBottomConfiging.dismiss();
			popConfingView = null;
			popupWindowBottomConfiging = null;
		}
		else if (v.getId() == R.id.diagnosis_btn)
		{
			startActivity(new Intent(getApplicationContext(), DiagnosisActivity.class));
		}
		else if (v.getId() == R.id.repeat_btn)
		{
			popupWindowBottomUnknowResult.dismiss();
		}
		else if (v.getId() == R.id.ok_btn)
		{
			// Closes the screen and opens the system settings: the general settings screen on API
			// levels above 10, the wireless settings screen otherwise.
			popupWindowBottomSuccess.dismiss();
			popupWindowBottomSuccess = null;
			finish();
			// 跳转到网络设置界面
			if (Integer.valueOf(Build.VERSION.SDK) > 10)
			{
				startActivity(new Intent(Settings.ACTION_SETTINGS));
			}
			else
			{
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		}
		else if (v.getId() == R.id.next_btn)
		{

		}
	}

	@Override
	public void onDismiss()
	{
		// Listener for the password popup; restores the full window opacity that showPasswordPop
		// lowered.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The hardware back key ends the screen with the same animation as back_ly.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			if (Integer.valueOf(Build.VERSION.SDK) > 5)
			{
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
		if (wifiList.size() > 0)
		{
			// The click position is shifted down by one before indexing wifiList and the adapter,
			// so position 1 selects index 0.
			selectWifiBean = wifiList.get(arg2 - 1);
			adapter.setCurrentPosition(arg2 - 1);
			adapter.notifyDataSetChanged();
			// Entries whose SSID equals the manual-entry label, localized or English, are ignored
			// here.
			if (!this.getString(R.string.common_input_manual).equals(selectWifiBean.getSsid())
					&& !"Enter Manually...".equals(selectWifiBean.getSsid()))
			{
				// 如果此Wi-Fi没有保存的密码，弹出输入框
				if ("0".equals(selectWifiBean.getIsHasPwd()))
				{
					showPasswordPop();
				}
				// 如果已保存密码，直接连接
				else
				{
					proBar.setVisibility(View.VISIBLE);
					okIv.setVisibility(View.GONE);
					connectingTv.setText(selectWifiBean.getSsid());

					new Thread()
					{
						@Override
						public void run()
						{
							// Adds the network with the saved password, waits 8 seconds for the
							// connection to settle, then reads the Wi-Fi state again through a new
							// WifiAdmin; a non-empty SSID with a non-zero IP counts as success and
							// re-saves the password.
							wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(selectWifiBean.getSsid(), selectWifiBean.getPwd(), 3));
							try
							{
								Thread.sleep(8000);
							}
							catch
								(InterruptedException e)
							{
								e.printStackTrace();
							}
							wifiAdmin = new WifiAdmin(getApplicationContext());
							if (wifiAdmin.getSSID() != null && !"".equals(wifiAdmin.getSSID()) && !"0".equals("" + wifiAdmin.getIpAddress()))
							{
								// 保存成功密码
								userP.setPwdBySsid(selectWifiBean);
								// 提示成功
								handler.sendEmptyMessage(2);
							}
							else
							{
								// 提示失败
								handler.sendEmptyMessage(3);
							}

							super.run();
						}
					}.start();
				}
			}
		}
	}

	/**
	 * Connects with the password typed in the popup; started from onClick after the OK button
	 * dismisses the popup.
	 */
	Runnable runnable = new Runnable()
	{

		@Override
		public void run()
		{
			try
			{

				// A typed password is stored on the selected entry and the network is added with
				// type 3; an empty field adds it with type 1 and a fixed password.
				if (bottomPopNetMsgPwdEt.getText().toString() != null && !"".equals(bottomPopNetMsgPwdEt.getText().toString()))
				{
					selectWifiBean.setPwd(bottomPopNetMsgPwdEt.getText().toString());
					wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(selectWifiBean.getSsid(), selectWifiBean.getPwd(), 3));
				}
				else
				{
					wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(selectWifiBean.getSsid(), "XXX", 1));
				}
				// The same 8-second wait and SSID/IP check as the saved-password path decide
				// between message 2 and message 3; only success saves the password.
				Thread.sleep(8000);
				wifiAdmin = new WifiAdmin(getApplicationContext());
				if (wifiAdmin.getSSID() != null && !"".equals(wifiAdmin.getSSID()) && !"0".equals("" + wifiAdmin.getIpAddress()))
				{
					// 保存成功密码
					userP.setPwdBySsid(selectWifiBean);
					// 提示成功
					handler.sendEmptyMessage(2);
				}
				else
				{
					// 提示失败
					handler.sendEmptyMessage(3);
				}
			}
			catch
				(Exception e)
			{
				Thread.currentThread().interrupt();
			}
		}

	};

	@Override
	public void onRefresh()
	{
		// By this point isFirst is "1", so the handler updates the adapter and stops the refresh
		// header when the new scan's list arrives.
		ThreadPoolUtils.execute(runnableSearch);
	}

	@Override
	public void onLoadMore()
	{

	}

}
