/*
 * Runs a step-by-step network check of an inverter's Wi-Fi module over UDP and shows what it
 * found. At startup two threads begin: a ProgressBarThread that posts a numbered tick every 370 ms
 * to updateBarHandler, and a worker that opens a DiagnosisUdpthread and walks a chain of probes
 * (isHf, wifikitBelow, wmodeBelow, wannBelow, lannnBelow, wslkBelow, with ping near the end of
 * most paths). Each probe sends a command, sleeps, and then reads whatever replies have arrived in
 * udpRecvDataList. The worker records its findings in the err and stateBit string fields and in
 * resultBean, and posts step texts through uiHandler. When tick 105 arrives, updateBarHandler
 * turns those fields into state codes with getStateCode, saves resultBean through DBManager and
 * fills the result lists. The worker and the main thread share these fields and lists without
 * locking.
 */
package com.yz.rc.diagnosis.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yz.rc.common.data.DBManager;
import com.yz.rc.config.activity.WifiAdmin;
import com.yz.rc.config.activity.WifiBean;
import com.yz.uh.R;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Activity for one diagnosis page; it handles its own button clicks and the taps on the fault
 * list, and a re-diagnosis reuses the same instance after resetting every field.
 */
public class DiagnosisActivity extends Activity  implements View.OnClickListener,AdapterView.OnItemClickListener{
	/**接收到到数据*/
	private List<String> udpRecvDataList = new ArrayList<String>();
	/**
	 * Only ever cleared, on re-diagnosis.
	 */
	private List<String> tcpRecvData = new ArrayList<String>();
	/**检测开始时连接的wifi名称，检测结束时不同则视为连接中断*/
	private String initSsid = null;
	/**
	 * Handed to each new DiagnosisUdpthread together with udpRecvDataList, and cleared on
	 * re-diagnosis.
	 */
	private List<WifiBean> wifiBeanList = new ArrayList<WifiBean>();
	private String udpState = null;
	/**
	 * Created on the worker thread inside startUdpThread, but the tick handler, cancel and the
	 * worker's catch block all call DisConnectSocket on it.
	 */
	private DiagnosisUdpthread udpThread;
	private Thread udpWorker;
	/**扫描到的wifi*/
	private List<ScanResult> scanResultsWifiList;
	
	/**
	 * Message codes for uiHandler; each CHANGE_STATE_* code picks one entry of state2Msg, from
	 * WMODE at index 0 up to PING_SOLARMAN at index 7.
	 */
	private static final int CHANGE_STATE_STA_TV = 8;
	private static final int CHANGE_STATE_AP_TV = 9;
	private static final int CHANGE_STATE_INVERTOR_TV = 10;
	private static final int CHANGE_STATE_WIFI_STRENGTH_TV = 11;
	private static final int CHANGE_STATE_INVERTOR_CONNECT_TV = 12;
	private static final int CHANGE_STATE_PING_GOOGLE_TV=13;
	private static final int CHANGE_STATE_PING_SOLARMAN_TV=14;
	
	private static final int CHANGE_STATE_WMODE_TV = 7;
	private static final int DIAGNOSIS_END = 6; 
	
	/**
	 * uiHandler codes for the progress bar; the ticks themselves go to updateBarHandler.
	 */
	private static final int PROGRESS_BAR_CHANGEING_CURRENT_VALUE = 0;
	private static final int PROGRESS_BAR_REACH_MAX = 1;
	
	private LinearLayout backLy;
	private LinearLayout reusltBtnRl;
	private ProgressBar progressBar;
	private ProgressBarThread progressBarThread;
	/**
	 * init replaces this with an eight-entry array, one text per step message.
	 */
	private String[] state2Msg=new String[6];
	
	private TextView state1Tv;
	private TextView state2Tv;

	private ImageView state1Iv;
	private ImageView state2Iv;
	private ImageView state3Iv;
	private ImageView state4Iv;
	private ImageView state5Iv;
	
	private Button reDiagnosisBtn;
	private Button sendEmailBtn;
	private Button cancelBtn;
	
	private LinearLayout resultLy;
	
	private RelativeLayout stateTitleRl;
	private LinearLayout stateContentLy;
	private ImageView stateTitleIv;
	
	private RelativeLayout errorTitleRl;
	private TextView errorTitleTv;
	private ListView errorContentLv;
	private ImageView errorTitleIv;
	private RelativeLayout betterTitleRl;
	private TextView betterTitleTv;
	private LinearLayout betterContentLy;
	private ImageView betterTitleIv;
	private ImageView betterContentIv;
	private TextView betterContentItemTv;
	private TextView betterContentDetailTv;
	private String betterItem;
	
	private RelativeLayout allTitleRl;
	private ListView allContentLv;
	private ImageView allTitleIv;
	
	
	private ErrorAdapter errorAdapter;
	private AllAdapter allAdapter;
	/**
	 * Reset to 0 on re-diagnosis; uiHandler shows it as the progress value.
	 */
	public int intCounter = 0;
	public int countTimer = 0;
	private int progress = 0;
	private WifiAdmin wifiAdmin;
	/**
	 * Set to "end" by the worker on the paths that stop early.
	 */
	private String flagProgress = "progressing";
	/**
	 * "start" lets step messages update state2Tv; cancel sets it to "stop", so a step message
	 * posted after the cancel blanks the text instead of showing a step.
	 */
	private String udpFlag = "start";
	/**
	 * Starts as "common" and is cleared once the first probe gets any reply.
	 */
	private String modeFlag = "common";
	/**err0 0:正常 1：错误*/
	private String err0="0";
	/**err1 0：默认 1：wifi ip无效以为连接路由器失败  */
	private String err1="0";
	/**
	 * Set to "1" in lannnBelow when the LANN reply fails its check, which getStateCode turns into
	 * code 13.
	 */
	private String err2="0";
	/**err3 0：正常 1：逆变器wifi未连接路由器 */
	private String err3="0";
   	/**err4 0：正常 1：连接ssid信号过低 2：连接信号低*/
	private String err4="0";
	/**err5 0：正常 1：无法连接*/
	private String err5="0";
	/**
	 * Read by getStateCode alongside err5; the shown code sets it only to "0".
	 */
	private String err6="0";
	/**
	 * "1" makes getStateCode add code 14.
	 */
	private String err7="0";
	/**
	 * "5" is the reset value; getErr8 moves it to 0–3, and with "5" none of the server branches in
	 * getStateCode match, so no server status and no server code are set.
	 */
	private String err8="5";
	private String stateBit0="2";//stateBit0：0：AP mode 1：APSTA mode 2:默认值
	private String stateBit1="2";//stateBit1 1:AT+WANN 正常 2:默认值
	/**
	 * Codes are strings; getStateCode appends without clearing, so the list is emptied only on
	 * re-diagnosis. Code "7" is an optimisation hint rather than a fault and is stripped out
	 * before the fault count is shown.
	 */
	private List<String> stateCodeList = new ArrayList<String>();
	private String betterNum="0";//0无优化 1有优化
	
