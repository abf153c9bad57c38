/*
 * Lets the user create or edit a device task in one of three modes, chosen by taskType: a fixed
 * time ("1"), a start/end time period ("2") or a delay ("3"). initView fills the form, and when
 * the stored task flag is "0" it rebuilds a Task from a string list in the intent and switches to
 * that task's mode. Pickers and child screens (repeat, loop time, duration, time zone) write their
 * results into shared string fields such as task_time, repeat_date, repeatType, minutes, interval
 * and timezone. The done button checks the form, clears the fields of the modes not in use, and
 * runs the add or modify Runnable on a thread pool. That Runnable posts a numeric code to the
 * handler, which updates the UI on the main thread.
 */
package com.yz.rc.device.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.errhandler.OtherLoginHandler;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.ui.CustomDialog.AlertType;
import com.yz.rc.common.util.StringUtils;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.device.http.HttpAddSuperTask;
import com.yz.rc.device.http.HttpModifyTask;
import com.yz.rc.task.activity.RepeatOrDateActivity;
import com.yz.rc.task.activity.SelectTimeActivity;
import com.yz.rc.task.activity.Task;
import com.yz.rc.task.activity.XunHuanActivity;
import com.yz.rc.util.DateTimeCompare;
import com.yz.rc.util.TimeZoneChange;
import com.yz.rc.util.TimeZoneUtils;
import com.yz.uh.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 单次定时
 */
public class SingleTimeActivity extends Activity implements View.OnClickListener {
	private LinearLayout backLy;
	private TextView competeTv;//完成
	private TextView dingshiTabTv;//定时
	private TextView shijianduanTabTv;//时间端
	private TextView yanshiTabTv;//延时
	private EditText nameEt;//名称
	private ImageView nameIv;
	private TextView targetTv;//目标控制
	private RelativeLayout OpenRl;//开
	private ImageView openIv;
	private RelativeLayout CloseRl;//关
	private ImageView closeIv;
	private TextView desTv;//描述
	private LinearLayout xunHuanRl;//循环次数
	private ImageView xunhuanIv;
	private RelativeLayout repeatContentRl;//重复模式
	private TextView repeatTitleTv;
	private TextView repeatContentTv;
	private ImageView repeatIv;
	private TextView xunhuanTv;//循环按钮
	private TextView timeTitleTv;//时间
	private TextView timeTv;
	private TextView timeStartTv;//起始时间
	private TextView timeEndTv;
	private TextView timeLongTv;//时长
	private TextView timeLongSelectTv;
	private ImageView mDelayTimeChoose;
	private RelativeLayout mYanshiShichangLy;
	private TextView timezoneTitleTv;//时区
	private RelativeLayout timeZoneRl;
	private TextView timeZoneTv;
	private ImageView timeZoneIv;
	
	private TextView dateTv;//日期
	private CustomDialog dialog;
	private Task currTask;
	private UserPreference userP;
	/**
	 * "1" means on, with the open row checked, and "0" means off; set by the open/close rows and
	 * by a loaded task.
	 */
	private String status = "1";// 任务状态
	/**
	 * HH:mm text taken from timeTv; kept only for type "1" and cleared to "" for the other types
	 * on submit.
	 */
	private String task_time = "";// 执行时间
	private String start_time = "";// 时间段开始时间
	private String end_time = "";// 时间端结束时间
	/**
	 * Loop length in total minutes, so 1 h 30 min is stored as "90"; used only while repeatType is
	 * "3".
	 */
	private String minutes = "0";// 任务有效分钟（循环）
	/**
	 * Delay length in total minutes, as text; "0" means no duration is chosen, and initView checks
	 * for that value.
	 */
	private String interval = "0";//延时时长
	/**
	 * Short zone name made from the full zone text by TimeZoneUtils; sent for types "1" and "2",
	 * and set to "0" on submit of a delay task.
	 */
	private String timezone;// 时区
	/**
	 * Seven '0'/'1' flags, index 0 Sunday through index 6 Saturday, as the display loop in
	 * initView reads them; "0000000" means no weekly repeat.
	 */
	private String repeat_date = "0000000";// 重复
	/**
	 * Values set here: "0" none, "1" weekly days, "2" by date (the date text is in repeatTime),
	 * "3" loop time for delay tasks.
	 */
	private String repeatType = "0";// 重复类型
	private String repeatTime = "";// 重复时间
	/**
	 * "1" fixed time, "2" time period, "3" delay; the tab clicks set it and it selects both the
	 * validation branch and the zone value sent.
	 */
	private String taskType = "1";// 任务类型（定时，定时周期，延时）
	/**
	 * Never changed in this class; the request Runnables send it in place of timezone when
	 * taskType is "3".
	 */
	private String timezoneYs = "0";// 时区（延时）

	boolean[] flags = { false, false, false, false, false, false, false };

	private String dateStr;
	private String timeStr;


	private String result = "";

