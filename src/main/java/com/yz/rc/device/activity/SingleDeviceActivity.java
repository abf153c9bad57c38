/*
 * Shows one device in three tabs (energy use with a live power line chart, its task list, and its
 * settings with authorised users) inside one header list view whose adapter is swapped for each
 * tab. Every network call runs the shared runnable on a pool thread, and the askFlag field picks
 * which request it makes, so askFlag must be set before each ThreadPoolUtils.execute call. The
 * runnable answers by posting numbered messages to the handler, which dismisses the loading dialog
 * and updates views on the main thread. tabFlag records the visible tab, so refresh, restart and
 * long clicks know which data to reload or act on. Once energy data has arrived, a STOMP
 * subscription pushes live power readings through onMessage into the chart and the power label.
 */
package com.yz.rc.device.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.yz.rc.common.data.DBManager;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.errhandler.OtherLoginHandler;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.ui.CustomDialog.AlertType;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.device.http.HttpAddUser;
import com.yz.rc.device.http.HttpDeleteTask;
import com.yz.rc.device.http.HttpDeleteUser;
import com.yz.rc.device.http.HttpGetItemPower;
import com.yz.rc.device.http.HttpGetItemSet;
import com.yz.rc.device.http.HttpGetTask;
import com.yz.rc.device.http.HttpModifyItemSetting;
import com.yz.rc.device.ui.Chart;
import com.yz.rc.device.ui.PullToRefreshView;
import com.yz.rc.device.ui.PullToRefreshView.OnHeaderRefreshListener;
import com.yz.rc.device.util.ConnectionUtility;
import com.yz.rc.task.activity.Task;
import com.yz.rc.task.activity.TaskLvAdapter;
import com.yz.rc.util.Logger;
import com.yz.rc.util.TimeZoneUtils;
import com.yz.uh.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONException;
import org.json.JSONObject;

import pk.aamir.stompj.MessageHandler;

/**
 * The activity is its own listener for clicks, pull-to-refresh, popup dismissal, list item clicks
 * and long clicks, and STOMP messages, so each callback must check tabFlag or view ids to tell its
 * cases apart.
 */