	/**
	 * Both are written on every path through ping, so getErr8 never receives null once ping has
	 * run.
	 */
	private String googleState;
	private String solarState;
	/**
	 * Replaced with a new instance on re-diagnosis, so a bean already handed to dbManager is not
	 * changed by the next run.
	 */
	private ResultBean resultBean=new ResultBean();
	private DBManager dbManager;
	private Set set;
	private List<String> stateResultList;
	/**
	 * Item labels from ErrorAdapter, indexed by the tapped row position in onItemClick.
	 */
	private List<String> upList;
	
	/**
	 * Receives every progress tick; msg.arg1 is the tick number. At 370 ms per tick, tick 105
	 * comes about 38.9 s after the start, so that is how long the worker has before the results
	 * are built.
	 */
	Handler updateBarHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d("handleMessage", ""+Thread.currentThread().getId()+" name:"+Thread.currentThread().getName());
			// progress tick 105 ends the diagnosis and shows the results
			if(msg.arg1 == 105){
				// Closes the socket no matter which probe the worker is in.
				udpThread.DisConnectSocket();
				// getStateCode must run first so the codes are in resultBean before both database
				// writes.
				getStateCode();
				resultBean.setStateCode(stateCodeList);
				dbManager.addCurrentWifiInfo(resultBean);
				dbManager.addResultBean(resultBean);
				// Stops the tick loop after its current sleep. Any tick already queued carries 106
				// or more, so it only sets progress on the now-hidden bar and never repeats this
				// branch.
				progressBarThread.flag = true;
				System.out.println("");
				cancelBtn.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				reusltBtnRl.setVisibility(View.VISIBLE);
				resultLy.setVisibility(View.VISIBLE);
				stateContentLy.setVisibility(View.VISIBLE);
				Thread.interrupted();
				// Runs while code "7" is still in the list, so a hint still counts toward the
				// state indicators.
				getStateByStateCode();
				// remove returns true for each occurrence it takes out, so the loop removes every
				// "7" and sets betterNum if there was one. Example: [7, 11] becomes [11],
				// betterNum "1", and the fault title shows "(1)".
				while(stateCodeList.remove("7")){
					betterNum="1";
				}
				// With no faults left, the end text gets 0 in its format slot; otherwise it gets
				// the fault count.
				if(stateCodeList.size()==0){
					state1Tv.setText(getResources().getString(R.string.diagnosis_page_state_1_tv_2_1));
					state2Tv.setText(String.format(getResources().getString(R.string.diagnosis_page_state_2_tv_end),0));
				}else{
					state1Tv.setText(getResources().getString(R.string.diagnosis_page_state_1_tv_2));
					state2Tv.setText(String.format(getResources().getString(R.string.diagnosis_page_state_2_tv_end),stateCodeList.size()));
				}
				errorTitleTv.setText(getResources().getString(R.string.diagnosis_page_result_guzhang_tv)+"("+stateCodeList.size()+")");
				errorAdapter = new ErrorAdapter(getApplicationContext(), stateCodeList,resultBean);
				errorContentLv.setAdapter(errorAdapter);
				// Taken after the adapter is built so that row positions in onItemClick match its
				// labels.
				upList=errorAdapter.getUpList();
				ListViewUtil listViewUtil=new ListViewUtil();
				// Sizes the ListView to all its rows, which keeps every row visible inside the
				// surrounding layout.
				listViewUtil.setListViewHeightBasedOnChildren(errorContentLv);
				for(String s:stateCodeList){
					if("7".equals(s)){
						betterNum="1";
					}
				}
				betterTitleTv.setText(getResources().getString(R.string.diagnosis_page_result_daiyouhua_tv) +"("+betterNum+")");
				if("1".equals(betterNum)){
					betterContentIv.setImageResource(R.drawable.diagnosis_state_better);
					state2Iv.setImageResource(R.drawable.diagnosis_state_better);
					// Shows the signal strength that wslkBelow stored, as level + 100 followed by
					// a percent sign.
					betterContentItemTv.setText(getResources().getString(R.string.diagnosis_page_result_youhua_better_tv)+resultBean.getWifiStrength()+"%");
					betterContentDetailTv.setText(getResources().getString(R.string.diagnosis_page_result_youhua_better_1_tv));
				}
				allAdapter = new AllAdapter(getApplicationContext(), resultBean);
				allContentLv.setAdapter(allAdapter);
				listViewUtil.setListViewHeightBasedOnChildren(allContentLv);
				System.out.println(stateCodeList.size()+"");
				for(String s:stateCodeList){
					System.out.println(s+"!");
				}
			}else{
				// Ticks before 105 only move the bar. The bar's maximum is 101, so ticks 102 to
				// 104 leave it full.
				progressBar.setProgress(msg.arg1);
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView; the platform rejects it once
		// content has been added.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.setContentView(R.layout.diagnosis_page);
		init();
	}
	
