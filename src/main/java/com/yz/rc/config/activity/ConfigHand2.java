/*
 * Lists nearby Wi-Fi networks whose SSID begins with "Rec", lets the user pick one, joins it
 * through WifiAdmin, and then shows the result along with a button that moves on to ConfigHand3.
 * getWifiList scans, filters, sorts and builds WifiBean rows, which initWifi and onRefresh hand to
 * a WifiLvAdapter on the XListView. Joining runs on background threads that wait a fixed time,
 * re-check the connected SSID and IP, save the password through UserPreference on a match, and
 * post codes 1 (connected), 2 (failed) or 3 (connecting) to the handler. The handler is the only
 * place that changes the progress views. selectWifiBean and wifiAdmin are shared between the UI
 * thread and these workers.
 */
package com.yz.rc.config.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.device.activity.Device;
import com.yz.rc.device.activity.MainActivity;
import com.yz.rc.device.ui.MyListView;
import com.yz.rc.local.activity.ScanBean;
import com.yz.rc.local.activity.ScanUdpthread;
import com.yz.rc.ui.XListView;
import com.yz.uh.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 配置模式之手工模式配置界面
 */
public class ConfigHand2 extends Activity implements View.OnClickListener ,AdapterView.OnItemClickListener,PopupWindow.OnDismissListener,XListView.IXListViewListener{
	private ImageView iv;
	private TextView connectingTv,ssidTv,ssidTv1;
	private ProgressBar progressBar;
	private Button btn,nextBtn;
	private EditText etPwd,pwdEt1,emailEt;	
	private LinearLayout backLy;
	private EditText bottomPopNetMsgPwdEt;//通用：底部手动输入密码输入框
	private TextView bottomPopNetMsgSsid;
	private PopupWindow popupWindowBottomPasswordInput;//输入WiFi密码PopupWindow
	private PopupWindow popupWindowBottomHanderInput;
	private View inputPwdView;//代表输入密码的view
	private MyListView lv;
	private CheckBox showPwdCheck; 
	private String param="2";
	private ImageView managerBgIv;
	private ImageView userBgIv;
	private UserPreference userP = null;
	/**
	 * "1" only until the first getWifiList run, which checks the current connection once and then
	 * sets it to "0", so later refreshes skip that check.
	 */
	private String isFirst="1";
	private List<ScanBean> scanList=new ArrayList<ScanBean>();
	private ScanUdpthread scanUdp;
	private CustomDialog dialog;
	private String isSuccess="0";
	private String sn;
	private String remoteIp;
	private XListView xList;
	/**
	 * Rebuilt on every getWifiList call. onItemClick reads it at the clicked position minus one,
	 * so list position 1 maps to index 0.
	 */
	private List<WifiBean> wifiList;
	private List<Device> deviceList;
	private WifiLvAdapter adapter;
	/**
	 * Row the user last tapped. The worker threads, the password runnable and handler case 3 all
	 * read it.
	 */
	private WifiBean selectWifiBean;
	/**
	 * Replaced with a fresh instance before each post-join check and before the popup derives sn.
	 */
	private WifiAdmin wifiAdmin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.config_hand2_page);
		initView();
	}
	
	/**
	 * 初始化View
	 */
	private void initView(){
		// userP and wifiAdmin are created, and the progress views found, before initWifi, because
		// getWifiList uses all of them on its first run.
		userP = UserPreference.initInstance(getApplicationContext());
		wifiAdmin = new WifiAdmin(getApplicationContext());
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		connectingTv=(TextView) super.findViewById(R.id.connecting_tv);
		progressBar=(ProgressBar) super.findViewById(R.id.progressbar);
		iv=(ImageView) super.findViewById(R.id.iv);
		nextBtn=(Button) super.findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(this);
		initWifi();
	}
	
	/**
	 * 加载wifi列表
	 */
	private void initWifi() {
		xList = (XListView) findViewById(R.id.xListView);
	    xList.setXListViewListener(this);
		// Must run before the adapter is built, since it assigns wifiList.
		getWifiList();
		adapter=new WifiLvAdapter(this, wifiList);
		xList.setAdapter(adapter);
		xList.setOnItemClickListener(this);
	}
	
	/**
	 * 获取wifi列表
	 */
	private void getWifiList(){
		wifiAdmin.openWifi();
		wifiAdmin.startScan();
		String ssid=wifiAdmin.getSSID();
		// First run only: if the phone is already on a "Rec" network, the spinner gives way to the
		// icon and the next button. A quoted name such as "\"Rec12\"" splits on quotes into ["",
		// "Rec12"], so index 1 is the bare name; an unquoted name is tested as is. Names of five
		// characters or fewer are skipped.
		if("1".equals(isFirst)){
			if(ssid!=null&&!"".equals(ssid)){
				System.out.println("<<<<<<<<<>>>>>>>>>>>>>>"+ssid);
				if(ssid.length()>5){
					String[] ssids=wifiAdmin.getSSID().split("\"");
					if(ssids.length>1){
						String ssid2=ssids[1];
						System.out.println("====="+ssid2);
						if("Rec".equals(ssid2.substring(0, 3))){
							progressBar.setVisibility(View.GONE);
							iv.setVisibility(View.VISIBLE);
							connectingTv.setText(ssid);
							nextBtn.setVisibility(View.VISIBLE);
						}
					}else{
						if("Rec".equals(ssid.substring(0, 3))){
							progressBar.setVisibility(View.GONE);
							iv.setVisibility(View.VISIBLE);
							connectingTv.setText(ssid);
							nextBtn.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			isFirst="0";
		}
		List<ScanResult> scanResultsWifiList = wifiAdmin.getWifiList();
		List<ScanResult> apWifiList = new ArrayList<ScanResult>();
		// Keeps only results whose SSID has 4 to 19 characters and starts with "Rec". For example,
		// "Rec01" is kept, while "Rec" and "Home" are dropped.
		if (scanResultsWifiList != null & !"".equals(scanResultsWifiList)&&scanResultsWifiList.size()>0) {
			for (ScanResult sli : scanResultsWifiList) {
				if(sli.SSID.length()>3&&sli.SSID.length()<20&&"Rec".equals(sli.SSID.substring(0,3))){
					apWifiList.add(sli);
				}
			}
		}
		if (apWifiList.size() > 0) {
			// Arguments are compared in reverse, so the strongest signal comes first: levels -40
			// and -70 give the -40 row first.
			Collections.sort(apWifiList, new Comparator<ScanResult>() {
				public int compare(ScanResult arg0, ScanResult arg1) {
					return Integer.valueOf(arg1.level).compareTo(Integer.valueOf(arg0.level));
				}
			});
		}
		this.wifiList = new ArrayList<WifiBean>();
		for (ScanResult slist : apWifiList) {
			WifiBean wifiBean = new WifiBean();
			// A saved password sets isHasPwd "1" and fills pwd; otherwise isHasPwd is "0".
			// onItemClick uses this flag to choose between joining directly and asking for a
			// password.
			String pwd = userP.getPwdBySsid(slist.SSID);
			System.out.println(slist.SSID+"\u9352\u6fc6\ue750\u9356\ufffd--------");
			if (pwd != null && !"".equals(pwd)) {
				wifiBean.setIsHasPwd("1");
				wifiBean.setPwd(pwd);
			} else {
				wifiBean.setIsHasPwd("0");
			}
			wifiBean.setSsid(slist.SSID);
			wifiBean.setStrength(slist.level+"");
			// Openness comes from the capabilities text. Exactly "[WPS]" gives "YES"; any other
			// five-character text leaves isOpen null, which onItemClick also treats as open.
			// Longer text such as "[WPA2-PSK-CCMP]" gives "NO", and shorter text such as "" gives
			// "YES".
			String encrpy = slist.capabilities;
			if (encrpy.length() == 5) {
				if ("[WPS]".equals(encrpy)) {
					wifiBean.setIsOpen("YES");
				}
			} else if (encrpy.length() > 5) {
				wifiBean.setIsOpen("NO");
			} else {
				wifiBean.setIsOpen("YES");
			}
			this.wifiList.add(wifiBean);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The next button stays hidden until a new outcome arrives through the handler.
		nextBtn.setVisibility(View.INVISIBLE);
		adapter.setCurrentPosition(position-1);
		adapter.notifyDataSetInvalidated();
		selectWifiBean=wifiList.get(position-1);
		// A row whose SSID equals either literal label, one of them "Enter Manually...", triggers
		// nothing.
		if("\u93b5\u5b2a\u59e9\u6748\u64b3\u53c6...".equals(selectWifiBean.getSsid())||"Enter Manually...".equals(selectWifiBean.getSsid())){
			
		}else{
			// Open network: joins with config type 1 and a placeholder password, then shows the
			// spinner. After 25 seconds the worker posts 1 if there is any SSID with a non-zero
			// IP, without comparing it to the chosen SSID, and 2 otherwise.
			if("YES".equals(selectWifiBean.getIsOpen())||selectWifiBean.getIsOpen()==null){
				wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(selectWifiBean.getSsid(),"XXX",1));
				handler.sendEmptyMessage(3);
				//倒计时
				new Thread(){
					public void run() {
						if(wifiList.size()>0){
							try {
								Thread.sleep(25000);
								wifiAdmin=new WifiAdmin(getApplicationContext());
								if(wifiAdmin.getSSID() !=null&&!"".equals(wifiAdmin.getSSID())&&!"0".equals(wifiAdmin.getIpAddress()+"")){
									handler.sendEmptyMessage(1);
								}else{
									handler.sendEmptyMessage(2);
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						super.run();
					}
				}.start();
			}else{
				// Encrypted with no saved password: prompts with the popup. Encrypted with a saved
				// one: joins with type 3 and that password on a worker, then checks after 8
				// seconds.
				if("0".equals(selectWifiBean.getIsHasPwd())){//是加密的，未保存过密码的WiFi
					showPasswordPop();
				}else{//加密的，已保存过密码的WiFi
					progressBar.setVisibility(View.VISIBLE);
					iv.setVisibility(View.GONE);
					connectingTv.setText(selectWifiBean.getSsid());
					new Thread(){
						public void run() {
							System.out.println("\u5bb8\u8e6d\u7e5a\u701b\u6a3a\u7611\u942e\ufffd="+selectWifiBean.getSsid());
							wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(selectWifiBean.getSsid(),selectWifiBean.getPwd(),3));	
							//8S倒计时
							try {
								Thread.sleep(8000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							wifiAdmin=new WifiAdmin(getApplicationContext());
							if(wifiAdmin.getSSID() !=null&&!"".equals(wifiAdmin.getSSID())&&!"0".equals(wifiAdmin.getIpAddress()+"")){
								System.out.println(wifiAdmin.getIpAddress()+"\u6769\u70b4\u5e34\u93b4\u612c\u59db\u9286\u5b28\ufffd\u5b28\ufffd\u5b28\ufffd\u5b28\ufffd\ufffd"+wifiAdmin.getSSID());
								System.out.println("ssid="+wifiAdmin.getSSID());
								// Strips the quotes in the same way as the first-run check. Only
								// an exact match with the chosen SSID saves the password and posts
								// 1.
								String[] ss=wifiAdmin.getSSID().split("\"");
								if(ss.length>1){
									String sss=ss[1];
									if(sss.equals(selectWifiBean.getSsid())){
										userP.setPwdBySsid(selectWifiBean);
										handler.sendEmptyMessage(1);
									}else{
										handler.sendEmptyMessage(2);
									}
								}else{
									if(wifiAdmin.getSSID().equals(selectWifiBean.getSsid())){
										userP.setPwdBySsid(selectWifiBean);
										handler.sendEmptyMessage(1);
									}else{
										handler.sendEmptyMessage(2);
									}
								}
								
							}else{
								handler.sendEmptyMessage(2);
							}
							super.run();
						}
					}.start();
				}
			}
		}
	}
	
	
	private void showPasswordPop(){
		// The popup view is inflated once and reused until the OK button sets inputPwdView to
		// null, which forces a fresh inflate on the next call.
		sn=null;
		LayoutInflater layoutIn = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(inputPwdView==null){
			inputPwdView = layoutIn.inflate(R.layout.config_pop_input_net_msg, null);
			bottomPopNetMsgSsid = (TextView) inputPwdView.findViewById(R.id.config_page_net_msg_ssid_tv);
		}		
		bottomPopNetMsgSsid.setText(selectWifiBean.getSsid());
		bottomPopNetMsgPwdEt = (EditText) inputPwdView.findViewById(R.id.config_page_net_msg_pwd_et);
		CheckBox cb=(CheckBox)inputPwdView.findViewById(R.id.showPwd);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked shows the typed password as plain text. Unchecked sets the text class with
				// the password variation, which masks it again.
				if(isChecked){
					bottomPopNetMsgPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}else{
					bottomPopNetMsgPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		Button btn = (Button) inputPwdView.findViewById(R.id.config_page_net_msg_ok_btn);
		btn.setOnClickListener(this);
		// The last argument makes the popup focusable so the EditText can take the keyboard. A
		// background drawable is set because PopupWindow needs one to close on outside touches or
		// back.
		popupWindowBottomPasswordInput = new PopupWindow(inputPwdView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindowBottomPasswordInput.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindowBottomPasswordInput.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindowBottomPasswordInput.setAnimationStyle(R.style.popuStyle);
		popupWindowBottomPasswordInput.setBackgroundDrawable(new BitmapDrawable());
		popupWindowBottomPasswordInput.showAtLocation((View) this.findViewById(R.id.config_page_layout), Gravity.BOTTOM, 0, 0);// 需要指定Gravity,默认情况是center.
		// Dims the activity to half opacity while the popup is open; onDismiss puts alpha back to
		// 1.
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = 0.5f;
		this.getWindow().setAttributes(lp);
		popupWindowBottomPasswordInput.setOnDismissListener(this);
		// sn comes from the current SSID. If splitting on "_" gives more than one part and the
		// first is "AP", sn is the second part, so "AP_1234" gives "1234" and "AP_1_2" gives "1".
		// Otherwise sn is the whole SSID, and a null SSID leaves sn null.
		wifiAdmin=new WifiAdmin(getApplicationContext());
		if(wifiAdmin.getSSID() !=null){
			if(wifiAdmin.getSSID().split("_").length>1){
				if(wifiAdmin.getSSID().split("_")[0].equals("AP")){
					System.out.println("\u93c4\u7589P\u7eeb\u8bf2\u7037\u9428\u5246sid");
					sn =wifiAdmin.getSSID().split("_")[1];
				}else{
					sn =wifiAdmin.getSSID();
				}
			}else{
				System.out.println("\u6d93\u5d86\u69f8AP\u7eeb\u8bf2\u7037\u9428\u5246sid");
				sn =wifiAdmin.getSSID();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.next_btn){
			Intent intent = new Intent(getApplicationContext(),ConfigHand3.class);
			startActivity(intent);
			finish();
		}
		else if(v.getId()==R.id.config_page_handler_input_ok_btn){
			// Starts from an empty WifiBean. After 5 seconds it posts 1 if any SSID is reported,
			// else 2.
			selectWifiBean=new WifiBean();
			popupWindowBottomHanderInput.dismiss();
			new Thread(){
				public void run() {
					handler.sendEmptyMessage(3);	
					try {
						Thread.sleep(5000);
						wifiAdmin=new WifiAdmin(getApplicationContext());
						if(wifiAdmin.getSSID() !=null){
							handler.sendEmptyMessage(1);
						}else{
							handler.sendEmptyMessage(2);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				
					super.run();
				}
			}.start();
		}else if(v.getId()==R.id.config_page_net_msg_ok_btn){
			// Hides the keyboard before dismissing. It then clears inputPwdView so the next prompt
			// inflates anew, shows the spinner and hands the join to the pooled runnable.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(bottomPopNetMsgPwdEt.getWindowToken(), 0);
			popupWindowBottomPasswordInput.dismiss();
			inputPwdView=null;
			handler.sendEmptyMessage(3);	
			ThreadPoolUtils.execute(runnable);
		}else if(v.getId()==R.id.ssid1){
			// Build.VERSION.SDK is a string that gets parsed. Levels above 10 open the general
			// settings screen; lower ones open wireless settings.
			if(Integer.valueOf(Build.VERSION.SDK)>10){
				startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
			}else{
				startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			}
		}else if(v.getId()==R.id.back_ly){
			startActivity(new Intent(this,ConfigRouter3.class));
			finish();
			// Plays the custom transition only on SDK levels above 5.
			if(Integer.valueOf(Build.VERSION.SDK)>5){
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}
	}
	
	
	
	@Override
	public void onDismiss() {
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = 1f;
		this.getWindow().setAttributes(lp);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leads to ConfigRouter3. The method returns false for every key, including back.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			startActivity(new Intent(this,ConfigRouter3.class));
			finish();
			if(Integer.valueOf(Build.VERSION.SDK)>5){
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}
		return false;
	}
	/**
	 * Turns btn on only while etPwd holds at least one character.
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
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			if(etPwd.getText().length()>0){
				btn.setEnabled(true);
			}else{
				btn.setEnabled(false);
			}
		}
	}
	
	/**
	 * A non-empty typed password joins with type 3; an empty one joins with type 1 and the
	 * placeholder, like an open network. After 15 seconds the result is checked the same way as
	 * the saved-password path. Any exception, including an interrupt, sets the interrupt flag and
	 * posts nothing, so the spinner stays up.
	 */
	Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			try {
				if(bottomPopNetMsgPwdEt.getText().toString()!=null&&!"".equals(bottomPopNetMsgPwdEt.getText().toString())){
					selectWifiBean.setPwd(bottomPopNetMsgPwdEt.getText().toString());
					System.out.println("\u59dd\u3086\u6902\u93c8\u590a\u7611\u942e\ufffd="+selectWifiBean.getSsid());
					wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(selectWifiBean.getSsid(),selectWifiBean.getPwd(),3));
				}else{
					System.out.println("\u59dd\u3086\u6902\u93c3\u72b2\u7611\u942e\ufffd");
					wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(selectWifiBean.getSsid(),"XXX",1));
				}
				
				//15S倒计时
				Thread.sleep(15000);
				System.out.println("15\u7ec9\ufffd");
				wifiAdmin=new WifiAdmin(getApplicationContext());
				if(wifiAdmin.getSSID() !=null&&!"".equals(wifiAdmin.getSSID())&&!"0".equals(wifiAdmin.getIpAddress()+"")){
					System.out.println("ssid="+wifiAdmin.getSSID());
					String[] ss=wifiAdmin.getSSID().split("\"");
					if(ss.length>1){
						String sss=ss[1];
						if(sss.equals(selectWifiBean.getSsid())){
							userP.setPwdBySsid(selectWifiBean);
							handler.sendEmptyMessage(1);
						}else{
							handler.sendEmptyMessage(2);
						}
					}else{
						if(wifiAdmin.getSSID().equals(selectWifiBean.getSsid())){
							userP.setPwdBySsid(selectWifiBean);
							handler.sendEmptyMessage(1);
						}else{
							handler.sendEmptyMessage(2);
						}
					}
				}else{
					handler.sendEmptyMessage(2);
				}
			} catch (Exception e2) {
				Thread.currentThread().interrupt();
			}
		}
	};
	
	/**
	 * Built with no Looper argument, so it runs on the thread that creates the activity. That is
	 * why workers post codes here instead of touching views. Code 2 also replaces the SSID text
	 * with the failure string.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressBar.setVisibility(View.GONE);
				iv.setVisibility(View.VISIBLE);
				nextBtn.setVisibility(View.VISIBLE);
				break;
			case 2:
				progressBar.setVisibility(View.GONE);
				connectingTv.setText(getResources().getString(R.string.config_method_3_tv_1));
				break;
			case 3:
				iv.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				connectingTv.setText(selectWifiBean.getSsid());
				break;
			case 4:
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), getString(R.string.confighand2), 2000).show();
				MainActivity.getInstance().goDevicePage();
				break;
			case 5:
				// Case 5 puts isSuccess back to "0" whenever it holds any other value.
				dialog.dismiss();
				if("0".equals(isSuccess)){
					
				}else{
					isSuccess="0";
				}
				break;
			default:
				break;
			}
		super.handleMessage(msg);
		}		
	};
	
	/**
	 * Rescans and installs a new adapter over the new wifiList. The first-run connection check is
	 * not repeated, because isFirst is already "0". stopRefresh ends the pull-to-refresh state.
	 */
	@Override
	public void onRefresh() {
		getWifiList();
		adapter=new WifiLvAdapter(this, wifiList);
		xList.setAdapter(adapter);
		xList.setOnItemClickListener(this);
		xList.stopRefresh();
	}

	/**
	 * Does nothing; every row comes from a full refresh.
	 */
	@Override
	public void onLoadMore() {
	}

}