@SuppressLint("HandlerLeak")
public class SingleDeviceActivity extends Activity implements OnClickListener,
		OnHeaderRefreshListener, OnDismissListener, OnItemLongClickListener,
		OnItemClickListener, MessageHandler{

	/**
	 * Add-task button in the title bar; it is made visible only while the task tab is shown.
	 */
	private ImageView addTaskIv;
	
	/**
	 * Save button; it is visible only on the settings tab, and tapping it sends setCommit with
	 * askFlag 6.
	 */
	private TextView saveTv;
	private TextView energyTv;
	private TextView taskTv;
	private TextView setTv;
	private ImageView energyBgIv;
	private ImageView taskBgIv;
	private ImageView setBgIv;
	/**
	 * Line chart view, rebuilt each time initChart runs and added into the header's chart layout.
	 */
	private GraphicalView mChartView;
    private PopupWindow pop;  
    private ListView popLv;
    private ListView lv;
    private View taskView;
    private LinearLayout ecostLy;
	private Button okBtn;
    private LinearLayout yanshiLy;
    private LinearLayout dingshiLy;
    private LinearLayout shijianduanLy;
	private LinearLayout backLy;
	/**
	 * Header list view that owns every tab's header views; the code reaches them through its
	 * getters and swaps the list adapter for each tab.
	 */
	private MyHeadListView myLv;
	private ImageView addIv;//用户添加
	private EditText userEt;
	/**
	 * Built lazily in showAddUserPop and set back to null in onDismiss, so each opening starts
	 * with a fresh popup.
	 */
	private PopupWindow addUserpop; 
	private View addUserView;
	private TaskLvAdapter taskAdapter;
    private PullToRefreshView mPullToRefreshView;
    private String currUid;
    /**
     * Starts as "1" but is replaced in initView by the value stored in the preferences.
     */
    private String index = "1";
	/**
	 * The dataset and renderer are handed to Chart and ChartFactory, so the chart view and the
	 * Chart helper work on the same series objects.
	 */
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	private Chart chart;
	/**
	 * Long time zone name passed to the power request; it stays null when the stored time zone is
	 * empty or null.
	 */
	private String timeZone;
	/**
	 * Set to "1", "2" or "3" before a time picker opens, so timeSetListener knows whether the
	 * chosen time is the delay, the before-task or the after-task value.
	 */
	private String flag;//标志
	private String guoshiTimeStr;//设置国使的时间显示
	private String beforeTaskStr;//前任务显示
	private String afterTaskStr;//后任务显示
	private CustomDialog dialog;
	/**
	 * Filled by the askFlag 1 request; initChart reads its first entry for cost, power and date.
	 */
	private List<Power> powerList;//能耗数据
	private String id;
	
	/**
	 * Set by a task click or long click; the delete request (askFlag 4) reads its id and then
	 * removes it from taskList.
	 */
	private Task currTask;//当前任务(点击的那一个)
	private SaveEnergyLvAdapter saveAdapter;
	/**
	 * Last known power in watts, taken from the last power entry and later from each STOMP
	 * message.
	 */
	private double currPower;//当前功率
	private LogLvAdapter logAp;
	private List<Log> logList;//log信息
	private PopupWindow logPop;
	private View logView;

	/**
	 * Stays null until the task tab is first opened, and is replaced by each askFlag 3 response.
	 */
	private List<Task> taskList = null;
	/**
	 * Settings as last read from the server; its user name list backs the settings adapter.
	 */
	private Setting setting;
	/**
	 * Values the user has edited; switch listeners and the time picker write into it, and askFlag
	 * 6 sends it.
	 */
	private Setting setCommit = new Setting();
	/**
	 * User name chosen by a long click, read by the delete-user request (askFlag 8).
	 */
	private String currName;
	private SettingLvAdapter setAdapter = null;
	private String isFirst = "1";

	private UserPreference userP;
	/**
	 * STOMP connection opened in initChart and shut down in onDestroy.
	 */
	private ConnectionUtility connectionUtility;//stomp
	private DBManager dbManager;
	private Log currLog;//当前Log
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_device_page);  
		// Keeps the soft keyboard hidden when the page opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initView();
	}

	@Override
	protected void onRestart() { 
		// Coming back to this page, for example after editing a task, reloads the current tab's
		// data; the energy tab does not trigger a request here.
		if(tabFlag == 2){
    		askFlag = 3;
    	}else if(tabFlag == 3){
    		askFlag = 5;
    	}
		if(tabFlag != 1){
    		dialog = new CustomDialog(this, R.style.AskDialogStyle, AlertType.DIALOG_LOADING);
    		dialog.show();
    		ThreadPoolUtils.execute(runnable);
    	}
		super.onRestart();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		//db与参数
		dbManager = new DBManager(this);
		// All user, device and token values used by the requests come from this preference
		// instance.
		userP = UserPreference.initInstance(this);

		String timeZoneStr = userP.getTimeZone();
		// Both the empty and the null case leave timeZone null, and the power request then
		// receives null.
		if(!"".equals(timeZoneStr) && timeZoneStr != null){
			timeZone = TimeZoneUtils.formatTimeZoneAsLongName(timeZoneStr);
		}
		index = userP.getDeviceInconIndex();
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		addTaskIv = (ImageView) super.findViewById(R.id.add_task_iv);
		addTaskIv.setOnClickListener(this);
		
		saveTv = (TextView) super.findViewById(R.id.save_tv);
		saveTv.setOnClickListener(this);
		
		energyTv = (TextView) super.findViewById(R.id.energy_tv);
		energyTv.setOnClickListener(this);
		taskTv = (TextView) super.findViewById(R.id.task_tv);
		taskTv.setOnClickListener(this);
		setTv = (TextView) super.findViewById(R.id.set_tv);
		setTv.setOnClickListener(this);
		
		energyBgIv = (ImageView) super.findViewById(R.id.energybg_iv);
		taskBgIv = (ImageView) super.findViewById(R.id.taskbg_iv);
		setBgIv = (ImageView) super.findViewById(R.id.setbg_iv);
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
		
		// Every tab draws into this one list; the per-tab header parts are shown or hidden through
		// its getters.
		myLv = (MyHeadListView) super.findViewById(R.id.lv);
		
		//先判断设备版本
		checkWhatFwVer();
	}
	

	/**
	 * 检查设备来执行网络请求
	 */
	private void checkWhatFwVer() {
		// The settings header is hidden until the settings tab is chosen.
		myLv.getSetLy().setVisibility(View.GONE);
		// Firmware "rp100" gets no energy request: the no-data text is shown and the usage, cost
		// and power-off areas are removed or hidden.
		if("rp100".equals(userP.getCurrDevFwV())){//不需要显示用电量，费用，断点显示内容
			myLv.getNodataTv().setVisibility(View.VISIBLE);
			myLv.getBottomLy().removeAllViews();
			myLv.getOffPowerRl().setVisibility(View.GONE);
		}else{//正常显示
			// For an online device, askFlag still holds its initial value 1, so the runnable
			// fetches power data and message 23 then builds the chart.
			if("1".equals(userP.getIsonline())){//在线
				dialog = new CustomDialog(this, R.style.AskDialogStyle, AlertType.DIALOG_LOADING);
				dialog.show();
				ThreadPoolUtils.execute(runnable);
			}else{//不在线
				//设备不在线
				myLv.getOfflineTv().setVisibility(View.VISIBLE);
				myLv.getBottomLy().removeAllViews();
			}
			// The skip area opens the energy cost page; it is wired for every firmware except
			// "rp100".
			myLv.getSkipLy().setOnClickListener(this);
		}
		// An empty adapter lets the header with the chart and cost views show without any list
		// rows.
		List<String> saveList = new ArrayList<String>();
		saveAdapter = new SaveEnergyLvAdapter(SingleDeviceActivity.this,saveList);
		myLv.setAdapter(saveAdapter);
	}
	
	/**
	 * 初始化折线图
	 */
	private void initChart() {
		//订阅当前设备
		connectionUtility = new ConnectionUtility(System.getProperty("stomp.host", "api.device-host.example"), 61613, System.getProperty("stomp.user", "admin"), System.getProperty("stomp.password", ""),"singleDevice_mq");
		// Subscribing is done on a separate thread so the network work stays off the main thread.
		new Thread(){
			@Override
			public void run() {
				// The topic name ends with the current device serial, so only this device's power
				// readings arrive in onMessage.
				connectionUtility.addMessageHandler("/topic/T_DEVPW_"+userP.getCurrSn(), SingleDeviceActivity.this);
				super.run();
			}
		}.start();
		
		mChartView = ChartFactory.getLineChartView(getApplicationContext(), mDataset, mRenderer);
		// A timer left over from an earlier chart is cancelled before a new Chart replaces it.
		if(chart!=null){
			chart.cancelTimer();
		}
		// The chart starts from currPower, which was taken from the last entry of powerList.
		chart = new Chart(mDataset, mRenderer, mChartView,currPower);
		chart.setPowerChart();
		myLv.getCharLy().addView(mChartView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		List<String> saveList = new ArrayList<String>();
		saveAdapter = new SaveEnergyLvAdapter(SingleDeviceActivity.this,saveList);
		myLv.setAdapter(saveAdapter);
		// A non-zero cost is rounded half up to two decimals, for example "3.456" becomes 3.46; a
		// cost of exactly "0" is shown as "0.00".
		if(!powerList.get(0).getCurrCost().equals("0")){
			double cost = new BigDecimal(powerList.get(0).getCurrCost()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			myLv.getCostTv().setText(cost+"");
		}else{
			myLv.getCostTv().setText("0.00");
		}
		
		// Power, the "W" unit and the date all come from the first entry of powerList.
		myLv.getEnergyTv().setText(powerList.get(0).getCurrPower()); 
		myLv.getDanweiTv().setText("W");
		myLv.getDateTv().setText(powerList.get(0).getDate());
		String unit = userP.getCurrencyUnit();
		myLv.setCurrencyUnit(unit);
	}

	
	/**
	 * 执行任务列表
	 */
	private void initList() {
		// The task adapter is built over the same taskList that delete and refresh later change,
		// and the third argument 1 is passed to it unchanged.
		taskAdapter = new TaskLvAdapter(SingleDeviceActivity.this,taskList,1);
		myLv.setAdapter(taskAdapter);
		
		// Click and long-click handlers are attached only when the first row is not the error
		// marker "1"; an empty list gets a transparent selector so nothing shows as pressed.
		if(taskList.size() > 0){//有数据
			if(!"1".equals(taskList.get(0).getIsErrData())){//且数据是正常的
				myLv.setOnItemClickListener(this);
				myLv.setOnItemLongClickListener(this);
			}
		}else{//没有数据
			myLv.setSelector(R.color.transparent);
		}
	}
	
	/**
	 * 删除对话框
	 */
	private void deleteDialog() {  
	      
		AlertDialog.Builder builder =  new AlertDialog.Builder(SingleDeviceActivity.this);
		builder.setTitle(getResources().getString(R.string.notice));
		builder.setMessage(getResources().getString(R.string.task_del_content));
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// askFlag 4 deletes currTask, which the long click chose; the result
						// arrives as message 6, 7, 21 or 26.
						askFlag = 4;
						dialog.dismiss();//关闭dialog
						SingleDeviceActivity.this.dialog = new CustomDialog(SingleDeviceActivity.this, R.style.AskDialogStyle,AlertType.DIALOG_DELETE);
						SingleDeviceActivity.this.dialog.show();
						ThreadPoolUtils.execute(runnable);
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						
					}
				});
		builder.show();
	}
	/**
	 * 删除用户对话框
	 */
	private void deleteUserDialog() {  
	      
		AlertDialog.Builder builder =  new AlertDialog.Builder(SingleDeviceActivity.this);
		builder.setTitle(getResources().getString(R.string.notice));
		builder.setMessage(getResources().getString(R.string.single_device_setting_del_user));
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// askFlag 8 deletes currName from the device's users; on success the
						// runnable removes it from the list and sends message 4.
						askFlag = 8;
						SingleDeviceActivity.this.dialog = new CustomDialog(SingleDeviceActivity.this, R.style.AskDialogStyle,AlertType.DIALOG_DELETE);
						SingleDeviceActivity.this.dialog.show();
						ThreadPoolUtils.execute(runnable);
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						
					}
				});
		builder.show();
	}
	
	
	/**
	 * 添加用户
	 */
	private void showAddUserPop() {
		LayoutInflater layoutIn = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated view and its focus and keyboard setup are reused while the popup exists;
		// once onDismiss clears both fields, the next call inflates again.
		if(addUserView == null){
			addUserView= layoutIn.inflate(R.layout.sd_add_user_pop, null);
			userEt = (EditText) addUserView.findViewById(R.id.et);
			userEt.setFocusable(true);
			//自动弹出键盘
			userEt.setFocusableInTouchMode(true);
			userEt.requestFocus();
			InputMethodManager inputManager =(InputMethodManager)userEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
			inputManager.showSoftInput(userEt, 0);
			okBtn = (Button) addUserView.findViewById(R.id.btn);
			okBtn.setOnClickListener(this);
		}
		if(addUserpop == null){
			// The popup is focusable so the EditText inside it can receive typed input.
			addUserpop = new PopupWindow(addUserView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);  
			addUserpop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);  //要为popWindow设置此模式，键盘才会主动弹出
	      	addUserpop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);	
	      	addUserpop.setAnimationStyle(R.style.popuStyle);
	      	// Giving the popup a background drawable lets it be dismissed by touches outside it or
	      	// by the back key.
	      	addUserpop.setBackgroundDrawable(new BitmapDrawable());
		}
		//显示位置
		
		addUserpop.showAtLocation((View) findViewById(R.id.content), Gravity.BOTTOM, 0, 0); 
		// The page is dimmed to half opacity while the popup is shown; onDismiss restores full
		// opacity.
		WindowManager.LayoutParams lp=getWindow().getAttributes();
	    lp.alpha=0.5f;
	    getWindow().setAttributes(lp);
	    
		//监听PopupWindow消失的事件
	    addUserpop.setOnDismissListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		// Tab buttons change tabFlag and the visible header parts; the action buttons set askFlag
		// before starting the shared runnable.
		switch(v.getId()){
		case R.id.back_ly:
			finish();
			// Build.VERSION.SDK is the API level as a string; the custom transition is applied
			// only when it is above 5.
			int sdkVersion = Integer.valueOf(Build.VERSION.SDK);
			if (sdkVersion > 5) {
				overridePendingTransition(R.anim.zoomin,
						R.anim.slide_right);
			}
			break;
		case R.id.task_tv:
			tabFlag = 2;
			addTaskIv.setVisibility(View.VISIBLE);
			saveTv.setVisibility(View.INVISIBLE);
			
			energyTv.setTextColor(getResources().getColor(R.color.text_co));
			taskTv.setTextColor(getResources().getColor(R.color.common_bg));
			setTv.setTextColor(getResources().getColor(R.color.text_co));
			
			energyBgIv.setVisibility(View.INVISIBLE);
			taskBgIv.setVisibility(View.VISIBLE);
			setBgIv.setVisibility(View.INVISIBLE);
			
			myLv.getSetLy().setVisibility(View.GONE);
			myLv.getEcostLy().setVisibility(View.GONE);
			// Clearing the list, or creating it on the first visit, makes the tab show no old
			// tasks while the new list is loading.
			if(null != taskList){
				taskList.clear();
			}else{
				taskList = new ArrayList<Task>();
			}
			taskAdapter = new TaskLvAdapter(SingleDeviceActivity.this,taskList,1);
			myLv.setAdapter(taskAdapter);
			askFlag = 3;
			dialog = new CustomDialog(this, R.style.AskDialogStyle,AlertType.DIALOG_LOADING);
			dialog.show();
			ThreadPoolUtils.execute(runnable);
			break;
		// OK button of the add-user popup: the keyboard is hidden and the popup closed before
		// askFlag 7 reads userEt's text on the pool thread.
		case R.id.btn:
			InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
			inputMethodManager.hideSoftInputFromWindow(userEt.getWindowToken(), 0);  
			addUserpop.dismiss();
			askFlag = 7;
			dialog = new CustomDialog(this, R.style.AskDialogStyle,AlertType.DIALOG_LOADING);
			dialog.show();
			ThreadPoolUtils.execute(runnable);
			break;
		case R.id.save_tv://保存
			askFlag = 6;
			dialog = new CustomDialog(this, R.style.AskDialogStyle,AlertType.DIALOG_LOADING);
			dialog.show();
			ThreadPoolUtils.execute(runnable);
			break;
		case R.id.skip_ly:
			startActivity(new Intent(getApplicationContext(),EnergyCostActivity.class));
			finish();
			int sdkVersion5 = Integer.valueOf(Build.VERSION.SDK);
			if (sdkVersion5 > 5) {
				overridePendingTransition(R.anim.slide_left,
						R.anim.zoomout);
			}
			break;
		// The energy tab issues no new request; it only shows the cost header again over an empty
		// adapter.
		case R.id.energy_tv:
			tabFlag = 1;
			addTaskIv.setVisibility(View.INVISIBLE);
			saveTv.setVisibility(View.INVISIBLE);
			
			energyTv.setTextColor(getResources().getColor(R.color.common_bg));
			taskTv.setTextColor(getResources().getColor(R.color.text_co));
			setTv.setTextColor(getResources().getColor(R.color.text_co));
			
			energyBgIv.setVisibility(View.VISIBLE);
			taskBgIv.setVisibility(View.INVISIBLE);
			setBgIv.setVisibility(View.INVISIBLE);
			
			myLv.getSetLy().setVisibility(View.GONE);
			myLv.getEcostLy().setVisibility(View.VISIBLE);
			List<String> saveList = new ArrayList<String>();
			saveAdapter = new SaveEnergyLvAdapter(SingleDeviceActivity.this,saveList);
			myLv.setAdapter(saveAdapter);
			break;
		// Stored times are total minutes, split into hours and minutes for the picker, for example
		// "90" opens at 1:30.
		case R.id.guoshi_rl:
		case R.id.guoshi_tv:
			flag = "1";
			new TimePickerDialog(this, timeSetListener,Integer.parseInt(setting.getDelayTime())/60, Integer.parseInt(setting.getDelayTime())%60, true).show();
			break;
		case R.id.beforetask_rl:
			flag = "2";
			new TimePickerDialog(this, timeSetListener,Integer.parseInt(setting.getBeforeTime())/60, Integer.parseInt(setting.getBeforeTime())%60, true).show();
			break;
		case R.id.aftertask_rl:
			flag = "3";
			new TimePickerDialog(this, timeSetListener,Integer.parseInt(setting.getAfterTime())/60, Integer.parseInt(setting.getAfterTime())%60, true).show();
			break;
		case R.id.set_add_iv:
			isFirst = "0";
			showAddUserPop();
			break;
		// The user list is cleared first so old names are not shown; initSet then starts the
		// askFlag 5 request.
		case R.id.set_tv:
			tabFlag = 3;
			addTaskIv.setVisibility(View.INVISIBLE);
			saveTv.setVisibility(View.VISIBLE);
			
			energyTv.setTextColor(getResources().getColor(R.color.text_co));
			taskTv.setTextColor(getResources().getColor(R.color.text_co));
			setTv.setTextColor(getResources().getColor(R.color.common_bg));
			
			energyBgIv.setVisibility(View.INVISIBLE);
			taskBgIv.setVisibility(View.INVISIBLE);
			setBgIv.setVisibility(View.VISIBLE);
			
			myLv.getSetLy().setVisibility(View.VISIBLE);
			myLv.getEcostLy().setVisibility(View.GONE);
			
			if(null != setting){
				setting.getUserName().clear();
			}else{
				setting = new Setting();
			}
			setAdapter = new SettingLvAdapter(getApplicationContext(),setting.getUserName());
			myLv.setAdapter(setAdapter);
			askFlag = 5;
			initSet();
			break;
		// Task flag "1" marks creating a new task; onItemClick sets "0" before opening an existing
		// task.
		case R.id.add_task_iv://添加任务
			userP.setTaskFlag("1");
			startActivity(new Intent(getApplicationContext(),SingleTimeActivity.class));
			int sdkVersion1 = Integer.valueOf(Build.VERSION.SDK);
			if (sdkVersion1 > 5) {
				overridePendingTransition(R.anim.slide_left,
						R.anim.zoomout);
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 初始化设置界面
	 */
	private void initSet() {
		//国使模式开关
		myLv.getGuoshiRl().setOnClickListener(this);
		// The switches write only into setCommit and show or hide their time rows; nothing is sent
		// until save is tapped. initSetData's setChecked calls also fire these listeners.
		myLv.getGuoshiSwitchView().setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					setCommit.setIsDelay("1");
					myLv.getGuoshiRl().setVisibility(View.VISIBLE);
				}else{
					setCommit.setIsDelay("0");
					myLv.getGuoshiRl().setVisibility(View.GONE);
				}
			}
		});
		//在任务之前
		myLv.getBeforeTaskRl().setOnClickListener(this);
		myLv.getBeforeTaskSwitchView().setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					setCommit.setIsBefore("1");
					myLv.getBeforeTaskRl().setVisibility(View.VISIBLE);
				}else{
					setCommit.setIsBefore("0");
					myLv.getBeforeTaskRl().setVisibility(View.GONE);
				}
			}
		});
		//在任务之后
		myLv.getAfterTaskRl().setOnClickListener(this);
		myLv.getAfterTaskSwitchView().setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					setCommit.setIsAfter("1");
					myLv.getAfterTaskRl().setVisibility(View.VISIBLE);
				}else{
					setCommit.setIsAfter("0");
					myLv.getAfterTaskRl().setVisibility(View.GONE);
				}
			}
		});
		//断点记忆
		myLv.getPowerOffSwitchView().setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					setCommit.setIsPowerOff("1");
				}else{
					setCommit.setIsPowerOff("0");
				}
			}
		});
		//空闲控制
		myLv.getOfflineSwitchView().setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					setCommit.setIsOffLine("1");
				}else{
					setCommit.setIsOffLine("0");
				}
			}
		});
		//用户授权
		myLv.getAuthSwitchView().setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					myLv.getSetAddRl().setVisibility(View.VISIBLE);
					myLv.setAdapter(setAdapter);
				}else{
					myLv.getSetAddRl().setVisibility(View.GONE);
					handler.sendEmptyMessage(15);
				}
			}
		});
		//用户添加
		myLv.getSetAddIv().setOnClickListener(this);
		
		// This askFlag 5 request ends in message 8, which fills the switches and labels through
		// initSetData.
		dialog = new CustomDialog(this, R.style.AskDialogStyle,AlertType.DIALOG_LOADING);
		dialog.show();
		ThreadPoolUtils.execute(runnable);
	}
	/**
	 * 初始化SetData
	 */
	private void initSetData() {
		// Each setting is copied from the server copy into setCommit and the switches; "0" means
		// off and any other value means on.
		if("0".equals(setting.getIsDelay())){
			setCommit.setIsDelay("0");
			myLv.getGuoshiSwitchView().setChecked(false);
			myLv.getGuoshiRl().setVisibility(View.GONE);
		}else{
			setCommit.setIsDelay("1");
			myLv.getGuoshiRl().setVisibility(View.VISIBLE);
			myLv.getGuoshiSwitchView().setChecked(true);
		}
		// Delay minutes are formatted as hours and minutes, for example 125 gives 2 and 5.
		myLv.getGuoshiTv().setText(String.format(getString(R.string.single_device_setting_tv_1), Integer.parseInt(setting.getDelayTime())/60,Integer.parseInt(setting.getDelayTime())%60));
		setCommit.setDelayTime(setting.getDelayTime());
		
		
		if("0".equals(setting.getIsBefore())){
			setCommit.setIsBefore("0");
			myLv.getBeforeTaskSwitchView().setChecked(false);
			myLv.getBeforeTaskRl().setVisibility(View.GONE);
		}else{
			setCommit.setIsBefore("1");
			myLv.getBeforeTaskSwitchView().setChecked(true);
			myLv.getBeforeTaskRl().setVisibility(View.VISIBLE);
		}
		myLv.getBeforeTaskTv().setText(String.format(getString(R.string.setting_tip1),Integer.parseInt(setting.getBeforeTime())/60,Integer.parseInt(setting.getBeforeTime())%60));
		setCommit.setBeforeTime(setting.getBeforeTime());
		
		if("0".equals(setting.getIsAfter())){
			setCommit.setIsAfter("0");
			myLv.getAfterTaskSwitchView().setChecked(false);
			myLv.getAfterTaskRl().setVisibility(View.GONE);
		}else{
			setCommit.setIsAfter("1");
			myLv.getAfterTaskSwitchView().setChecked(true);
			myLv.getAfterTaskRl().setVisibility(View.VISIBLE);
		}
		myLv.getAfterTaskTv().setText(String.format(getString(R.string.setting_tip1),Integer.parseInt(setting.getAfterTime())/60,Integer.parseInt(setting.getAfterTime())%60));
		setCommit.setAfterTime(setting.getAfterTime());
		
		if("0".equals(setting.getIsPowerOff())){
			setCommit.setIsPowerOff("0");
			myLv.getPowerOffSwitchView().setChecked(false);
		}else{
			setCommit.setIsPowerOff("1");
			myLv.getPowerOffSwitchView().setChecked(true);
		}
		if("0".equals(setting.getIsOffLine())){
			setCommit.setIsOffLine("0");
			myLv.getOfflineSwitchView().setChecked(false);
		}else{
			setCommit.setIsOffLine("1");
			myLv.getOfflineSwitchView().setChecked(true);
		}
		// Only an admin ("1") sees the authorisation rows and the user list with long-click
		// deletion; for other users the name list is cleared.
		if("1".equals(setting.getIsAdmin()))
		{
			myLv.getAuthRl().setVisibility(View.VISIBLE);
			myLv.getSetAddRl().setVisibility(View.VISIBLE);
			myLv.getAuthSwitchView().setChecked(true);
			setAdapter = new SettingLvAdapter(getApplicationContext(),setting.getUserName());
			myLv.setAdapter(setAdapter);
			myLv.setOnItemLongClickListener(this);
		}else
		{
			setting.getUserName().clear();
			setAdapter = new SettingLvAdapter(getApplicationContext(),setting.getUserName());
			myLv.setAdapter(setAdapter);
		}
	}

	/**
	 * 当前Calendar对象
	 */
	Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
	/**
	 * 时间设置
	 */
	OnTimeSetListener timeSetListener = new OnTimeSetListener() {  
		@Override  
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {  
			// The chosen time is stored in setCommit as total minutes, for example 1:30 becomes
			// "90", and the matching label text is sent to the handler as message 10, 11 or 12.
			dateAndTime.set(Calendar.HOUR_OF_DAY , hourOfDay);  
			dateAndTime.set(Calendar.MINUTE, minute);
			if("1".equals(flag)){
				guoshiTimeStr = String.format(getString(R.string.single_device_setting_tv_1),hourOfDay,minute);
				setCommit.setDelayTime(String.valueOf(hourOfDay*60+minute));
				handler.sendEmptyMessage(10);
			}else if("2".equals(flag)){
				beforeTaskStr = String.format(getString(R.string.setting_tip1),hourOfDay,minute);
				setCommit.setBeforeTime(String.valueOf(hourOfDay*60+minute));
				handler.sendEmptyMessage(11);
			}else if("3".equals(flag)){
				afterTaskStr = String.format(getString(R.string.setting_tip1),hourOfDay,minute);
				setCommit.setAfterTime(String.valueOf(hourOfDay*60+minute));
				handler.sendEmptyMessage(12);
			}
		}
	};
	
	/**
	 * 请求网络标志位
	 * 1.能耗（折线图），默认进来是1
	 * 3.执行列表
	 * 4.删除任务
	 * 5.获取设置
	 * 6.提交设置
	 * 7.添加用户
	 * 8.删除用户
	 */
	private int askFlag = 1;
	/**
	 * 当前标签：1.能耗 2.执行列表 3.设置
	 */
	private int tabFlag = 1;
	
	/**
	 * 异步请求数据
	 */
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			try {
				// Each branch runs on a pool thread, stores its result in a field and tells the
				// handler what to show through the message number.
				if(askFlag == 1){//能耗数据
					powerList = new HttpGetItemPower(getApplicationContext()).getPower(userP.getUserId(), userP.getUserToken(),
							userP.getCurrSn(),timeZone,"0");
					if(powerList != null || !"".equals(powerList)){
						if(powerList.size() > 0){
							// A "1" error marker on the first entry sends message 25; otherwise
							// currPower comes from the last entry, for example index 2 of a
							// three-entry list.
							if("1".equals(powerList.get(0).getIsErr())){//错误数据
								handler.sendEmptyMessage(25);
							}else{
								currPower = Double.parseDouble(powerList.get(powerList.size()-1).getCurrPower());
								handler.sendEmptyMessage(23);
							}
						}else{
							handler.sendEmptyMessage(23);
						}
					}
				}else if(askFlag == 3){//执行列表
					// An error marker "1" sends 5 and then 25, so the list is still built before
					// the error toast; "2" means the token has expired and goes to message 26.
					taskList = new HttpGetTask(getApplicationContext()).getTaskList(userP.getUserId(),userP.getCurrSn(),userP.getUserToken());
					if(taskList != null || !"".equals(taskList)){
						if(taskList.size() > 0){
							if("1".equals(taskList.get(0).getIsErrData())){//错误数据
								handler.sendEmptyMessage(5);
								handler.sendEmptyMessage(25);
							}else if("2".equals(taskList.get(0).getIsErrData())){//token过期
								handler.sendEmptyMessage(26);
							}else{
								handler.sendEmptyMessage(5);
							}
						}else{
							handler.sendEmptyMessage(5);
						}
					}
				}else if(askFlag == 4){//删除任务
					// Any empty or unknown result gives message 7; on "1" currTask is removed from
					// taskList before message 6 refreshes the adapter.
					String result = new HttpDeleteTask(getApplicationContext()).change(userP.getUserId(),userP.getCurrSn(),currTask.getTaskId(),userP.getUserToken());       		
					if(result == null || "".equals(result)){
						handler.sendEmptyMessage(7);
					}else{
						if("1".equals(result)){
							taskList.remove(currTask);
							handler.sendEmptyMessage(6);
						}else if("18".equals(result)){
							handler.sendEmptyMessage(21);
						}else if("2".equals(result)){//token过期了
							handler.sendEmptyMessage(26);
						}else {
							handler.sendEmptyMessage(7);
						}
					}
				}else if(askFlag == 5){//设置信息 
					// Message 8 fills the settings page; "1" and "2" markers in the result go to
					// messages 25 and 26.
					setting = new HttpGetItemSet(getApplicationContext()).getTaskList(userP.getUserId(),userP.getCurrSn(),userP.getUserToken());
					if(setting != null || !"".equals(setting)){
						if("1".equals(setting.getIsErrData())){//错误数据
							handler.sendEmptyMessage(25);
						}else if("2".equals(setting.getIsErrData())){//token过期
							handler.sendEmptyMessage(26);
						}else{
							handler.sendEmptyMessage(8);
						}
					}
				}else if(askFlag == 6){//提交设置信息
					// Success sends message 13, which reloads the settings from the server.
					String result = new HttpModifyItemSetting(getApplicationContext()).modifySetting(userP.getUserId(),userP.getCurrSn(),setCommit,userP.getUserToken());
					if(result == null || "".equals(result)){
						handler.sendEmptyMessage(14);
					}else{
						if("1".equals(result)){
							handler.sendEmptyMessage(13);
						}else if("2".equals(result)){//token过期
							handler.sendEmptyMessage(26);
						}else{
							handler.sendEmptyMessage(14);
						}
					}
				}else if(askFlag == 7){//添加用户
					// The user name typed in the popup is sent; success also goes through message
					// 13, so the refreshed user list comes from the server.
					String result = new HttpAddUser(getApplicationContext()).addUser(userP.getUserId(),userP.getCurrSn(),userEt.getText().toString(),userP.getUserToken());       		
					if(result == null || "".equals(result)){
						handler.sendEmptyMessage(14);
					}else{
						if("1".equals(result)){
							handler.sendEmptyMessage(13);
						}else if("26".equals(result)){//已经存在
			        		handler.sendEmptyMessage(19);
						}else if("27".equals(result)){//已经是主用户
			        		handler.sendEmptyMessage(20);
						}else if("2".equals(result)){//token过期
							handler.sendEmptyMessage(26);
						}else if("16".equals(result)){//您还不是正式用户
			        		handler.sendEmptyMessage(21);
						}else{
							handler.sendEmptyMessage(14);
						}
					}
				}else if(askFlag == 8){//删除用户
					// On "1" the name is removed from setting's user list, which message 4 then
					// hands back to the adapter.
					String result = new HttpDeleteUser(getApplicationContext()).delete(userP.getUserId(),userP.getCurrSn(),currName,userP.getUserToken());       		
					if(result == null || "".equals(result)){
						handler.sendEmptyMessage(7);
					}else{
						if("1".equals(result)){
							setting.getUserName().remove(currName);
							handler.sendEmptyMessage(4);
						}else if("2".equals(result)){//token过期
							handler.sendEmptyMessage(26);
						}else{
							handler.sendEmptyMessage(7);
						}
					}
				}else if(askFlag == 9){

				}
			} catch (Exception e) {
				// Any exception from the requests or parsing ends in the common error toast, and
				// the pool thread's interrupt flag is set.
				handler.sendEmptyMessage(25);
				Thread.currentThread().interrupt();
			}
		}
	};
		
	
	
	@SuppressWarnings("deprecation")
	private Handler handler = new Handler() {
		// Created during construction on the main thread, so every case runs on the UI thread and
		// may touch views.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
				finish();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_login_error), 2000).show();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.to6), 2000).show();
				break;
			// Deletion of a user succeeded: the shrunken name list is given back to the settings
			// adapter.
			case 4:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.to1), 2000).show();
				dialog.dismiss();
				setAdapter.setlist(setting.getUserName());
				setAdapter.notifyDataSetChanged();
				break;
			// The task list has arrived, so the loading dialog closes and the task adapter is
			// rebuilt.
			case 5:
				dialog.dismiss();
				initList();
				break;
			case 6:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.to1), 2000).show();
				dialog.dismiss();
				taskAdapter.setlist(taskList);
				taskAdapter.notifyDataSetChanged();
				break;
			case 7:
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.to2), 2000).show();
				break;
			case 8:
				dialog.dismiss();
				initSetData();
				break;
			case 9:
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.to5), 2000).show();
				break;
			case 10:
				myLv.getGuoshiTv().setText(guoshiTimeStr);
				break;
			case 11:
				myLv.getBeforeTaskTv().setText(beforeTaskStr);
				break;
			case 12:
				myLv.getAfterTaskTv().setText(afterTaskStr);
				break;
			// After a successful save or user addition the settings are fetched again (askFlag 5),
			// so the page shows what the server now holds.
			case 13:
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.to10), 2000).show();
				askFlag = 5;
				dialog = new CustomDialog(SingleDeviceActivity.this, R.style.AskDialogStyle, AlertType.DIALOG_LOADING);
				dialog.show();
				ThreadPoolUtils.execute(runnable);
				break;
			case 14:
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.to11), 2000).show();
				break;
			// An empty adapter hides the user rows without clearing setting's name list, so the
			// authorisation switch can bring them back.
			case 15:
				List<String> name = new ArrayList<String>();
				SettingLvAdapter setAdapter = new SettingLvAdapter(getApplicationContext(),name);
				myLv.setAdapter(setAdapter);
				break;
			case 17:
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.to1), 2000).show();
				dialog.dismiss();
				logAp.setLogList(logList);
				logAp.notifyDataSetChanged();
				break;
			case 18:
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.to12), 2000).show();
				break;
			case 19:
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.to13), 2000).show();
				break;
			case 20:
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.to14), 2000).show();
				break;
			case 21:
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.to8), 2000).show();
				break;
			case 22:
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.to5), 2000).show();
				break;
			// Power data has arrived; the chart, the STOMP subscription and the cost labels are
			// set up here.
			case 23://显示能耗
				dialog.dismiss();
				initChart();
				break;	
			// Sent from onMessage so the label changes on the main thread.
			case 24://更新能耗
				myLv.getEnergyTv().setText(currPower+"" );
				break;
			case 25://异常
				dialog.dismiss();
				Toast.makeText(getApplicationContext(),getString(R.string.common_request_error),2000).show();
				break;
			// The token has expired; OtherLoginHandler is started with this activity.
			case 26://TOKEN过期
				dialog.dismiss();
				new OtherLoginHandler(SingleDeviceActivity.this);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the page with the same transition as the header's back area.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();  
			int sdkVersion = Integer.valueOf(Build.VERSION.SDK);
			if(sdkVersion > 5){
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}
		return false;  
	}
	
	/**
	 * 刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The refresh header closes after one second; the task and settings tabs then reload
		// without a loading dialog, while the energy tab only resets askFlag.
		mPullToRefreshView.postDelayed(new Runnable() {
            @Override 
            public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
				if(tabFlag == 1){
					askFlag = 1;
				}else if(tabFlag == 2){
					askFlag = 3;
					ThreadPoolUtils.execute(runnable);
				}else if(tabFlag == 3){
					askFlag = 5;
					ThreadPoolUtils.execute(runnable);
				}
			}
        }, 1000);
	}

	@Override
	public void onDismiss() {
		// Opacity returns to 1 and the popup fields are cleared, so the next showAddUserPop
		// rebuilds the popup.
		WindowManager.LayoutParams lp=getWindow().getAttributes();    
	    lp.alpha=1f;    
	    getWindow().setAttributes(lp);  
	    if(addUserView != null){
			addUserView = null;
			addUserpop = null;
		}
	}
	
	

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long itemId) {
		// List positions are shifted by one, so the first data row at position 1 maps to index 0;
		// on the task tab a task is chosen, otherwise a user name.
		if(tabFlag == 2){
			currTask = taskList.get(position-1);
			deleteDialog();
		}else{
			currName = setting.getUserName().get(position-1);
			deleteUserDialog();
		}
		return true;
	}

	@Override  
	protected void onDestroy() {  
		// Closes the STOMP connection and stops the chart opened in initChart. Both are null when
		// the chart was never shown, for example for an offline device or "rp100" firmware.
		if(connectionUtility!=null){
			connectionUtility.shutdown();
		}
		if(chart!=null){
			chart.cancelTimer();
		}
		super.onDestroy();  
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long itemId) {
		// Clicks act only on the task tab with a non-empty list whose first row is not the error
		// marker.
		if(tabFlag == 2 && taskList.size() > 0){
			if(!"1".equals(taskList.get(0).getIsErrData())){//且数据是正常的
				userP.setTaskFlag("0");//区分是建立还是修改
				currTask = taskList.get(position-1);
				Intent intent = new Intent(getApplicationContext(),SingleTimeActivity.class);
				// Sixteen task fields are sent in this fixed order, so the receiving page must
				// read them in the same order.
				ArrayList<String> list = new ArrayList<String>();
				list.add(currTask.getType());
				list.add(currTask.getTaskName());
				list.add(currTask.getObject());
				list.add(currTask.getState());
				list.add(currTask.getTaskTime());
				list.add(currTask.getStartTime());
				list.add(currTask.getEndTime());
				list.add(currTask.getRepeatType());
				list.add(currTask.getMinutes());
				list.add(currTask.getRepeatDate());
				list.add(currTask.getTimeZone());
				list.add(currTask.getTimeZoneDesc());
				list.add(currTask.getRepeatTime());
				list.add(currTask.getTaskId());
				list.add(currTask.getCreateTime());
				list.add(currTask.getInterval());
				intent.putStringArrayListExtra("currTask", list);
				startActivity(intent);
				int sdkVersion = Integer.valueOf(Build.VERSION.SDK);
				if (sdkVersion > 5) {
					overridePendingTransition(R.anim.slide_left,
							R.anim.zoomout);
				}
			}
		}
	}


	@Override
	@SuppressLint("ShowToast")
	public void onMessage(pk.aamir.stompj.Message message) {
		// Called on the STOMP thread; a message that is not valid JSON is logged and ignored.
		JSONObject jo = null;
		try {
			jo = new JSONObject(message.getContentAsString());
			Logger.d(jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		//消息无法解析时忽略
		if(jo == null){
			return;
		}
		
		try {
			// The "power" value updates currPower, the label through message 24, and the chart; a
			// missing key or a non-numeric value is only printed.
			String power = jo.getString("power");
			currPower = Double.parseDouble(power);
			handler.sendEmptyMessage(24);
			chart.setCurrPower(Double.parseDouble(power));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