	private void init(){
		backLy=(LinearLayout)super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		// dbManager has to exist before tick 105 or a cancel, because both write resultBean
		// through it.
		dbManager=new DBManager(this);
		wifiAdmin = new WifiAdmin(this);
		progressBar = (ProgressBar)super.findViewById(R.id.diagnosis_page_progress_bar);
		cancelBtn=(Button)super.findViewById(R.id.diagnosis_page_cancel_btn);
		cancelBtn.setOnClickListener(this);
		state1Tv=(TextView)super.findViewById(R.id.diagnosis_page_state_1_tv);
		wifiAdmin = new WifiAdmin(this);
		// The first status line names the Wi-Fi network the phone is on when the page opens.
		state1Tv.setText(getResources().getString(R.string.diagnosis_page_state_1_tv_1)+wifiAdmin.getSSID()+"...");
		state2Tv=(TextView)super.findViewById(R.id.diagnosis_page_state_2_tv);
		// status texts for the diagnosis steps
		state2Msg = new String[8];
		state2Msg[0] = getResources().getString(R.string.diagnosis_page_state_2_tv_2);
		state2Msg[1] = getResources().getString(R.string.diagnosis_page_state_2_tv_3);
		state2Msg[2] = getResources().getString(R.string.diagnosis_page_state_2_tv_4);
		state2Msg[3] = getResources().getString(R.string.diagnosis_page_state_2_tv_5);
		state2Msg[4] = getResources().getString(R.string.diagnosis_page_state_2_tv_6);
		state2Msg[5] = getResources().getString(R.string.diagnosis_page_state_2_tv_7);
		state2Msg[6] = getResources().getString(R.string.diagnosis_page_state_2_tv_8);
		state2Msg[7] = getResources().getString(R.string.diagnosis_page_state_2_tv_9);
		
		cancelBtn=(Button)super.findViewById(R.id.diagnosis_page_cancel_btn);
		cancelBtn.setOnClickListener(this);
		// The result buttons, result area and their toggle headers start hidden and are made
		// visible when a run ends or is cancelled.
		reusltBtnRl=(LinearLayout)super.findViewById(R.id.diagnosis_page_result_up_btn_ly);
		reDiagnosisBtn=(Button)super.findViewById(R.id.diagnosis_page_re_diagnosis_btn);
		reDiagnosisBtn.setOnClickListener(this);
		sendEmailBtn=(Button)super.findViewById(R.id.diagnosis_page_send_email_btn);
		sendEmailBtn.setOnClickListener(this);
		resultLy=(LinearLayout)super.findViewById(R.id.diagnosis_page_result_ly);
		stateTitleRl=(RelativeLayout)super.findViewById(R.id.diagnosis_page_result_state_title_rl);
		stateTitleRl.setOnClickListener(this);
		stateTitleIv=(ImageView)super.findViewById(R.id.diagnosis_page_result_state_title_right_iv);
		stateContentLy=(LinearLayout)super.findViewById(R.id.diagnosis_page_result_state_content_ly);
		state1Iv=(ImageView)super.findViewById(R.id.diagnosis_state_1_error_iv);
		state2Iv=(ImageView)super.findViewById(R.id.diagnosis_state_2_error_iv);
		state3Iv=(ImageView)super.findViewById(R.id.diagnosis_state_3_error_iv);
		state4Iv=(ImageView)super.findViewById(R.id.diagnosis_state_4_error_iv);
		errorTitleRl=(RelativeLayout)super.findViewById(R.id.diagnosis_page_result_error_rl);
		errorTitleRl.setOnClickListener(this);
		errorTitleTv=(TextView)super.findViewById(R.id.diagnosis_page_result_error_title_tv);
		errorTitleIv=(ImageView)super.findViewById(R.id.diagnosis_page_result_error_title_right_iv);
		errorContentLv= (ListView)super.findViewById(R.id.diagnosis_page_result_error_content_lv);
		// Taps on fault rows go to onItemClick, which opens the matching help page.
		errorContentLv.setOnItemClickListener(this);
		betterTitleRl=(RelativeLayout)super.findViewById(R.id.diagnosis_page_result_better_rl);
		betterTitleRl.setOnClickListener(this);
		betterTitleTv=(TextView)super.findViewById(R.id.diagnosis_page_result_better_title_tv);
		betterTitleIv=(ImageView)super.findViewById(R.id.diagnosis_page_result_better_title_right_iv);
		betterContentLy =(LinearLayout)super.findViewById(R.id.diagnosis_page_result_better_content_ly);
		betterContentIv=(ImageView)super.findViewById(R.id.img);
		betterContentItemTv=(TextView)super.findViewById(R.id.item_name);
		betterContentDetailTv=(TextView)super.findViewById(R.id.item_detail);
		allTitleRl=(RelativeLayout)super.findViewById(R.id.diagnosis_page_result_all_title_rl);
		allTitleRl.setOnClickListener(this);
		allTitleIv=(ImageView)super.findViewById(R.id.diagnosis_page_result_all_title_right_iv);
		allContentLv= (ListView)super.findViewById(R.id.diagnosis_page_result_all_content_lv);
		wifiAdmin = new WifiAdmin(this);
		// Captured before the worker starts; getStateCode compares it with the SSID at the end and
		// treats any change as a lost connection.
		initSsid = wifiAdmin.getSSID();
		// The tick thread starts before the worker, so the 105-tick deadline counts from just
		// before the first probe.
		startProgressbarThread();
		startUdpThread();
	}