	/**
	 * 0 for the single time, 1 for the period start, 2 for the period end; handler message 3 reads
	 * it to choose the view that gets the picked time.
	 */
	private int timeFlag = 0;//开始时间结束时间
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 除去title
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.task_time_page);
		//点空白键盘不会自动弹出
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);  
		
		// initView looks up views, so it needs the layout set on the line above.
		initView();
		
		// Shown while a request runs; handler codes 4, 5, 6, 26 and 27 dismiss it.
		dialog = new CustomDialog(this, R.style.AskDialogStyle, AlertType.DIALOG_COMMIT);
	}
	
	//从时区中返回，获取相应数据
	@Override
	protected void onRestart() {
		// The time zone screen stores its choice in UserPreference rather than returning a result,
		// so the stored full name is read here on return and turned into the short form kept in
		// timezone. This also runs after returning from the other child screens.
		String timeZoneStr = userP.getTimeZone();
		if (!"".equals(timeZoneStr) && timeZoneStr!=null) {
			timeZoneTv.setText(timeZoneStr);
			timeZoneIv.setImageResource(R.drawable.uncheck_press);
			timezone=TimeZoneUtils.formatTimeZoneAsShortName(timeZoneStr);
		}
		super.onRestart();
	}
	
	private void initView() {
		// userP must be set first, because the code below reads the device name, time zone and
		// task flag from it.
		userP = UserPreference.initInstance(getApplicationContext());
		backLy = (LinearLayout)super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		competeTv = (TextView)super.findViewById(R.id.compete_tv);
		competeTv.setOnClickListener(this);
		
		dingshiTabTv = (TextView)super.findViewById(R.id.dingshi_tab_tv);
		dingshiTabTv.setOnClickListener(this);
		
		shijianduanTabTv = (TextView)super.findViewById(R.id.shijianduan_tab_tv);
		shijianduanTabTv.setOnClickListener(this);
		
		yanshiTabTv = (TextView)super.findViewById(R.id.yanshi_tab_tv);
		yanshiTabTv.setOnClickListener(this);
		
		nameEt = (EditText)super.findViewById(R.id.name_et);
		// The watcher swaps the clear icon next to the name as the text changes.
		nameEt.addTextChangedListener(new AddTextChanged());
		
		nameIv = (ImageView)super.findViewById(R.id.name_iv);
		nameIv.setOnClickListener(this);
		
		targetTv = (TextView)super.findViewById(R.id.target_tv);
		targetTv.setText(userP.getCurrDeviceName());
		//选择设备
		targetTv.setOnClickListener(this);
		
		OpenRl = (RelativeLayout)super.findViewById(R.id.open_rl);
		OpenRl.setOnClickListener(this);
		
		openIv = (ImageView)super.findViewById(R.id.open_iv);
		
		CloseRl = (RelativeLayout)super.findViewById(R.id.close_rl);
		CloseRl.setOnClickListener(this);
		
		closeIv = (ImageView)super.findViewById(R.id.close_iv);
		desTv = (TextView)super.findViewById(R.id.des_tv);
		
		//循环次数
		xunHuanRl = (LinearLayout)super.findViewById(R.id.xunhuan_rl);
		xunhuanIv = (ImageView)super.findViewById(R.id.xunhuan_iv);
		xunhuanIv.setOnClickListener(this);
		
		repeatContentRl = (RelativeLayout)super.findViewById(R.id.repeat_content_rl);
		repeatTitleTv = (TextView)super.findViewById(R.id.repeat_title_tv);
		repeatContentTv = (TextView)super.findViewById(R.id.repeat_content_tv);
		repeatContentTv.setOnClickListener(this);
		repeatIv = (ImageView)super.findViewById(R.id.repeat_iv);
		repeatIv.setOnClickListener(this);
		
		xunhuanTv = (TextView )super.findViewById(R.id.xunhuanTv);
		xunhuanTv.setOnClickListener(this);
		
		timeTitleTv = (TextView)super.findViewById(R.id.time_title_tv);
		
		timeTv = (TextView)super.findViewById(R.id.time_tv);
		timeTv.setOnClickListener(this);
		
	    timeStartTv = (TextView)super.findViewById(R.id.time_start_tv);
	    timeStartTv.setOnClickListener(this);
		timeEndTv = (TextView)super.findViewById(R.id.time_end_tv);
		timeEndTv.setOnClickListener(this);
		
		timeLongTv = (TextView )super.findViewById(R.id.time_long_tv);
		//选择时长
		timeLongSelectTv = (TextView )super.findViewById(R.id.time_long_select_tv);
		timeLongSelectTv.setOnClickListener(this);
		
		mYanshiShichangLy = (RelativeLayout) findViewById(R.id.yanshi_xuanze_shichang_ly);
		mDelayTimeChoose = (ImageView) findViewById(R.id.yanshi_xuanzeshijian_cha);
		mDelayTimeChoose.setOnClickListener(this);
		
		timezoneTitleTv = (TextView)super.findViewById(R.id.timezone_title_tv);
		timeZoneRl = (RelativeLayout)super.findViewById(R.id.timezone_rl);
		timeZoneTv = (TextView)super.findViewById(R.id.timezone_tv);
		timeZoneTv.setOnClickListener(this);
		timeZoneIv = (ImageView)super.findViewById(R.id.timezone_iv);
		timeZoneIv.setOnClickListener(this);
		
		//时区先设为默认时区
		userP.setTimeZone(TimeZoneUtils.getDefaultTimeZoneAsFullName(getApplicationContext()));
		String timeZoneStr = userP.getTimeZone();

		if (!"".equals(timeZoneStr) && timeZoneStr!=null) {
			timeZoneTv.setText(timeZoneStr);
			timeZoneIv.setImageResource(R.drawable.uncheck_press);
			timezone=TimeZoneUtils.formatTimeZoneAsShortName(timeZoneStr);
		}
		
		
		// A flag of "0" means edit mode: the task to edit arrives in the intent, and submit later
		// calls modify instead of add.
		String taskFlag = userP.getTaskFlag();
		
		if ("0".equals(taskFlag)) {
			// Positions are fixed: index 0 type, 1 name, 2 target, 3 state, 4 task time, 5 start,
			// 6 end, 7 repeat type, 8 minutes, 9 repeat date, 10 zone, 11 zone description, 12
			// repeat time, 13 task id, 14 create time, 15 interval; the sender must use the same
			// order.
			ArrayList<String> infoList = getIntent().getStringArrayListExtra("currTask");
			if(infoList.size()>0){
				currTask = new Task();
				currTask.setType(infoList.get(0));
				currTask.setTaskName(infoList.get(1));
				currTask.setObject(infoList.get(2));
				currTask.setState(infoList.get(3));
				currTask.setTaskTime(infoList.get(4));
				currTask.setStartTime(infoList.get(5));
				currTask.setEndTime(infoList.get(6));
				currTask.setRepeatType(infoList.get(7));
				currTask.setMinutes(infoList.get(8));
				currTask.setRepeatDate(infoList.get(9));
				currTask.setTimeZone(infoList.get(10));
				currTask.setTimeZoneDesc(infoList.get(11));
				currTask.setRepeatTime(infoList.get(12));
				currTask.setTaskId(infoList.get(13));
				currTask.setCreateTime(infoList.get(14));
				currTask.setInterval(infoList.get(15));
				}
			
			// Messages 7, 8 and 9 are queued rather than handled at once, so they run after
			// initView returns and after its final controlStateDinShi, which makes the loaded
			// task's mode the visible one.
			taskType = currTask.getType();
			
			if ("1".equals(taskType)) {//定时
				handler.sendEmptyMessage(7);
				timeTv.setText(currTask.getTaskTime());
				timeZoneTv.setText(currTask.getTimeZoneDesc());
				// Storing the task's zone description lets onRestart show it again after a child
				// screen returns.
				userP.setTimeZone(currTask.getTimeZoneDesc());
			} else if ("2".equals(taskType)) {//时间段
				handler.sendEmptyMessage(8);
				timeStartTv.setText(currTask.getStartTime());
				timeEndTv.setText(currTask.getEndTime());
				timeZoneTv.setText(currTask.getTimeZoneDesc());
				userP.setTimeZone(currTask.getTimeZoneDesc());
			} else {//延时
				handler.sendEmptyMessage(9);
				// Both values are total minutes; "95" is shown as 1 hour 35 minutes through /60
				// and %60. This local minutes hides the field of the same name.
				long minutes =Long.parseLong( currTask.getInterval());//延时的时长
				long minutes1=Long.parseLong( currTask.getMinutes());//循环的时长
				if ("3".equals(currTask.getRepeatType())) {
					xunhuanTv.setText(String.format(getString(R.string.common_xunhuan_hour_min_over), minutes1/60,minutes1%60));
				}
				timeLongSelectTv.setText(String.format(getString(R.string.common_hour_min), minutes/60,minutes%60));
			}
			nameEt.setText(currTask.getTaskName());
			targetTv.setText(currTask.getObject());
			String statusP = currTask.getState();
			if ("1".equals(statusP)) {
				status = "1";
				openIv.setVisibility(View.VISIBLE);
				closeIv.setVisibility(View.INVISIBLE);
			} else {
				status = "0";
				openIv.setVisibility(View.INVISIBLE);
				closeIv.setVisibility(View.VISIBLE);
			}
			repeatType = currTask.getRepeatType();
			repeatTime = currTask.getRepeatTime();
			repeat_date = currTask.getRepeatDate();
			// 重复显示
			if (repeat_date.split(getString(R.string.common_year)).length > 1) {
				repeatContentTv.setText(repeat_date);
				repeatIv.setImageResource(R.drawable.uncheck_press);
			} else if (!"".equals(repeat_date)) {
				repeatIv.setImageResource(R.drawable.uncheck_press);
				if ("1000001".equals(repeat_date)) {
					repeatContentTv.setText(getString(R.string.common_weekend));
				} else if ("0111110".equals(repeat_date)) {
					repeatContentTv.setText(getString(R.string.common_workday));
				} else if ("1111111".equals(repeat_date)) {
					repeatContentTv.setText(getString(R.string.common_everyday));
				} else if ("0000000".equals(repeat_date)) {
					repeatIv.setImageResource(R.drawable.chacha);
				} else {
					// Builds a list of short day names, each followed by the comma string;
					// "0101000" gives Monday and Wednesday, and the substring drops the last
					// character of the built text.
					StringBuffer contentTv = new StringBuffer();
					for (int i = 0; i < repeat_date.length(); i++) {
						char single = repeat_date.charAt(i);
						if (i == 0) {
							if ("1".equals(String.valueOf(single)))
								contentTv.append(getString(R.string.common_short_sunday)
										+ getString(R.string.common_comma));
						} else if (i == 1) {
							if ("1".equals(String.valueOf(single)))
								contentTv.append(getString(R.string.common_short_monday)
										+ getString(R.string.common_comma));
						} else if (i == 2) {
							if ("1".equals(String.valueOf(single)))
								contentTv.append(getString(R.string.common_short_tuesday)
										+ getString(R.string.common_comma));
						} else if (i == 3) {
							if ("1".equals(String.valueOf(single)))
								contentTv.append(getString(R.string.common_short_wednesday)
										+ getString(R.string.common_comma));
						} else if (i == 4) {
							if ("1".equals(String.valueOf(single)))
								contentTv.append(getString(R.string.common_short_thursday)
										+ getString(R.string.common_comma));
						} else if (i == 5) {
							if ("1".equals(String.valueOf(single)))
								contentTv.append(getString(R.string.common_short_friday)
										+ getString(R.string.common_comma));
						} else if (i == 6) {
							if ("1".equals(String.valueOf(single)))
								contentTv.append(getString(R.string.common_short_saturday)
										+ getString(R.string.common_comma));
						}
					}
					repeatContentTv.setText(contentTv.substring(0,contentTv.length() - 1));
				}
			}
			// A non-empty repeatTime replaces whatever weekday text was shown above.
			if (!"".equals(repeatTime)) {
				repeatContentTv.setText(repeatTime);
				repeatIv.setImageResource(R.drawable.uncheck_press);
			}
			if (repeatType.equals("3")) {// 循环时间
				xunhuanIv.setImageResource(R.drawable.uncheck_press);
				xunhuanIv.setVisibility(View.VISIBLE);
			}
			TimeZoneChange timeZoneChange = new TimeZoneChange();
			timeZoneChange.getTime(currTask.getTimeZone(), currTask.getCreateTime());
			// Copies the stored values into the fields, so submit sends them unchanged unless the
			// user edits them.
			interval = currTask.getInterval();
			minutes = currTask.getMinutes();
			task_time = currTask.getTaskTime();
			start_time = currTask.getStartTime();
			end_time = currTask.getEndTime();
			timezone = currTask.getTimeZone();
			//延时的时长存在
			if (!interval.equals("0")) {
				mDelayTimeChoose.setImageResource(R.drawable.uncheck_press);
			}
		}
		//默认进入的页面是定时
		controlStateDinShi();
	}
	
	//控制定时页面
	private void controlStateDinShi(){
		// Only the active tab gets a background drawable and white text; resource 0 clears the
		// background of the other two.
		dingshiTabTv.setBackgroundResource(R.drawable.time_left);
		shijianduanTabTv.setBackgroundResource(0);
		yanshiTabTv.setBackgroundResource(0);
		dingshiTabTv.setTextColor(getResources().getColor(R.color.white));
		shijianduanTabTv.setTextColor(getResources().getColor(R.color.common_bg));
		yanshiTabTv.setTextColor(getResources().getColor(R.color.common_bg));
		
		// Each of the three layout methods sets the visibility of the same twelve views, so
		// switching tabs in any order leaves a consistent screen.
		desTv.setVisibility(View.GONE);
		xunHuanRl .setVisibility(View.GONE);

		timeStartTv. setVisibility(View.GONE);
		timeEndTv. setVisibility(View.GONE);
		timeLongTv. setVisibility(View.GONE);
		mYanshiShichangLy .setVisibility(View.GONE);
		
		timeTitleTv.setVisibility(View.VISIBLE);
		timeTv.setVisibility(View.VISIBLE);
		repeatTitleTv.setVisibility(View.VISIBLE);
		repeatContentRl.setVisibility(View.VISIBLE);
		timezoneTitleTv.setVisibility(View.VISIBLE);
		timeZoneRl.setVisibility(View.VISIBLE);
		
	}
	
	//控制时间段页面
	private void controlStateSjianduan(){
		// Period layout: the start and end rows replace the single time row, while the repeat and
		// zone rows stay visible.
		dingshiTabTv.setBackgroundResource(0);
		shijianduanTabTv.setBackgroundResource(R.drawable.time_middle);
		yanshiTabTv.setBackgroundResource(0);
		dingshiTabTv.setTextColor(getResources().getColor(R.color.common_bg));
		shijianduanTabTv.setTextColor(getResources().getColor(R.color.white));
		yanshiTabTv.setTextColor(getResources().getColor(R.color.common_bg));
		
		desTv.setVisibility(View.GONE);
		xunHuanRl .setVisibility(View.GONE);
		
		timeTv .setVisibility(View.GONE);
		timeLongTv. setVisibility(View.GONE);
		mYanshiShichangLy .setVisibility(View.GONE);
		
		timeTitleTv.setVisibility(View.VISIBLE);
		timeStartTv. setVisibility(View.VISIBLE);
		timeEndTv. setVisibility(View.VISIBLE);
		repeatTitleTv.setVisibility(View.VISIBLE);
		repeatContentRl.setVisibility(View.VISIBLE);
		timezoneTitleTv.setVisibility(View.VISIBLE);
		timeZoneRl.setVisibility(View.VISIBLE);
	}
	
	//控制延时页面
	private void controlStateYshi(){
		// Delay layout: every time, repeat and zone row is hidden, and only the description, loop
		// and duration rows show.
		dingshiTabTv.setBackgroundResource(0);
		shijianduanTabTv.setBackgroundResource(0);
		yanshiTabTv.setBackgroundResource(R.drawable.time_right);
		dingshiTabTv.setTextColor(getResources().getColor(R.color.common_bg));
		shijianduanTabTv.setTextColor(getResources().getColor(R.color.common_bg));
		yanshiTabTv.setTextColor(getResources().getColor(R.color.white));
		
		timeTitleTv.setVisibility(View.GONE);
		timeTv.setVisibility(View.GONE);
		timeStartTv.setVisibility(View.GONE);
		timeEndTv.setVisibility(View.GONE);
		repeatTitleTv.setVisibility(View.GONE);
		repeatContentRl.setVisibility(View.GONE);
		timezoneTitleTv.setVisibility(View.GONE);
		timeZoneRl.setVisibility(View.GONE);
		desTv.setVisibility(View.VISIBLE);
		xunHuanRl.setVisibility(View.VISIBLE);
		timeLongTv.setVisibility(View.VISIBLE);
		mYanshiShichangLy.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示Popupwindow
	 * 
	 * @param view
	 */
	private void showPopUp(View view) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View taskView = inflater.inflate(R.layout.task_time_repeat_pop, null);
		
		// 得到宽度
		int pop_width = this.getWindowManager().getDefaultDisplay().getWidth();
		
		final PopupWindow popupWindow = new PopupWindow(taskView,
				pop_width * 7 / 8, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// 这里需要对popWindos初始化，否则在外部点击popWindos不会消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 获得控件的绝对位置
		int[] location = new int[2];
		// The anchor's screen position gives the x offset, and the popup height is subtracted from
		// y.
		view.getLocationOnScreen(location);
		// 显示PopupWindow
		popupWindow.showAtLocation(view, Gravity.TOP | Gravity.CENTER, location[0], 
				location[1] - popupWindow.getHeight());

	}

	// 点击监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly://返回
			handleFinish();
			break;
		case R.id.compete_tv://完成
			// While the target still shows the choose-device text, no device is chosen, so nothing
			// is sent.
			if (getString(R.string.common_choose_device).equals(targetTv.getText().toString())) {
				Toast.makeText(getApplicationContext(),	getString(R.string.common_please_choose_devices), 2000).show();
			} else {
				// Fixed time clears the period and delay fields; loop type "3" belongs only to
				// delay, so it drops to "0", while weekly and by-date repeats are kept.
				if ("1".equals(taskType)) {
					start_time = "";
					end_time = "";
					interval = "0";
					minutes = "0";
					if (repeatType.equals("3")) {
						repeatType = "0";
					}
					task_time = timeTv.getText().toString();
					// If the time row still shows the placeholder text, the user is asked to set a
					// time, and break leaves the switch without sending.
					if(getString(R.string.common_set_end_time).equals(task_time)){
						Toast.makeText(getApplicationContext(),	getString(R.string.common_please_set_end_time), 2000).show();
						break;
					}
					
					String nowdateTime  = "";
					// Formats the current time as HH:mm in the zone shown in timeZoneTv, so both
					// sides of the comparison are clock times in the same zone.
					SimpleDateFormat sp = new SimpleDateFormat("HH:mm");
					sp.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils.formatTimeZoneAsLongName(timeZoneTv.getText().toString())));//将时间转为当前所选时区
					nowdateTime = sp.format(new Date());
					
					new DateTimeCompare();
					int result = DateTimeCompare.compare_date(nowdateTime, task_time);
					// A positive compare_date(now, task_time) result is rejected only when
					// repeatType is "0"; repeating tasks skip this check.
					if (result > 0 && repeatType.equals("0")) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.common_task_exe_time_can_not_less_this_time), 2000)
								.show();
					} else {
						dialog.show();
						// Task flag "0" sends a modify request and any other value an add request,
						// each run on a pool thread.
						if ("0".equals(userP.getTaskFlag())) {//修改
							ThreadPoolUtils.execute(runnableModify);
						} else {//新增
							ThreadPoolUtils.execute(runnable);
						}
					}

				} else if ("2".equals(taskType)) {
					task_time = "";
					interval = "0";
					minutes = "0";
					if (repeatType.equals("3")) {
						repeatType = "0";
					}
					// Both texts may still be placeholders, so both are checked before any
					// comparison.
					start_time = timeStartTv.getText().toString();
					end_time = timeEndTv.getText().toString();
					
					if (getString(R.string.common_set_start_time).equals(start_time)) {
						Toast.makeText(getApplicationContext(),	getString(R.string.common_please_set_start_time), 2000).show();
						break;
					}
					if(getString(R.string.common_set_end_time).equals(end_time)){
						Toast.makeText(getApplicationContext(),	getString(R.string.common_please_set_end_time), 2000).show();
						break;
					}
					
					String nowdateTime  = "";
					SimpleDateFormat sp = new SimpleDateFormat("HH:mm");
					sp.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils.formatTimeZoneAsLongName(timeZoneTv.getText().toString())));//将时间转为当前所选时区
					nowdateTime = sp.format(new Date());
					
					int result = DateTimeCompare.compare_date(nowdateTime, start_time);
					int resultSE = DateTimeCompare.compare_date(start_time, end_time);
					// The end-versus-start check runs first, then the start-versus-now check, and
					// both apply only when repeatType is "0".
					if (resultSE >= 0 && repeatType.equals("0")) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.common_task_end_time_can_not_less_this_time), 2000)
								.show();
					} else if (result > 0 && repeatType.equals("0")) {
						Toast.makeText(getApplicationContext(),
								getString(R.string.sjianduanActivity_msg1), 2000)
								.show();
					} else {
						dialog.show();
						if ("0".equals(userP.getTaskFlag())) {//修改
							ThreadPoolUtils.execute(runnableModify);
						} else {//新增
							ThreadPoolUtils.execute(runnable);
						}
					}

				} else if ("3".equals(taskType)) {
					if (getString(R.string.common_choose_duration).equals(timeLongSelectTv.getText().toString())) {
						Toast.makeText(getApplicationContext(), getString(R.string.common_please_choose_duration), 2000).show();
					} else {
						// A delay task sends no clock times and no zone; unless a loop ("3") is
						// set, all repeat fields are reset too.
						timezone = "0";
						task_time = "";
						start_time = "";
						end_time = "";
						if (!repeatType.equals("3")) {
							repeatType = "0";
							repeat_date = "0000000";
							repeatTime = "";
						}
						dialog.show();
						if ("0".equals(userP.getTaskFlag())) {//修改
							ThreadPoolUtils.execute(runnableModify);
						} else {		//新增		
							ThreadPoolUtils.execute(runnable);
						}
					}

				}
			}	
			break;
		case R.id.dingshi_tab_tv://定时
			// Switching tabs changes only the type and layout; the values of the other modes stay
			// in their fields until submit clears them.
			taskType = "1";
			controlStateDinShi();
			break;
		case R.id.shijianduan_tab_tv://时间段
			taskType = "2";
			controlStateSjianduan();
			break;
		case R.id.yanshi_tab_tv://延时
			taskType = "3";
			controlStateYshi();
			break;
		case R.id.name_iv:
			// Puts back the default name; the text watcher then shows the same icon for that text.
			nameIv.setImageResource(R.drawable.chacha);
			nameEt.setText(getString(R.string.common_default_name));
			break;
		case R.id.open_rl:
			status = "1";
			openIv.setVisibility(View.VISIBLE);
			closeIv.setVisibility(View.INVISIBLE);
			break;
		case R.id.close_rl:
			status = "0";
			openIv.setVisibility(View.INVISIBLE);
			closeIv.setVisibility(View.VISIBLE);
			break;
		case R.id.time_tv:
			// timeFlag is set before the picker opens; the picker starts at dateAndTime, which
			// holds the last picked time or else the current time.
			timeFlag = 0; //定时
			new MyTimePickerDialog(this,
					timeSetListener, dateAndTime.get(Calendar.HOUR_OF_DAY),
					dateAndTime.get(Calendar.MINUTE), true).show();
			break;
		case R.id.date_tv:
			// Opens a date picker set to the date in dateAndTime; the chosen date comes back
			// through message 2.
			new MyDatePickerDialog(this,
					dateSetListener, dateAndTime.get(Calendar.YEAR),
					dateAndTime.get(Calendar.MONTH), dateAndTime
							.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.xunhuan_iv:
			// Clearing the loop resets both minutes and repeatType to "0".
			xunhuanIv.setImageResource(R.drawable.chacha);
			xunhuanTv.setText(getString(R.string.common_no_repeat));
			minutes = "0";
			repeatType = "0";
			break;
		case R.id.time_start_tv:
			 timeFlag = 1;//时间端开始时间
			new MyTimePickerDialog(this,
					timeSetListener, dateAndTime.get(Calendar.HOUR_OF_DAY),
					dateAndTime.get(Calendar.MINUTE), true).show();
			break;
		case R.id.time_end_tv:
		     timeFlag = 2;//时间端结束时间
			new MyTimePickerDialog(this,
					timeSetListener, dateAndTime.get(Calendar.HOUR_OF_DAY),
					dateAndTime.get(Calendar.MINUTE), true).show();
			break;
		case R.id.timezone_tv://时区
			// The chosen zone comes back through UserPreference and onRestart, not through
			// onActivityResult. The transition is applied only when the platform's SDK level is
			// above 5.
			startActivity(new Intent(getApplicationContext(), SdDShiTimeZoneActivity.class));
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
			}
			break;
		case R.id.timezone_iv://重置时区
			// Resets the displayed zone, the preference and the timezone field to a fixed default
			// zone.
			timeZoneTv.setText(getString(R.string.common_beijing_gmt));
			timeZoneIv.setImageResource(R.drawable.chacha);
			// The full name is built from two string resources joined by a space and stored, and
			// the short form is derived from it in the same way as in initView.
			String timeZone = getResources().getString(R.string.a79)+ " "+getResources().getString(R.string.t79);
			userP.setTimeZone(timeZone);
			timezone = TimeZoneUtils.formatTimeZoneAsShortName(timeZone);
			break;
		case R.id.repeat_content_tv://选择重复内容
			// All three child screens use request code 0; onActivityResult tells them apart by the
			// "flag" extra in the result.
			Intent intent = new Intent(this, RepeatOrDateActivity.class);
			String str="test";
			Bundle bundle = new Bundle();
			bundle.putString("strkey",str);
			intent.putExtras(bundle);
			this.startActivityForResult(intent, 0);
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
			}
			break;
		case R.id.repeat_iv:
			// Clearing the repeat resets all three repeat fields together, so no stale date or
			// weekday value is sent.
			repeatIv.setImageResource(R.drawable.chacha);
			repeatContentTv.setText(getString(R.string.common_never));
			repeat_date = "0000000";
			repeatType = "0";
			repeatTime = "";
			break;
		case R.id.xunhuanTv:
			//进入循环时间页面
			Intent intent1 = new Intent(this, XunHuanActivity.class);
			String str1="test";
			Bundle bundle1 = new Bundle();
			bundle1.putString("strkey",str1);
			intent1.putExtras(bundle1);
			this.startActivityForResult(intent1, 0);
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
			}
			break;
		case R.id.time_long_select_tv:
			//进入延时时长页面
			Intent intent2 = new Intent(this, SelectTimeActivity.class);
			this.startActivityForResult(intent2, 0);
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
			}
			break;
		case R.id.yanshi_xuanzeshijian_cha:
			// Clearing the duration puts back the placeholder text that the delay submit branch
			// checks for.
			mDelayTimeChoose.setImageResource(R.drawable.chacha);
			timeLongSelectTv.setText(R.string.common_choose_duration);
			interval = "0";
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are read; anything else goes straight to super.
		switch (resultCode) {
		case RESULT_OK:
			Bundle bundle = data.getExtras();
			//定时
			String flag = bundle.getString("flag");
			// Flag "0" is a repeat choice, "1" a delay duration, and any other value a loop time.
			if("0".equals(flag)){//选择重复内容
				String str = bundle.getString("repeat");
				// The choose-date placeholder or an empty value leaves the current repeat settings
				// unchanged.
				if (getString(R.string.task_repeat_or_date_page_label_choose_date).equals(str) || TextUtils.isEmpty(str)) {
					return;
				} else {
					// Text containing '-' is taken as a date: repeatType "2", weekday flags
					// cleared, and the date kept in repeatTime. Otherwise getDateByNum with mode 0
					// gives repeat_date and mode 1 the display text, and an empty display text
					// shows "never".
					if (str.split("-").length > 1) {//按日期任务
						repeatType = "2";
						repeat_date = "0000000";
						repeatTime = str;
						repeatContentTv.setText(str);
					} else {
						repeatType = "1";
						repeat_date = StringUtils.getDateByNum(str,0, getApplicationContext());
						repeatContentTv.setText(StringUtils.getDateByNum(str, 1,	getApplicationContext()).equals("")?	getString(R.string.common_never):StringUtils.getDateByNum(str, 1,getApplicationContext()));
					}
					if (!getString(R.string.common_never).equals(repeatContentTv.getText().toString())) {
						repeatIv.setImageResource(R.drawable.uncheck_press);
					}
				}
				//延时：选择时长
			}else if("1".equals(flag)){
				int retHour= bundle.getInt("hour");
				int retMin = bundle.getInt("minute");
				// A zero duration is ignored. Otherwise hours and minutes merge into total
				// minutes, so 1 h 20 min becomes "80".
				if (retHour == 0 && retMin == 0) {
					return;
				} else {
					interval = String.valueOf(retHour * 60 + retMin);
					timeLongSelectTv.setText(String.format(getString(R.string.common_hour_min), retHour,retMin));
					mDelayTimeChoose.setImageResource(R.drawable.uncheck_press);
				}
				
			}else{//延时：设置循环时间
				int retHour = bundle.getInt("hour");
				int retMin = bundle.getInt("minute");
				if (retHour == 0 && retMin == 0) {
					return;
				} else {
					// A loop time sets repeatType "3" and stores total minutes, so 2 h 0 min
					// becomes "120".
					repeatType = "3";// 循环时间
					xunhuanIv.setImageResource(R.drawable.uncheck_press);
					minutes = String.valueOf(retHour * 60 + retMin);
					xunhuanTv.setText(String.format(getString(R.string.common_xunhuan_hour_min_over), retHour, retMin));
				}
			}
			break;
		default:
			break;
		}
		// super is called for every result, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leaves through handleFinish, the same path as the back button; false is
		// returned for every key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			handleFinish();
		}
		return false;
	}
	
	private void handleFinish(){
		//退出时恢复默认时区
		userP.setTimeZone(TimeZoneUtils.getDefaultTimeZoneAsFullName(getApplicationContext()));
		finish();
		// The SDK string is parsed, and the closing transition is used only above level 5.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
        }
	}


	/**
	 * 用线程处理网络服务
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {

			// Runs on a pool thread. The two branches differ only in the zone argument: timezoneYs
			// for delay tasks, timezone otherwise.
			try {
				SimpleDateFormat sp = new SimpleDateFormat("MM-dd%20HH:mm");
				String result;
				
				if ("3".equals(taskType)) {
					HttpAddSuperTask httpAddTask = new HttpAddSuperTask(
							getApplicationContext());
					result = httpAddTask.addSuperTask(userP.getUserId(),
							userP.getCurrSn(), taskType,
							nameEt.getText().toString(), status, task_time,
							start_time, end_time, minutes, interval,
							repeat_date, timezoneYs, repeatType,
							repeatTime,timeZoneTv.getText().toString(),
							userP.getUserToken());
				} else {
					HttpAddSuperTask httpAddTask = new HttpAddSuperTask(
							getApplicationContext());
					result = httpAddTask.addSuperTask(userP.getUserId(),
							userP.getCurrSn(), taskType,
							nameEt.getText().toString(), status, task_time,
							start_time, end_time, minutes, interval,
							repeat_date, timezone, repeatType,
							repeatTime,timeZoneTv.getText().toString(),
							userP.getUserToken());
					
				}
				
				// Server results: "1" success (4), "2" re-login (26), "-1" time earlier than now
				// (27); any other, empty or null result, or any exception, gives the generic error
				// (5).
				if (result != null && !"".equals(result)) {
					if ("1".equals(result)) {
						handler.sendEmptyMessage(4);
					} else if ("2".equals(result)) {
						handler.sendEmptyMessage(26);
					} else if ("-1".equals(result)) {//设定时间不能小于当前时间
						handler.sendEmptyMessage(27);
					}
					else {
						handler.sendEmptyMessage(5);
					}
				} else {
					handler.sendEmptyMessage(5);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(5);
				// The failure is posted first, then the pool thread is marked interrupted.
				Thread.currentThread().interrupt();
			}
		}
	};

	/**
	 * 用线程处理网络服务
	 */
	Runnable runnableModify = new Runnable() {
		@Override
		public void run() {
			try {
				SimpleDateFormat sp = new SimpleDateFormat("MM-dd%20HH:mm");
				String result;
				
				// Uses currTask's id, and currTask is built in initView only in edit mode, which
				// is also the only mode that starts this Runnable. The zone choice matches the add
				// Runnable.
				if ("3".equals(taskType)) {
					HttpModifyTask httpModify = new HttpModifyTask(
							getApplicationContext());
					result = httpModify.modifyItem(userP.getUserId(), "",
							currTask.getTaskId(), taskType,
							nameEt.getText().toString(), status, task_time,
							start_time, end_time, minutes, interval,
							repeat_date, repeatType, repeatTime,
							timezoneYs,timeZoneTv.getText().toString(), userP.getUserToken());
				} else {
					HttpModifyTask httpModify = new HttpModifyTask(
							getApplicationContext());
					result = httpModify.modifyItem(userP.getUserId(), "",
							currTask.getTaskId(), taskType,
							nameEt.getText().toString(), status, task_time,
							start_time, end_time, minutes, interval,
							repeat_date, repeatType, repeatTime, 
							timezone,timeZoneTv.getText().toString(), userP.getUserToken());
					
				}
				// Same codes as the add Runnable, plus "19", which shows the no-permission message
				// through code 6.
				if (result != null && !"".equals(result)) {
					if ("1".equals(result)) {
						handler.sendEmptyMessage(4);
					} else if ("-1".equals(result)) {//设定时间不能小于当前时间
						handler.sendEmptyMessage(27);
					}  else if ("19".equals(result)) {//您没有权限修改设备
						handler.sendEmptyMessage(6); 
					} else if ("2".equals(result)) {//token失效或被顶号，重新登录
						handler.sendEmptyMessage(26); 
					}else {
						handler.sendEmptyMessage(5);
					}

				} else {
					handler.sendEmptyMessage(5);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(5);
				Thread.currentThread().interrupt();
			}
		}
	};

	/**
	 * Overrides onStop with an empty body, so TimePickerDialog's own onStop is not run; it is used
	 * for all three time rows.
	 */
	class MyTimePickerDialog extends TimePickerDialog {

		public MyTimePickerDialog(Context context,
				OnTimeSetListener callBack, int hourOfDay, int minute,
				boolean is24HourView) {
			super(context, callBack, hourOfDay, minute, is24HourView);
		}
		
		@Override
		protected void onStop() {
		}
	}

	/**
	 * Same empty onStop override as MyTimePickerDialog, for the date picker.
	 */
	class MyDatePickerDialog extends DatePickerDialog {

		public MyDatePickerDialog(Context context,
				OnDateSetListener callBack, int year, int monthOfYear,
				int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}
		
		protected void onStop() {
		}
	}

	/**
	 * Shared by both pickers: it starts at the current time and keeps each picked value, so the
	 * next picker opens on the last choice.
	 */
	Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
	// 日期监听类
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker dp, int year, int monthOfYear,
				int dayOfMonth) {
			dateAndTime.set(Calendar.YEAR, year);
			dateAndTime.set(Calendar.MONTH, monthOfYear);
			dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			// The picker's month is zero-based, hence the +1; the parts are joined without zero
			// padding.
			dateStr = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
			handler.sendEmptyMessage(2);
		}
	};

	// 时间监听类
	TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker tp, int hourOfDay, int minute) {
			dateAndTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
			dateAndTime.set(Calendar.MINUTE, minute);
			// Reparsing with HH:mm pads the parts, so hour 9 and minute 5 give "9:5", which
			// becomes "09:05"; if parsing fails, the unpadded text is kept.
			timeStr = hourOfDay + ":" + minute;
			SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
			try {
				Date date = sf.parse(timeStr);
				timeStr = sf.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The text is applied on the main thread through message 3.
			handler.sendEmptyMessage(3);
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Maps weekday digits, 1 Monday through 7 Sunday, into the Sunday-first flag
				// string: "135" gives "0101010". "12345", "1234567" and "67" map straight to
				// workday, everyday and weekend.
				String sun = "0", mon = "0", tue = "0", wed = "0", thu = "0", fri = "0", sta = "0";
				StringBuffer contentTv = new StringBuffer();
				if (!"".equals(result) && result != null) {
					repeatIv.setImageResource(R.drawable.uncheck_press);
					if ("12345".equals(result)) {
						repeat_date = "0111110";
						repeatContentTv.setText(getString(R.string.common_workday));
					} else if ("1234567".equals(result)) {
						repeat_date = "1111111";
						repeatContentTv.setText(getString(R.string.common_everyday));
					} else if ("67".equals(result)) {
						repeat_date = "1000001";
						repeatContentTv.setText(getString(R.string.common_weekend));
					} else {
						for (int i = 0; i < result.length(); i++) {
							char single = result.charAt(i);
							if ("1".equals(String.valueOf(single))) {
								mon = "1";
								contentTv.append(getString(R.string.common_short_monday)
										+ getString(R.string.common_comma));
							} else if ("2".equals(String.valueOf(single))) {
								tue = "1";
								contentTv.append(getString(R.string.common_short_tuesday)
										+ getString(R.string.common_comma));
							} else if ("3".equals(String.valueOf(single))) {
								wed = "1";
								contentTv.append(getString(R.string.common_short_wednesday)
										+ getString(R.string.common_comma));
							} else if ("4".equals(String.valueOf(single))) {
								thu = "1";
								contentTv.append(getString(R.string.common_short_thursday)
										+ getString(R.string.common_comma));
							} else if ("5".equals(String.valueOf(single))) {
								fri = "1";
								contentTv.append(getString(R.string.common_short_friday)
										+ getString(R.string.common_comma));
							} else if ("6".equals(String.valueOf(single))) {
								sta = "1";
								contentTv.append(getString(R.string.common_short_saturday)
										+ getString(R.string.common_comma));
							} else if ("7".equals(String.valueOf(single))) {
								sun = "1";
								contentTv.append(getString(R.string.common_short_sunday)
										+ getString(R.string.common_comma));
							}
						}
						repeat_date = sun + mon + tue + wed + thu + fri + sta;
						repeatContentTv.setText(contentTv.substring(0,
								contentTv.length() - 1));
					}
				} else {
					// An empty or null result clears all weekday flags.
					repeat_date = "0000000";
				}
				break;
			case 2:
				dateTv.setText(dateStr);
				break;
			case 3:
				// 0 fills the single time, 1 the period start, and any other value the period end.
				if(timeFlag == 0){
					timeTv.setText(timeStr);
				}else if(timeFlag == 1){
					timeStartTv.setText(timeStr);
				}else{
					timeEndTv.setText(timeStr);
				}
				
				break;
			case 4:
				// Success dismisses the progress dialog and leaves the screen, which also resets
				// the stored zone.
				dialog.dismiss();
				handleFinish();
				break;
			case 5:
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), getString(R.string.common_request_error), 2000).show();
				break;
			case 6:
				dialog.dismiss();
				Toast.makeText(getApplicationContext(),
						getString(R.string.single_time_activity_you_has_no_author), 2000).show();
				break;
			case 7:
				controlStateDinShi();
				break;
			case 8:
				controlStateSjianduan();
				break;
			case 9:
				controlStateYshi();
				break;
			case 26:
				dialog.dismiss();
				// Code 26 comes from a server result of "2" and hands this activity to
				// OtherLoginHandler.
				new OtherLoginHandler(SingleTimeActivity.this);
				break;
			case 27:
				dialog.dismiss();
				Toast.makeText(getApplicationContext(),
						getString(R.string.time_activity_shedingshijianbuxiaoyudangqian), 2000).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Shows the chacha icon only while the text equals the default name; an empty or different
	 * name shows uncheck_press.
	 */
	class AddTextChanged implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (nameEt.getText().length() > 0) {
				if (getString(R.string.common_default_name).equals(nameEt.getText().toString())) {
					nameIv.setImageResource(R.drawable.chacha);
				} else {
					nameIv.setImageResource(R.drawable.uncheck_press);
				}
			} else {
				nameIv.setImageResource(R.drawable.uncheck_press);
			}
		}
	}

}