	private void startProgressbarThread(){
		// A maximum of 101 means the bar is full by tick 101, a little before tick 105 ends the
		// run.
		progressBar.setMax(101);
		// A fresh thread each time, with flag false, because a stopped Thread cannot be restarted.
		progressBarThread = new ProgressBarThread();
		progressBarThread.start();
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so messages the worker posts
	 * here update views on that thread.
	 */
	private Handler uiHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		switch(msg.what){
    			case PROGRESS_BAR_CHANGEING_CURRENT_VALUE:
    				// Checks the main thread's interrupt status before moving the bar.
    				if(!Thread.currentThread().isInterrupted()){
    					progressBar.setProgress(intCounter);
    				}
    				
    				break;
    			case PROGRESS_BAR_REACH_MAX:
    				System.out.println("");
    				cancelBtn.setVisibility(View.GONE);
    				progressBar.setVisibility(View.GONE);
    				reusltBtnRl.setVisibility(View.VISIBLE);
    				state1Tv.setText(getResources().getString(R.string.diagnosis_page_state_1_tv_2));
    				state2Tv.setText(String.format(getResources().getString(R.string.diagnosis_page_state_2_tv_end),stateCodeList.size()));
    				resultLy.setVisibility(View.VISIBLE);
					Thread.interrupted();
    				getStateByStateCode();
    				errorTitleTv.setText(getResources().getString(R.string.diagnosis_page_result_guzhang_tv)+"("+stateCodeList.size()+")");
    				errorAdapter = new ErrorAdapter(getApplicationContext(), stateCodeList,resultBean);
    				errorContentLv.setAdapter(errorAdapter);
    				upList=errorAdapter.getUpList();
    				ListViewUtil listViewUtil=new ListViewUtil();
    				listViewUtil.setListViewHeightBasedOnChildren(errorContentLv);
    				allAdapter = new AllAdapter(getApplicationContext(), resultBean);
    				allContentLv.setAdapter(allAdapter);
    				listViewUtil.setListViewHeightBasedOnChildren(allContentLv);
    				for(String s:stateCodeList){
						System.out.println(s+"!");
					}
    				break;
    			case CHANGE_STATE_WMODE_TV:
    				// Every step case follows this pattern: show the step text while the run is
    				// active, and blank the line once it has been cancelled.
    				if(udpFlag.equals("start")){
    					state2Tv.setText(state2Msg[0]);
    					break;
    				}
    				state2Tv.setText("");
    				break;
    			case CHANGE_STATE_STA_TV:
    				if(udpFlag.equals("start")){
    					state2Tv.setText(state2Msg[1]);
    					break;
    				}
    				state2Tv.setText("");
    				break;
    			case CHANGE_STATE_AP_TV:
    				if(udpFlag.equals("start")){
    					state2Tv.setText(state2Msg[2]);
    					break;
    				}
    				state2Tv.setText("");
    				break;
    			case CHANGE_STATE_INVERTOR_TV:
    				if(udpFlag.equals("start")){
    					state2Tv.setText(state2Msg[3]);
    					break;
    				}
    				state2Tv.setText("");
    				break;
    			case CHANGE_STATE_WIFI_STRENGTH_TV:
    				if(udpFlag.equals("start")){
    					state2Tv.setText(state2Msg[4]);
    					break;
    				}
    				state2Tv.setText("");
    				break;
    			case CHANGE_STATE_INVERTOR_CONNECT_TV:
    				if(udpFlag.equals("start")){
    					state2Tv.setText(state2Msg[5]);
    					break;
    				}
    				state2Tv.setText("");
    				break;
    			case CHANGE_STATE_PING_GOOGLE_TV:
    				if(udpFlag.equals("start")){
    					state2Tv.setText(state2Msg[6]);
    					break;
    				}
    				state2Tv.setText("");
    				break;
    			case CHANGE_STATE_PING_SOLARMAN_TV:
    				if(udpFlag.equals("start")){
    					state2Tv.setText(state2Msg[7]);
    					break;
    				}
    				state2Tv.setText("");
    				break;
    			default:
    				break;
    		}
        }
    };
    
	
	/**
	 * The main thread sets flag to stop the loop; the loop checks it only between sleeps, so one
	 * more tick can follow the stop.
	 */
	class ProgressBarThread extends Thread{
		public boolean flag = false;
		public void run() {
			int i = 0;
			while(!flag){
				i++;
				// A new Message on each tick carries the running count in arg1, which
				// updateBarHandler compares with 105.
				Message msg = new Message();
				msg.arg1 = i;
				updateBarHandler.sendMessage(msg);
				try {
					// 370 ms per tick × 105 ticks ≈ 38.85 s for a full run.
					Thread.sleep(370);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	private void startUdpThread(){
		udpWorker = new Thread(){
			public void run() {
				// Built with the shared lists, so the UDP class adds replies to udpRecvDataList
				// and the probes read them after each sleep.
				udpThread = new DiagnosisUdpthread(udpRecvDataList, wifiBeanList,udpState);
				udpThread.ConnectSocket();
				try {
					// The whole probe chain runs synchronously inside this call, and the thread
					// ends when it returns.
					isHf();
				} catch (InterruptedException e) {
					// cancel, re-diagnose or leaving the page stops the run
					udpThread.DisConnectSocket();
					e.printStackTrace();
				} catch (IOException e) {
					// A socket or I/O failure in any probe ends the chain here; whatever the
					// fields hold by then is what tick 105 reports.
					e.printStackTrace();
				}
				super.run();
			};
		};
		udpWorker.start();
	}
	
	/**
	 * Sends the HF probe up to four times, sending ATQ between tries, and continues with
	 * wifikitBelow on the first reply. The waits add up to 2 + 3 + 2 + 2 = 9 s without a reply.
	 */
	private void isHf() throws IOException, InterruptedException {
		System.out.println("");
				udpThread.sendDataHf();
				Thread.sleep(2000);
			// Any reply at all counts as success here; wifikitBelow parses only the first entry.
			if(udpRecvDataList.size()>0){
				modeFlag = "";
				wifikitBelow();
			}
			else{
				udpThread.sendDataATQ();
				Thread.sleep(2000);
				udpThread.sendDataHf();
				Thread.sleep(1000);
				if(udpRecvDataList.size()>0){
					modeFlag = "";
					wifikitBelow();
				}
				else{
					udpThread.sendDataATQ();
					Thread.sleep(1000);
					udpThread.sendDataHf();
					Thread.sleep(1000);
					if(udpRecvDataList.size()>0){
						modeFlag = "";
						wifikitBelow();
					}
					else{
						udpThread.sendDataATQ();
						Thread.sleep(1000);
						udpThread.sendDataHf();
						Thread.sleep(1000);
						if(udpRecvDataList.size()>0){
							modeFlag = "";
							wifikitBelow();
						}
						else{
							// With no reply after every try, the Wi-Fi radio is checked, ATQ is
							// sent and the socket is closed. err0 "1" then makes getStateCode
							// report only code 1.
							getUdpState();
							Thread.sleep(2000);
							udpThread.sendDataATQ();
							Thread.sleep(2000);
							udpThread.DisConnectSocket();
							flagProgress = "end";
							err0 = "1";
							System.out.println("end");
						}
					}
					
				}

			}
	}
	
	/**
	 * Reads the module's address data from the first reply, then queries the work mode with WMODE
	 * and hands off to wmodeBelow.
	 */
	private void wifikitBelow() throws IOException, InterruptedException{
		String[] receivedata = udpRecvDataList.get(0).split(",");
		// Two comma-separated fields are taken as address and MAC, with no serial number.
		if(receivedata.length == 2){
			wifiAdmin = new WifiAdmin(this);
			resultBean.setGateWaySn("");
			resultBean.setInvertorMac(wifiAdmin.getBSSID());
			resultBean.setMac(receivedata[1]);
			resultBean.setInvertorIp(receivedata[0]);
			resultBean.setSsid(wifiAdmin.getSSID());
		}
		else if(receivedata.length>0){
			wifiAdmin = new WifiAdmin(this);
			// Longer replies are read in groups of three (address, MAC, serial number), and each
			// group overwrites the last. Example: "a,b,c,d,e,f" leaves address d, MAC e and serial
			// f. A leftover field past the last full group is ignored, and a single field sets
			// none of them.
			for(int i = 1;i<=receivedata.length/3;i++){
				resultBean.setGateWaySn(receivedata[i*3-1]);
				resultBean.setInvertorMac(wifiAdmin.getBSSID());
				resultBean.setMac(receivedata[i*3-2]);
				resultBean.setInvertorIp(receivedata[i*3-3]);
			}
			resultBean.setSsid(wifiAdmin.getSSID());
		}
		// Cleared before sendDataOk and again before WMODE so that only the WMODE reply is in the
		// list when it is checked.
		udpRecvDataList.clear();
		udpThread.sendDataOk();
		Thread.sleep(1000);
		getUdpState();
		// Tells the UI that the work-mode step has begun.
		uiHandler.sendEmptyMessage(CHANGE_STATE_WMODE_TV);
		udpRecvDataList.clear();
		udpThread.sendDataWmode();
		Thread.sleep(2000);
		// With no reply, WMODE is sent once more only if the socket still reports connected.
		// Otherwise err5 is set and the run ends after ping, ATQ and closing the socket.
		if(udpRecvDataList.size()==0){
			System.out.println("");
			if(udpThread.isUdpConnected()){
				udpThread.sendDataWmode();
				System.out.println("");
				Thread.sleep(2000);
				if(udpRecvDataList.size()==0){
					System.out.println("");
					err5 = "1";
					ping();
					udpThread.sendDataATQ();
					Thread.sleep(2000);
					udpThread.DisConnectSocket();
					if("common".equals(modeFlag)){
						flagProgress = "end";
					}
					else{
						flagProgress = "end";
					}
				}
				else{
					wmodeBelow();
				}
			}
			else{
				err5 = "1";
				ping();
				udpThread.sendDataATQ();
				Thread.sleep(2000);
				udpThread.DisConnectSocket();
				if("common".equals(modeFlag)){
					flagProgress = "end";
				}
				else{
					flagProgress = "end";
				}
			}
		}
		else{
			wmodeBelow();
		}
	}
	/** Handles the AT+WMODE response (+ok=APSTA or another mode)*/
	private void wmodeBelow() throws IOException, InterruptedException{
		// Each branch clears the list or goes on to later probes, so this loop acts on the first
		// reply and later entries do not repeat the work.
		for(int j = 0;j<udpRecvDataList.size();j++){
			if(udpRecvDataList.get(j).substring(0, 3).equals("")){
				System.out.println("AT+WMODE  "+udpRecvDataList.get(0));
				if("".equals(udpRecvDataList.get(0).substring(0, 6))){
					// APSTA mode sets stateBit0 "1", marks the no-line mode enabled and moves on
					// to WANN, with two tries of 3 s each.
					if("+ok=APSTA".equals(udpRecvDataList.get(0).substring(0, 9))){
						System.out.println("");
						resultBean.setNoLineMode(getResources().getString(R.string.diagnosis_page_result_all_lv_content_enable_tv));
						stateBit0="1";
						udpRecvDataList.clear();
						uiHandler.sendEmptyMessage(CHANGE_STATE_STA_TV);
						udpThread.sendDataWann();
						getUdpState();
						Thread.sleep(3000);
						if(udpRecvDataList.size()>0){
							wannBelow();
						}
						else{
							udpThread.sendDataWann();
							Thread.sleep(3000);
							getUdpState();
							if(udpRecvDataList.size()>0){
								wannBelow();
							}
							else{
								err5 = "1";
								ping();
								udpThread.sendDataATQ();
								Thread.sleep(2000);
								udpThread.DisConnectSocket();
								if("common".equals(modeFlag)){
									flagProgress = "end";
								}
								else{
									flagProgress = "end";
								}
							}
						}
					}
					else{
						// Any other mode is recorded as AP only (stateBit0 "0"), so getStateCode
						// uses its AP branch. Ping still runs, then the socket is closed without
						// sending ATQ.
						resultBean.setNoLineMode(getResources().getString(R.string.diagnosis_page_result_all_lv_content_disable_tv));
						resultBean.setNbqConnect("");
						resultBean.setServerConnect("");
						udpRecvDataList.clear();
						ping();
						udpThread.DisConnectSocket();
						if("common".equals(modeFlag)){
						}
						stateBit0="0";
						flagProgress = "end";
						System.out.println("end");
						System.out.println("ap model");
					}
				}
				else{
					System.out.println("");
					// This path does the same as the APSTA path, except that err5 is set before
					// the WANN retry and stays set even if the retry gets a reply.
					resultBean.setNoLineMode(getResources().getString(R.string.diagnosis_page_result_all_lv_content_enable_tv));
					stateBit0="1";
					udpRecvDataList.clear();
					uiHandler.sendEmptyMessage(CHANGE_STATE_STA_TV);
					udpThread.sendDataWann();
					getUdpState();
					Thread.sleep(3000);
					if(udpRecvDataList.size()>0){
						wannBelow();
					}
					else{
						err5 = "1";
						udpThread.sendDataWann();
						Thread.sleep(3000);
						if(udpRecvDataList.size()>0){
							wannBelow();
						}
						else{
							err5 = "1";
							ping();
							udpThread.sendDataATQ();
							Thread.sleep(2000);
							udpThread.DisConnectSocket();
							if("common".equals(modeFlag)){
								flagProgress = "end";
							}
							else{
								flagProgress = "end";
							}
						}
					}
				}
				

			}
			else{
				err5 = "1";
				ping();
				udpThread.sendDataATQ();
				Thread.sleep(2000);
				udpThread.DisConnectSocket();
				if("common".equals(modeFlag)){
					flagProgress = "end";
				}
				else{
					flagProgress = "end";
				}
			}
		}
	}
	/** Handles the AT+WANN response; the second field is the WAN IP*/
	private void wannBelow() throws IOException, InterruptedException{
		// flag records whether any reply passed the check. If none did, LANN is sent directly and
		// the WANN values are left as they were.
		int flag = 0;
		for(int j = 0;j<udpRecvDataList.size();j++){
			if(udpRecvDataList.get(j).substring(0, 3).equals("")){
				flag = 1;
				// stateBit1 takes "0" or "1" from the first field after "=", and getStateCode uses
				// it for code 12.
				if("".equals(udpRecvDataList.get(0).split("=")[1].split(",")[0])){
					System.out.println("");
					stateBit1="0";
				}
				else{
					stateBit1="1";
				}
				if("0.0.0.0".equals(udpRecvDataList.get(0).split(",")[1])){
					System.out.println("");
					err1="1";
					udpRecvDataList.clear();
				}
				else{
					System.out.println(resultBean.getMac()+"!%!%!%!%!%!");
					// The Wi-Fi MAC is the module MAC plus one, written in lowercase hex. Example:
					// "0A0B0C0D0E0F" → 11042563100175 → +1 → "a0b0c0d0e10"; leading zeros are
					// dropped. A 12-digit MAC fits easily in a long.
					resultBean.setWifiMac(Long.toHexString(Long.parseLong(new BigInteger(resultBean.getMac(), 16).toString())+1));
					resultBean.setWifiIp(udpRecvDataList.get(0).split(",")[1]);
					udpRecvDataList.clear();
				}
				// Tells the UI the next step has begun, then sends LANN with two tries of 3 s each
				// before giving up and pinging.
				uiHandler.sendEmptyMessage(CHANGE_STATE_AP_TV);
				udpThread.sendDataLann();
				getUdpState();
				Thread.sleep(3000);
				if(udpRecvDataList.size()>0){
					lannnBelow();
				}
				else{
					err5 = "1";
					udpThread.sendDataLann();
					getUdpState();
					Thread.sleep(3000);
					if(udpRecvDataList.size()>0){
						lannnBelow();
					}
					else{
						err5 = "1";
						ping();
						udpThread.sendDataATQ();
						Thread.sleep(2000);
						udpThread.DisConnectSocket();
						if("common".equals(modeFlag)){
							flagProgress = "end";
						}
						else{
							flagProgress = "end";
						}
					}
				}
				
			}
			else{
				err5 = "1";
				ping();
				udpThread.sendDataATQ();
				Thread.sleep(2000);
				udpThread.DisConnectSocket();
				if("common".equals(modeFlag)){
					flagProgress = "end";
				}
				else{
					flagProgress = "end";
				}
			}
		}
		if(flag == 0){
			udpThread.sendDataLann();
			getUdpState();
			Thread.sleep(3000);
			if(udpRecvDataList.size()>0){
				lannnBelow();
			}
			else{
				err5 = "1";
				ping();
				udpThread.sendDataATQ();
				Thread.sleep(2000);
				udpThread.DisConnectSocket();
				if("common".equals(modeFlag)){
					flagProgress = "end";
				}
				else{
					flagProgress = "end";
				}
			}
		}
	}
	/** Handles the AT+LANN response*/
	private void lannnBelow() throws IOException, InterruptedException{
		int flag = 0;
		for(int j = 0;j<udpRecvDataList.size();j++){
			if(udpRecvDataList.get(j).substring(0, 3).equals("")){
				flag = 1;
				if("".equals(udpRecvDataList.get(0).split("=")[1].split(",")[0])){
					System.out.println("AT+LANN  "+udpRecvDataList.get(0));
					udpRecvDataList.clear();
					// This reuses the INVERTOR step message, which wslkBelow posts again on a good
					// reply.
					uiHandler.sendEmptyMessage(CHANGE_STATE_INVERTOR_TV);
					udpThread.sendDataWslk();
					getUdpState();
					Thread.sleep(3000);
					if(udpRecvDataList.size()>0){
						System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
						wslkBelow();
					}
					else{
						err5 = "1";
						System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
						udpThread.sendDataWslk();
						getUdpState();
						Thread.sleep(3000);
						if(udpRecvDataList.size()>0){
							wslkBelow();
						}
						else{
							System.out.println("################################################");
							err5 = "1";
							ping();
							udpThread.sendDataATQ();
							Thread.sleep(2000);
							udpThread.DisConnectSocket();
							flagProgress = "end";
						}
					}
				}
				else{
					err2 = "1";
				}
			}
			else{
				err5 = "1";
				ping();
				udpThread.sendDataATQ();
				Thread.sleep(2000);
				udpThread.DisConnectSocket();
				if("common".equals(modeFlag)){
					flagProgress = "end";
				}
				else{
					flagProgress = "end";
				}
			}
		}
		// When no reply passed the check, LANN is sent again and this method calls itself. Each
		// round costs 3 s and repeats as long as replies keep arriving without a match, until tick
		// 105 closes the socket.
		if(flag == 0){
			udpThread.sendDataLann();
			getUdpState();
			Thread.sleep(3000);
			if(udpRecvDataList.size()>0){
				lannnBelow();
			}
			else{
				err5 = "1";
				ping();
				udpThread.sendDataATQ();
				Thread.sleep(2000);
				udpThread.DisConnectSocket();
				if("common".equals(modeFlag)){
					flagProgress = "end";
				}
				else{
					flagProgress = "end";
				}
			}
		}
	}
	/** Handles the AT+WSLK response: SSID or Disconnected*/
	private void wslkBelow() throws InterruptedException, IOException{
		int flag = 0;
		for(int j = 0;j<udpRecvDataList.size();j++){
			if(udpRecvDataList.get(j).substring(0, 3).equals("")){
				flag = 1;
				// "Disconnected" sets err3, so the module is reported as not joined to a router
				// (code 10 in getStateCode).
				if("Disconnected".equals(udpRecvDataList.get(0).split("=")[1].substring(0, 12))){
					resultBean.setWifiSsid("Disconnected");
					System.out.println("");
					err3="1";
					udpRecvDataList.clear();
					System.out.println("");
				}
				else{
					System.out.println("wifi ssid=" + udpRecvDataList.get(0));
					// The SSID lies between "=" and the first "(". Example: "x=Home(ab)" →
					// "x=Home" → "Home".
					resultBean.setWifiSsid(udpRecvDataList.get(0).split("\\(")[0].split("=")[1]);
					uiHandler.sendEmptyMessage(CHANGE_STATE_INVERTOR_TV);
					wifiAdmin.startScan();
					scanResultsWifiList = wifiAdmin.getWifiList();
					Thread.sleep(2000);
					for (ScanResult scanRusult : scanResultsWifiList) {
						if(resultBean.getWifiSsid().equals(scanRusult.SSID)){
							// Scan levels are in dBm, so adding 100 gives a rough 0–100 figure.
							// Examples: −88 → 12 gives err4 "1", −70 → 30 gives err4 "2", and −40
							// → 60 leaves err4 "0". If several scan entries share the SSID, the
							// last one wins.
							int strength = scanRusult.level+100;
							resultBean.setWifiStrength(strength+"");
							if(strength <= 15){
								err4 = "1";
							}else if(strength >15 && strength <= 50){
								err4 = "2";
							}
						}
					}
				}
				udpRecvDataList.clear();
				udpThread.sendDataWskey();
				getUdpState();
				Thread.sleep(2000);
				if(udpRecvDataList.size()>0){
					// Two or fewer comma fields are treated as an open network with no password.
					// Otherwise the fields after "=" are auth, cipher and key. Example:
					// "x=WPA2PSK,AES,pass1" → encryption "WPA2PSK-AES", password "pass1".
					if(udpRecvDataList.get(0).split(",").length<=2){
						resultBean.setEncryption(getResources().getString(R.string.config_other_net_page_safe_none));
						resultBean.setWifiPwd("");
					}else{
						resultBean.setEncryption(udpRecvDataList.get(0).split("=")[1].split(",")[0]+"-"+udpRecvDataList.get(0).split("=")[1].split(",")[1]);
						resultBean.setWifiPwd(udpRecvDataList.get(0).split("=")[1].split(",")[2]);
						System.out.println("@@@"+resultBean.getEncryption());
					}
				}
				System.out.println("!!!!"+resultBean.getEncryption());
				ping();
				udpThread.sendDataATQ();
				Thread.sleep(2000);
				udpThread.DisConnectSocket();
			}
			else{
				err5 = "1";
				ping();
				udpThread.sendDataATQ();
				Thread.sleep(2000);
				udpThread.DisConnectSocket();
				if("common".equals(modeFlag)){
					flagProgress = "end";
				}
				else{
					flagProgress = "end";
				}
			}
		}
		// If no reply passed the check, WSLK is sent again and this method calls itself on the new
		// replies.
		if(flag == 0){
			udpThread.sendDataWslk();
			getUdpState();
			Thread.sleep(3000);
			if(udpRecvDataList.size()>0){
				wslkBelow();
			}
			else{
				err5 = "1";
				ping();
				udpThread.sendDataATQ();
				Thread.sleep(2000);
				udpThread.DisConnectSocket();
				if("common".equals(modeFlag)){
					flagProgress = "end";
				}
				else{
					flagProgress = "end";
				}
			}
		}
	}
	
	/**ping test*/
	private void ping() throws IOException, InterruptedException{
		udpRecvDataList.clear();
		// Clears old replies so the first ping reads only its own answer.
		uiHandler.sendEmptyMessage(CHANGE_STATE_PING_GOOGLE_TV);
			udpThread.sendDataPingGoogle();
			getUdpState();
			Thread.sleep(2000);
			if(udpRecvDataList.size() > 0){
				int j_flag = 0; 
				for(int j = 0;j<udpRecvDataList.size();j++){
					if(udpRecvDataList.get(j).substring(0, 3).equals("")){
						j_flag = 1; 
						System.out.println(udpRecvDataList.get(0)+"");
						// The text after "=" in the first reply is compared with "Timeout";
						// googleState is set whether or not it matches.
						if("Timeout".equals(udpRecvDataList.get(0).split("=")[1].substring(0, 7))){
							googleState = "";
							udpRecvDataList.clear();
						}
						else{
							udpRecvDataList.clear();
							googleState = "";
						}
					}
				}
				if(j_flag == 0){
					googleState = "";
				}
			}
			else{
				googleState = "";
			}
		// The second ping starts right after the first, with no clear of its own; the list is
		// empty here only if the first ping's matching branch cleared it.
		uiHandler.sendEmptyMessage(CHANGE_STATE_PING_SOLARMAN_TV);
			udpThread.sendDataPingSol();
			getUdpState();
			Thread.sleep(2000);
			if(udpRecvDataList.size() > 0){
				int j_flag = 0; 
				for(int j = 0;j<udpRecvDataList.size();j++){
					if(udpRecvDataList.get(j).substring(0, 3).equals("")){
						System.out.println(udpRecvDataList.get(0)+"");
						j_flag = 1; 
						if("Timeout".equals(udpRecvDataList.get(0).split("=")[1].substring(0, 7))){
							solarState = "";
							udpRecvDataList.clear();
						}
						else{
							udpRecvDataList.clear();
							solarState = "";
						}
					}
				}
				if(j_flag == 0){
					solarState = "";
				}
			}
			else{
				solarState = "";
			}
		
		getErr8(googleState,solarState);
	}
	/**根据两次ping的结果得出err8*/
	private void getErr8(String googleResult ,String solarResult){
		System.out.println(""+googleResult+""+solarResult);
		if("".equals(googleResult) && "".equals(solarResult))
			err8="0";
		else if("".equals(googleResult) && "".equals(solarResult))
			err8="1";
		else if("".equals(googleResult)){
			err8="2";
		}else if("".equals(solarResult))
			err8="3";
		System.out.println("err8="+err8);
	}
	
	/**
	 * Turns the collected flags into state codes, appending to stateCodeList and setting the
	 * server status in resultBean. updateBarHandler calls it once per run, so codes are not
	 * duplicated.
	 */
	private void getStateCode(){
		System.out.println("");
		WifiAdmin wifiAdmin = new WifiAdmin(getApplicationContext());
		System.out.println(wifiAdmin.getSSID()+"@@"+initSsid);
		// A changed or missing SSID, or no inverter address from the first probe, counts as a lost
		// connection and adds code 2 below.
		if(wifiAdmin.getSSID()== null||!wifiAdmin.getSSID().equals(initSsid) ||resultBean.getInvertorIp()==null){
			System.out.println("");
			err5 = "1";
		}
		// Sets a first server status from err8; later branches can overwrite it as unreachable.
		if(err8.equals("3")||err8.equals("0")){
			resultBean.setServerConnect(getResources().getString(R.string.diagnosis_page_result_all_lv_content_connectable_tv));
		}else if(err8.equals("1")||(err8.equals("2"))){
			resultBean.setServerConnect(getResources().getString(R.string.diagnosis_page_result_all_lv_content_un_connectable_tv));
		}
		
		
		// A failed first probe, or Wi-Fi switched off, gives code 1 alone; none of the other
		// checks are added.
		if(err0.equals("1")){
			resultBean.setServerConnect("");
			stateCodeList.add("1");
		}else if(err0.equals("0")){
			if(err7.equals("1")){
				System.out.println("err7777777777777777");
				stateCodeList.add("14");
			}else if(err7.equals("0")){
					
			}
			// A lost connection or a probe that went unanswered gives code 2, and the mode and
			// server checks are skipped.
			if(err5.equals("1")||err6.equals("1")){
				System.out.println("");
				stateCodeList.add("2");
			}else if(err5.equals("0")&&err6.equals("0")){
				// stateBit0 "2" means WMODE was never parsed, and neither branch adds a code for
				// it.
				if(stateBit0.equals("0")){//ap Model 
					if(err8.equals("0")||err8.equals("3")){
					}else if(err8.equals("2")){
						resultBean.setServerConnect(getResources().getString(R.string.diagnosis_page_result_all_lv_content_un_connectable_tv));
						stateCodeList.add("4");
					}else if(err8.equals("1")){
						stateCodeList.add("5");
					}
				}else if(stateBit0.equals("1")){//normal Model mode=APSTA
					// In APSTA mode with the server reachable, a weak signal (err4 "1" or "2")
					// adds only the hint code 7.
					if(err8.equals("0")||err8.equals("3")){
						if(err4.equals("0")){//信号强
						}else if(err4.equals("1")||err4.equals("2")){//信号弱
							stateCodeList.add("7");
						}//信号弱 end
					}
					else if(err8.equals("2")){
						if(err4.equals("0")){
							resultBean.setServerConnect(getResources().getString(R.string.diagnosis_page_result_all_lv_content_un_connectable_tv));
							stateCodeList.add("8");
						}else if(err4.equals("1")||err4.equals("2")){
							resultBean.setServerConnect(getResources().getString(R.string.diagnosis_page_result_all_lv_content_un_connectable_tv));
							stateCodeList.add("9");
						}
					}else if(err8.equals("1")){
						// With no server access, each known cause adds its own code. Example: err3
						// "1" and err4 "2" give codes 10 and 11. Code 16 is added only when none
						// of the four checks applied.
						System.out.println("err8=1");
						int flag=0;
						if(err3.equals("1")){
							stateCodeList.add("10");
							flag=1;
						}
						if((err4.equals("1"))||(err4.equals("2"))){
							resultBean.setServerConnect(getResources().getString(R.string.diagnosis_page_result_all_lv_content_un_connectable_tv));
							stateCodeList.add("11");
							flag=1;
						}
						// Code 12 needs a bad WAN address and stateBit1 "0" while the module is
						// still joined to its router.
						if(err1.equals("1")&&stateBit1.equals("0")&&(err3.equals("0"))){
							System.out.println("code=12");
							stateCodeList.add("12");
							flag=1;
						}
						if(err2.equals("1")){
							stateCodeList.add("13");
							flag=1;
						}
						if(flag!=1){
							stateCodeList.add("16");
						}
					}
				}
			}
		}
	}
	
	/**
	 * Maps each state code to a group, then shows the state indicator for each group found.
	 */
	private void getStateByStateCode(){
		// The set keeps one entry per group, so repeated codes do not repeat the work below.
		set=new HashSet<String>();
		if(stateCodeList.size()>0){
			for(int i = 0;i<stateCodeList.size();i++){
				if(stateCodeList.get(i).equals("1")||stateCodeList.get(i).equals("2")){
					set.add("");
				}else if(stateCodeList.get(i).equals("14")){
					set.add("");
				}else if(stateCodeList.get(i).equals("10")||stateCodeList.get(i).equals("11")||stateCodeList.get(i).equals("12")||stateCodeList.get(i).equals("13")||stateCodeList.get(i).equals("5")||stateCodeList.get(i).equals("7")||stateCodeList.get(i).equals("9")){
					set.add("");
				}else if(stateCodeList.get(i).equals("16")){
					set.add("");
				}else if(stateCodeList.get(i).equals("4")||stateCodeList.get(i).equals("8")||(stateCodeList.get(i).equals("9"))){
					set.add("");
				}
			}
		}
		stateResultList =new ArrayList<String>();
		// HashSet iteration order is unspecified. Only visibility is set from it, so the order
		// does not change the result.
		Iterator it=set.iterator();
		while(it.hasNext()){
			stateResultList.add(it.next().toString());
        }
		if(stateResultList.size()>0){
			for(int i = 0;i<stateResultList.size();i++){
				if(stateResultList.get(i).equals("")){
					state1Iv.setVisibility(View.VISIBLE);
				}else if(stateResultList.get(i).equals("")){
					
				}else if(stateResultList.get(i).equals("")){
					state2Iv.setVisibility(View.VISIBLE);
				}else if(stateResultList.get(i).equals("")){
					state3Iv.setVisibility(View.VISIBLE);
				}else if(stateResultList.get(i).equals("")){
					state4Iv.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Checked after probe sends. If the phone's Wi-Fi is off, err0 is set, which limits the final
	 * result to code 1.
	 */
	private void getUdpState(){
		WifiAdmin wifiAdmin = new WifiAdmin(this);
		System.out.println("aa"+wifiAdmin.isWifiOpen());
		if(wifiAdmin.isWifiOpen()){

		}
		else{
			System.out.println("@#$");
			err0="1";
			resultBean.setNbqConnect("");
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Leaving the page stops the progress ticks and the UDP worker, so neither writes later.
		progressBarThread.flag = true;
		// Interrupting wakes the worker from Thread.sleep with InterruptedException, and its catch
		// block closes the socket.
		udpWorker.interrupt();
		// Removes queued ticks so that tick 105 cannot build results for a destroyed page.
		updateBarHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.back_ly){
			finish();
		}else if(v.getId()==R.id.diagnosis_page_re_diagnosis_btn){
			// join makes the main thread wait until the old worker has closed its socket and
			// stopped writing the shared fields before they are reset.
			udpWorker.interrupt();
			try {
				udpWorker.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The result buttons are shown only after a run has ended or been cancelled, and both
			// of those stop the old tick thread, so the new run does not get doubled ticks.
			state1Iv.setVisibility(View.INVISIBLE);
			state2Iv.setVisibility(View.INVISIBLE);
			state3Iv.setVisibility(View.INVISIBLE);
			state4Iv.setVisibility(View.INVISIBLE);
			reusltBtnRl.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.VISIBLE);
			state3Iv.setImageResource(R.drawable.diagnosis_state_red);
			betterContentIv.setImageResource(0);
			betterContentItemTv.setText("");
			betterContentDetailTv.setText("");
			wifiAdmin = new WifiAdmin(this);
			state1Tv.setText(getResources().getString(R.string.diagnosis_page_state_1_tv_1)+wifiAdmin.getSSID()+"...");
			state2Tv.setText(getResources().getString(R.string.diagnosis_page_state_2_tv_1));
			resultLy.setVisibility(View.GONE);
			 // These resets match the field initialisers, so the next run starts from the same
			 // state as the first one.
			 err0="0";
			 err1="0";
			 err2="0";
			 err3="0";
			 err4="0";
			 err5="0";
			 err6="0";
			 err7="0";
			 betterNum="0";
			 err8="5";
			 googleState=null;
			 solarState=null;
			 stateBit0="2";
			 stateBit1="2";

			intCounter=0;

			// Has to be cleared because getStateCode only appends.
			stateCodeList.clear();
			// A new bean keeps the saved records of the last run apart from this run.
			resultBean=new ResultBean();
			udpRecvDataList.clear();
			tcpRecvData.clear();
			wifiBeanList.clear();
			
			udpFlag = "start";
			modeFlag = "common";
			// The worker starts before the tick thread here, the reverse of init.
			startUdpThread();
			startProgressbarThread();
			
		}else if(v.getId()==R.id.diagnosis_page_send_email_btn){
			// Sends the first ten values of the full-result list to the email page as a String
			// array under the key "rightList".
			List<String> data =allAdapter.getRightList();
			Intent intent=new Intent(getApplicationContext(), SendEmailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("rightList",new String[]{data.get(0),data.get(1),data.get(2),data.get(3),data.get(4),data.get(5),data.get(6),data.get(7),data.get(8),data.get(9)});
			intent.putExtras(bundle);
			startActivity(intent);
		}else if(v.getId()==R.id.diagnosis_page_cancel_btn){
			// Stops the probe chain and saves the partial bean. getStateCode does not run, so no
			// state codes are stored with it.
			udpThread.DisConnectSocket();
			udpWorker.interrupt();
			dbManager.addCurrentWifiInfo(resultBean);
			dbManager.addResultBean(resultBean);
			progressBarThread.flag = true;
			cancelBtn.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			reusltBtnRl.setVisibility(View.VISIBLE);
			state1Tv.setText(getResources().getString(R.string.diagnosis_page_state_1_tv_3));
			state2Tv.setText("");
			// Any step message the worker posts after this point blanks state2Tv instead of
			// showing a step.
			udpFlag = "stop";
			System.out.println(getString(R.string.common_cancel));
		}else if(v.getId()==R.id.diagnosis_page_result_state_title_rl){
			// isShown is true only when the view and all its parents are visible, so each header
			// click flips its section and the arrow icon together.
			if(stateContentLy.isShown()){
				stateTitleIv.setImageResource(R.drawable.diagnosis_page_expand_lv_parent_right_img_down);
				stateContentLy.setVisibility(View.GONE);
			}else{
				stateTitleIv.setImageResource(R.drawable.diagnosis_page_expand_lv_parent_right_img_up);
				stateContentLy.setVisibility(View.VISIBLE);
			}
		}else if(v.getId()==R.id.diagnosis_page_result_error_rl){
			if(errorContentLv.isShown()){
				errorTitleIv.setImageResource(R.drawable.diagnosis_page_expand_lv_parent_right_img_down);
				errorContentLv.setVisibility(View.GONE);
			}else{
				errorTitleIv.setImageResource(R.drawable.diagnosis_page_expand_lv_parent_right_img_up);
				errorContentLv.setVisibility(View.VISIBLE);
			}
		}else if(v.getId()==R.id.diagnosis_page_result_all_title_rl){
			if(allContentLv.isShown()){
				allTitleIv.setImageResource(R.drawable.diagnosis_page_expand_lv_parent_right_img_down);
				allContentLv.setVisibility(View.GONE);
			}else{
				allTitleIv.setImageResource(R.drawable.diagnosis_page_expand_lv_parent_right_img_up);
				allContentLv.setVisibility(View.VISIBLE);
			}
		}else if(v.getId()==R.id.diagnosis_page_result_better_rl){
			if(betterContentLy.isShown()){
				betterTitleIv.setImageResource(R.drawable.diagnosis_page_expand_lv_parent_right_img_down);
				betterContentLy.setVisibility(View.GONE);
			}else{
				betterTitleIv.setImageResource(R.drawable.diagnosis_page_expand_lv_parent_right_img_up);
				betterContentLy.setVisibility(View.VISIBLE);
			}
		}
		
	}
	/**打开与所选故障对应的帮助页面*/
	private void startActivityCn(String item){
		
		// The tapped label is compared with each help-page string in order. The first match opens
		// its page, and a label that matches none opens nothing.
		if(getString(R.string.diagnosis_activity_1).equals(item)){
			startActivity(new Intent(DiagnosisActivity.this, InvertorConnectErrorActivity.class));
		}
		else if(getString(R.string.diagnosis_activity_2).equals(item)){
			startActivity(new Intent(DiagnosisActivity.this, InvertorApErrorActivity.class));
		}
		else if(getString(R.string.diagnosis_activity_3).equals(item)){
			startActivity(new Intent(DiagnosisActivity.this, InvertorStaIpErrorActivity.class));
		}
		else if(getString(R.string.diagnosis_activity_4).equals(item)){
			startActivity(new Intent(DiagnosisActivity.this, InvertorApIpErrorActivity.class));
		}
		else if(getString(R.string.diagnosis_activity_5).equals(item)){
			startActivity(new Intent(DiagnosisActivity.this, InvertorWifiConnectErrorActivity.class));
		}
		else if(getString(R.string.diagnosis_activity_6).equals(item)){
			startActivity(new Intent(DiagnosisActivity.this, WifiStrengthLessErrorActivity.class));
		}
		else if(getString(R.string.diagnosis_activity_7).equals(item)){
			startActivity(new Intent(DiagnosisActivity.this, ServerConnectErrorNoLineActivity.class));
		}
		else if(getString(R.string.diagnosis_activity_8).equals(item)){
			startActivity(new Intent(DiagnosisActivity.this, ServerConnectErrorAndStrengthWeakActivity.class));
		}
		else if(getString(R.string.diagnosis_activity_9).equals(item)){
			startActivity(new Intent(DiagnosisActivity.this, InternetConnectErrorActivity.class));
		}
		else if(getString(R.string.diagnosis_activity_10).equals(item)){
			startActivity(new Intent(DiagnosisActivity.this, ConnectErrorActivity.class));
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is the tapped row position, taken as an index into the labels ErrorAdapter produced
		// for those rows.
		if(upList.size()>0){
			startActivityCn(upList.get(arg2));
		}
	}
}
