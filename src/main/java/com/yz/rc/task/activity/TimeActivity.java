/*
 * Lets the user create or edit a scheduled device task in one of three modes, picked by tabs: a
 * fixed time (taskType "1"), a start-to-end span ("2"), or a delay duration ("3"). The task
 * parameters live in string fields. initView fills them from an intent extra list when the stored
 * task flag is "0"; after that, clicks, picker callbacks and onActivityResult update them. On the
 * complete button the input is checked against the current time in the shown zone, a progress
 * dialog appears, and an add or modify runnable runs on a thread pool. That runnable posts a
 * numeric code to the main-thread handler, which dismisses the dialog and either navigates or
 * shows a toast. Leaving goes back to MainActivity through handleFinish, which resets the stored
 * time zone to the device default.
 */
package com.yz.rc.task.activity;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.yz.rc.common.data.DBManager;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.errhandler.OtherLoginHandler;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.StringUtils;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.device.activity.MainActivity;
import com.yz.rc.device.activity.SdDShiTimeZoneActivity;
import com.yz.rc.device.http.HttpAddSuperTask;
import com.yz.rc.device.http.HttpModifyTask;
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
 * The activity is its own click listener: the single onClick switches on view id for every view
 * that initView registers.
 */
public class TimeActivity extends Activity implements OnClickListener {
	private LinearLayout backLy;
	private TextView competeTv,dingshiTabTv,shijianduanTabTv,yanshiTabTv,desTv,repeatTitleTv,repeatContentTv;
	private TextView timeTitleTv;
	private TextView timeTv;
	private TextView dateTv;
	private TextView timezoneTitleTv;
	private TextView timeZoneTv;
	private EditText nameEt;
	private ImageView nameIv,openIv,closeIv,repeatIv,xunhuanIv;
	private TextView timeStartTv,timeEndTv,timeLongTv;// 时间段起始
	private TextView targetTv;
	private String timezone;
	private Task currTask;
	/**
	 * Task parameters are sent to the server as strings. repeat_date is a seven-character mask,
	 * index 0 Sunday through 6 Saturday. repeatType is "0" none, "1" weekdays, "2" date, "3" loop.
	 * interval (delay) and minutes (loop length) are minute counts. timezoneYs is the zone value
	 * sent for delay tasks.
	 */
	private String status = "1",task_time = "",start_time = "",end_time = "",minutes="0",interval="0",repeat_date = "0000000",
			       repeatType = "0",repeatTime = "",taskType = "1",timezoneYs = "0";
	private Button loginBtn;
	boolean [] flags = {false,false,false,false,false,false,false};
	private TextView timeLongSelectTv;
	private RelativeLayout mYanshiShichangLy;
	private ImageView mDelayTimeChoose;// 延时选择删除按钮
	private DBManager dbManager;
	/**
	 * Weekday digit string read by handler message 1; digits 1 to 7 map to Monday through Sunday.
	 */
	private String result = "";
	/**
	 * Chooses the view that receives a picked time: 0 is the single time, 1 the span start, any
	 * other value the span end.
	 */
	private int timeFlag = 0;
	private CustomDialog dialog;
	private UserPreference userP;
	private ImageView timeZoneIv;
	private LinearLayout xunHuanRl;//循环
	private RelativeLayout OpenRl,CloseRl,repeatContentRl;
	private RelativeLayout timeZoneRl;
	private TextView xunhuanTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_time_page);
		// Keeps the soft keyboard hidden on entry even though the name field can take focus.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initView();
		// The dialog is created after initView; initView never shows it, only the complete button
		// does.
		dialog = new CustomDialog(this,R.style.AskDialogStyle,CustomDialog.AlertType.DIALOG_COMMIT);
	}
	
	@Override
	protected void onRestart() {
		// Runs whenever the activity returns to the foreground, for example after the device or
		// time-zone screens started from onClick. It re-reads the chosen device and zone from
		// UserPreference.
		if (!"".equals(userP.getSelectDevice()) && userP.getSelectDevice() != null) {
			targetTv.setText(userP.getSelectDevice());
		}
		String timeZoneStr = userP.getTimeZone();
		if (!"".equals(timeZoneStr) && null != timeZoneStr) {
			timeZoneTv.setText(timeZoneStr);
			timeZoneIv.setImageResource(R.drawable.uncheck_press);
			// The zone is kept twice: the full name shown in timeZoneTv and the short form in
			// timezone, which is what the add and modify calls send for fixed-time and span tasks.
			timezone = TimeZoneUtils.formatTimeZoneAsShortName(timeZoneStr);
		}
		super.onRestart();
	}
	
	private void initView() {
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		competeTv = (TextView) super.findViewById(R.id.compete_tv);
		competeTv.setOnClickListener(this);
		dingshiTabTv = (TextView) super.findViewById(R.id.dingshi_tab_tv);
		dingshiTabTv.setOnClickListener(this);
		shijianduanTabTv = (TextView) super.findViewById(R.id.shijianduan_tab_tv);
		shijianduanTabTv.setOnClickListener(this);
		yanshiTabTv = (TextView) super.findViewById(R.id.yanshi_tab_tv);
		yanshiTabTv.setOnClickListener(this);
		nameEt = (EditText) super.findViewById(R.id.name_et);
		nameEt.addTextChangedListener(new AddTextChanged());
		nameIv = (ImageView) super.findViewById(R.id.name_iv);
		nameIv.setOnClickListener(this);
		targetTv = (TextView) super.findViewById(R.id.target_tv);
		targetTv.setOnClickListener(this);
		OpenRl = (RelativeLayout) super.findViewById(R.id.open_rl);
		OpenRl.setOnClickListener(this);
		openIv = (ImageView) super.findViewById(R.id.open_iv);
		CloseRl = (RelativeLayout) super.findViewById(R.id.close_rl);
		CloseRl.setOnClickListener(this);
		closeIv = (ImageView) super.findViewById(R.id.close_iv);
		
		desTv = (TextView) super.findViewById(R.id.des_tv);
		xunHuanRl = (LinearLayout) super.findViewById(R.id.xunhuan_rl);
		xunHuanRl.setOnClickListener(this);
		xunhuanIv = (ImageView) super.findViewById(R.id.xunhuan_iv);
		xunhuanIv.setOnClickListener(this);
		repeatContentRl = (RelativeLayout) super.findViewById(R.id.repeat_content_rl);
		repeatTitleTv = (TextView) super.findViewById(R.id.repeat_title_tv);
		repeatContentTv = (TextView) super.findViewById(R.id.repeat_content_tv);
		repeatContentTv.setOnClickListener(this);
		repeatIv = (ImageView) super.findViewById(R.id.repeat_iv);
		repeatIv.setOnClickListener(this);
		xunhuanTv = (TextView) super.findViewById(R.id.xunhuanTv);
		xunhuanTv.setOnClickListener(this);
		timeTitleTv = (TextView) super.findViewById(R.id.time_title_tv);
		timeTv = (TextView) super.findViewById(R.id.time_tv);
		timeTv.setOnClickListener(this);
		
		timeStartTv = (TextView) super.findViewById(R.id.time_start_tv);
		timeStartTv.setOnClickListener(this);
		timeEndTv = (TextView) super.findViewById(R.id.time_end_tv);
		timeEndTv.setOnClickListener(this);
		timeLongTv = (TextView) super.findViewById(R.id.time_long_tv);
		timeLongSelectTv = (TextView) super.findViewById(R.id.time_long_select_tv); // 选择延时时间
		timeLongSelectTv.setOnClickListener(this);
		mYanshiShichangLy = (RelativeLayout) findViewById(R.id.yanshi_xuanze_shichang_ly);
		mDelayTimeChoose = (ImageView) findViewById(R.id.yanshi_xuanzeshijian_cha); // 延长时间删除按钮
		mDelayTimeChoose.setOnClickListener(this);
		
		timezoneTitleTv = (TextView) super.findViewById(R.id.timezone_title_tv);
		timeZoneRl = (RelativeLayout) super.findViewById(R.id.timezone_rl);
		timeZoneTv = (TextView) super.findViewById(R.id.timezone_tv);
		timeZoneTv.setOnClickListener(this);
		timeZoneIv = (ImageView) super.findViewById(R.id.timezone_iv);
		timeZoneIv.setOnClickListener(this);
		userP = UserPreference.initInstance(this);
		// The stored zone is reset to the device default on every open, so a zone left from an
		// earlier task is not reused. In edit mode the task's own zone description overwrites it
		// further down.
		userP.setTimeZone(TimeZoneUtils.getDefaultTimeZoneAsFullName(this.getApplicationContext()));
		String timeZoneStr = userP.getTimeZone();
		
		if (!"".equals(timeZoneStr) && null != timeZoneStr) {
			timeZoneTv.setText(timeZoneStr);
			timeZoneIv.setImageResource(R.drawable.uncheck_press);
			timezone = TimeZoneUtils.formatTimeZoneAsShortName(timeZoneStr);
		}
		
		// Task flag "0" means editing an existing task. The "currTask" extra is a list of 16
		// strings whose order must match the indices read here: 0 type, 1 name, and so on up to 15
		// interval.
		String taskFlag = userP.getTaskFlag();
		if("0".equals(taskFlag)){
			ArrayList<String> infoList = getIntent().getStringArrayListExtra("currTask");
			if(infoList.size() > 0){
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
			// The tab layout is switched by posting messages 7, 8 or 9. These run after initView
			// returns, so they override the controlStateDinShi call at the end of initView and the
			// edited task's tab is the one shown.
			taskType = currTask.getType();
			if("1".equals(taskType)){
				handler.sendEmptyMessage(7);
				timeTv.setText(currTask.getTaskTime());
				timeZoneTv.setText(currTask.getTimeZoneDesc());
				userP.setTimeZone(currTask.getTimeZoneDesc());
			}else if("2".equals(taskType)){
				handler.sendEmptyMessage(8);
				timeStartTv.setText(currTask.getStartTime());
				timeEndTv.setText(currTask.getEndTime());
				timeZoneTv.setText(currTask.getTimeZoneDesc());
				userP.setTimeZone(currTask.getTimeZoneDesc());
			}else{
				handler.sendEmptyMessage(9);
				// Both values are minute counts shown as hours and minutes; for example 90 gives
				// 90 / 60 = 1 and 90 % 60 = 30.
				long minutes =  Long.parseLong(currTask.getInterval());
				long minutes1 = Long.parseLong(currTask.getMinutes());
				// Only a loop task (repeatType "3") shows its loop length in the loop row.
				if ("3".equals(currTask.getRepeatType())) {
					xunhuanTv.setText(String.format(
							getString(R.string.common_xunhuan_hour_min_over),
							minutes1 / 60, minutes1 % 60));
				}
				timeLongSelectTv.setText(String.format(
						getString(R.string.common_hour_min), minutes / 60,
						minutes % 60));
			}
			nameEt.setText(currTask.getTaskName());
			targetTv.setText(currTask.getObject());
			String statusP = currTask.getState();
			if("1".equals(statusP)){
				status = "1";
				openIv.setVisibility(View.VISIBLE);
				closeIv.setVisibility(View.INVISIBLE);
			}else{
				status = "0";
				openIv.setVisibility(View.INVISIBLE);
				closeIv.setVisibility(View.VISIBLE);
			}
			repeatType = currTask.getRepeatType();
			repeatTime = currTask.getRepeatTime();
			repeat_date = currTask.getRepeatDate();
			// repeat_date can hold a date text containing the localized year word instead of a
			// mask. If splitting on that word yields more than one piece, the text is shown
			// unchanged.
			if(repeat_date.split(getString(R.string.common_year)).length > 1){
				repeatContentTv.setText(repeat_date);
				repeatIv.setImageResource(R.drawable.uncheck_press);
			}else {
				if (!"".equals(repeat_date)) {
					repeatIv.setImageResource(R.drawable.uncheck_press);
					// The fixed masks use Sunday-first order: "1000001" is Sunday plus Saturday
					// (weekend), "0111110" is Monday to Friday, "1111111" is every day, and
					// "0000000" means no repeat.
					if ("1000001".equals(repeat_date)) {
						repeatContentTv
								.setText(getString(R.string.common_weekend));
					} else if ("0111110".equals(repeat_date)) {
						repeatContentTv
								.setText(getString(R.string.common_workday)); 
					} else if ("1111111".equals(repeat_date)) {
						repeatContentTv
								.setText(getString(R.string.common_everyday));
					} else if ("0000000".equals(repeat_date)) {
						repeatIv.setImageResource(R.drawable.chacha);
					} else {
						// Any other mask becomes a list of short day names, each followed by the
						// separator. For example "0101000" gives Monday, separator, Wednesday,
						// separator, and the substring below drops the last character.
						StringBuffer contentTv = new StringBuffer();
						for (int i = 0; i < repeat_date.length(); i++) {
							char single = repeat_date.charAt(i);
							if (i == 0) {
								if ("1".equals(String.valueOf(single))) {
									contentTv
											.append(getString(R.string.common_short_sunday))
											.append(getString(R.string.common_comma));
								}
							} else if (i == 1) {
								if ("1".equals(String.valueOf(single))) {
									contentTv
											.append(getString(R.string.common_short_monday))
											.append(getString(R.string.common_comma));
								}
							} else if (i == 2) {
								if ("1".equals(String.valueOf(single))) {
									contentTv
											.append(getString(R.string.common_short_tuesday))
											.append(getString(R.string.common_comma));
								}
							} else if (i == 3) {
								if ("1".equals(String.valueOf(single))) {
									contentTv
											.append(getString(R.string.common_short_wednesday))
											.append(getString(R.string.common_comma));
								}
							} else if (i == 4) {
								if ("1".equals(String.valueOf(single))) {
									contentTv
											.append(getString(R.string.common_short_thursday))
											.append(getString(R.string.common_comma));
								}
							} else if (i == 5) {
								if ("1".equals(String.valueOf(single))) {
									contentTv
											.append(getString(R.string.common_short_friday))
											.append(getString(R.string.common_comma));
								}
							} else if (i == 6) {
								if ("1".equals(String.valueOf(single))) {
									contentTv
											.append(getString(R.string.common_short_saturday))
											.append(getString(R.string.common_comma));
								}
							}
						}
						repeatContentTv.setText(contentTv.substring(0,
								contentTv.length() - 1));
					}
				} 
			}
			// A non-empty repeatTime, the date chosen in the repeat screen, takes precedence over
			// the mask text set above.
			if (!"".equals(repeatTime)) {
				repeatContentTv.setText(repeatTime);
				repeatIv.setImageResource(R.drawable.uncheck_press);
			}
			if(repeatType.equals("3")){
				xunhuanIv.setImageResource(R.drawable.uncheck_press);
			}
			new TimeZoneChange().getTime(currTask.getTimeZone(), currTask.getCreateTime());
			
			// Copying the task's values into the fields means that saving without changes re-sends
			// the original values.
			interval = currTask.getInterval();
			minutes = currTask.getMinutes();
			task_time = currTask.getTaskTime();
			start_time = currTask.getStartTime();
			end_time = currTask.getEndTime();
			timezone = currTask.getTimeZone();
				
			// A non-zero delay shows the active icon on the duration clear button.
			if (!interval.equals("0")) {
				mDelayTimeChoose.setImageResource(R.drawable.uncheck_press);
			}
		}
		// The default layout is the fixed-time tab; in edit mode a queued handler message replaces
		// it.
		controlStateDinShi();
	}
	
	/**
	 * Fixed-time layout: highlights the left tab and shows the single time, repeat and zone rows,
	 * while hiding the span and delay rows. It only changes views; the caller sets taskType.
	 */
	private void controlStateDinShi() {
		dingshiTabTv.setBackgroundResource(R.drawable.time_left);
		shijianduanTabTv.setBackgroundResource(0);
		yanshiTabTv.setBackgroundResource(0);
		
		dingshiTabTv.setTextColor(this.getResources().getColor(R.color.white));
		shijianduanTabTv.setTextColor(this.getResources().getColor(R.color.common_bg));
		yanshiTabTv.setTextColor(this.getResources().getColor(R.color.common_bg));
		desTv.setVisibility(View.GONE);
		xunHuanRl.setVisibility(View.GONE);
		timeStartTv.setVisibility(View.GONE);
		timeEndTv.setVisibility(View.GONE);
		timeLongTv.setVisibility(View.GONE);
		mYanshiShichangLy.setVisibility(View.GONE);
		timeTitleTv.setVisibility(View.VISIBLE);
		timeTv.setVisibility(View.VISIBLE);
		repeatTitleTv.setVisibility(View.VISIBLE);
		repeatContentRl.setVisibility(View.VISIBLE);
		timezoneTitleTv.setVisibility(View.VISIBLE);
		timeZoneRl.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Span layout: shows the start and end times together with the repeat and zone rows, and hides
	 * the single time and delay rows.
	 */
	private void controlStateSjianduan() {
		dingshiTabTv.setBackgroundResource(0);
		shijianduanTabTv.setBackgroundResource(R.drawable.time_middle);
		yanshiTabTv.setBackgroundResource(0);
		
		dingshiTabTv.setTextColor(this.getResources().getColor(R.color.common_bg));
		shijianduanTabTv.setTextColor((this.getResources().getColor(R.color.white)));
		yanshiTabTv.setTextColor(this.getResources().getColor(R.color.common_bg));
		desTv.setVisibility(View.GONE);
		xunHuanRl.setVisibility(View.GONE);
		timeTv.setVisibility(View.GONE);
		timeLongTv.setVisibility(View.GONE);
		mYanshiShichangLy.setVisibility(View.GONE);
		timeTitleTv.setVisibility(View.VISIBLE);
		timeStartTv.setVisibility(View.VISIBLE);
		timeEndTv.setVisibility(View.VISIBLE);
		repeatTitleTv.setVisibility(View.VISIBLE);
		repeatContentRl.setVisibility(View.VISIBLE);
		timezoneTitleTv.setVisibility(View.VISIBLE);
		timeZoneRl.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Delay layout: hides every time, repeat and zone row and shows the description, loop row and
	 * duration picker, because delay tasks send no clock time or zone.
	 */
	private void controlStateYshi() {
		dingshiTabTv.setBackgroundResource(0);
		shijianduanTabTv.setBackgroundResource(0);
		yanshiTabTv.setBackgroundResource(R.drawable.time_right);
		
		dingshiTabTv.setTextColor(this.getResources().getColor(R.color.common_bg));
		shijianduanTabTv.setTextColor(this.getResources().getColor(R.color.common_bg));
		yanshiTabTv.setTextColor((this.getResources().getColor(R.color.white)));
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
	 * Inflates the repeat popup at 7/8 of the screen width (1080 pixels gives 945). A background
	 * drawable is set so that touching outside the focusable popup dismisses it. The popup is
	 * anchored at the top centre, offset by the anchor view's screen position.
	 */
	private void showPopUp(View v) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View taskView = layoutInflater.inflate(R.layout.task_time_repeat_pop, null);
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		PopupWindow popupWindow = new PopupWindow(taskView,screenWidth*7/8,LayoutParams.WRAP_CONTENT,true);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		popupWindow.showAtLocation(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL, location[0], location[1] - popupWindow.getHeight());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Going back always reopens MainActivity before finishing, rather than relying on the back
		// stack.
		case R.id.back_ly:
			Intent i = new Intent(this.getApplicationContext(),MainActivity.class);
			startActivity(i);
			handleFinish();
			break;
			
		case R.id.compete_tv:
			// If the target text still equals the placeholder, no device has been chosen.
			if(getString(R.string.common_choose_device).equals(targetTv.getText().toString())){
				Toast.makeText(getApplicationContext(),getString(R.string.common_please_choose_devices),2000).show();
			}else {
				// Fixed time clears the span and delay values so only task_time is meaningful. A
				// loop repeatType "3" belongs to delay mode, so it is reset to none.
				if ("1".equals(taskType)) {
					start_time = "";
					end_time = "";
					interval = "0";
					minutes = "0";
					if(repeatType.equals("3")){
						repeatType = "0";
					}
					task_time = timeTv.getText().toString();
					if(getString(R.string.common_set_end_time).equals(task_time)){
						Toast.makeText(getApplicationContext(),getString(R.string.common_please_set_end_time),2000).show();
					}else {
						// The current time is formatted as HH:mm in the displayed zone and
						// compared with the task time. A positive compare_date result is rejected
						// only for a one-off task (repeatType "0"); a repeating task may start at
						// an earlier clock time.
						SimpleDateFormat sp = new SimpleDateFormat("HH:mm");
						sp.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils.formatTimeZoneAsLongName(timeZoneTv.getText().toString())));
						String nowDate = sp.format(new Date());
						int result = 0;
						DateTimeCompare dateCompare = new DateTimeCompare();
						result = dateCompare.compare_date(nowDate,task_time);
						if( result>0 && repeatType.equals("0")){
							Toast.makeText(getApplicationContext(),getString(R.string.common_task_exe_time_can_not_less_this_time), 2000).show();
						} else {
							dialog.show();
							// With task flag "0" the existing task is modified; otherwise a new
							// one is added. Both paths run off the main thread.
							if ("0".equals(userP.getTaskFlag())) {
								ThreadPoolUtils.execute(runnableModify);
							} else {
								ThreadPoolUtils.execute(runnable);
							}
						}
					}
				} else if ("2".equals(taskType)) {
					// Span tasks clear the single time and delay values and drop a loop repeat,
					// mirroring the fixed-time branch.
					task_time = "";
					interval = "0";
					minutes = "0";
					if(repeatType.equals("3")){
						repeatType = "0";
					}
					start_time = timeStartTv.getText().toString();
					end_time = timeEndTv.getText().toString();
					if(getString(R.string.common_set_start_time).equals(start_time)){
						Toast.makeText(getApplicationContext(),getString(R.string.common_please_set_start_time),2000).show();
					}else if(getString(R.string.common_set_end_time).equals(end_time)){
						Toast.makeText(getApplicationContext(),getString(R.string.common_please_set_end_time),2000).show();
					}else {
						SimpleDateFormat sp = new SimpleDateFormat("HH:mm");
						sp.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils.formatTimeZoneAsLongName(timeZoneTv.getText().toString())));
						String nowDate = sp.format(new Date());
						int result = 0;
						result = DateTimeCompare.compare_date(nowDate,	start_time);
						int result1 = 0;
						result1 = DateTimeCompare.compare_date(start_time, end_time);
						// For a one-off span, an end time not after the start is checked first,
						// and a start already past the current time is checked second.
						if (result1 >= 0 && repeatType.equals("0")) {
							Toast.makeText(getApplicationContext(), getString(R.string.time_activity_renwujieshubuxiaoyuqishishijian), 2000).show();
						} else if (result > 0 && repeatType.equals("0")) {
							Toast.makeText(getApplicationContext(),getString(R.string.sjianduanActivity_msg1), 2000).show();
						} else {
							dialog.show();
							if ("0".equals(userP.getTaskFlag())) {
								ThreadPoolUtils.execute(runnableModify);
							} else {
								ThreadPoolUtils.execute(runnable);
							}
						}
					}
				} else if ("3".equals(taskType)) {
					// A delay task needs a duration chosen; the placeholder text means none was
					// picked.
					if(getString(R.string.common_choose_duration).equals(timeLongSelectTv.getText().toString())){
						Toast.makeText(getApplicationContext(),getString(R.string.common_please_choose_duration),2000).show();
					}else {
						// Delay tasks send zone "0" and empty times. Unless a loop is set, all
						// repeat fields go back to none so leftovers from other tabs are not sent.
						timezone = "0";
						task_time = "";
						start_time = "";
						end_time = "";
						if(!repeatType.equals("3")){
							repeatType = "0";
							repeat_date = "0000000";
							repeatTime = "";
						}
						dialog.show();
						if ("0".equals(userP.getTaskFlag())) {
							ThreadPoolUtils.execute(runnableModify);
						} else {
							ThreadPoolUtils.execute(runnable);
						}
					}
				}
			}
			break;
		case R.id.target_tv:
			// The device can only be changed when creating a task (flag "1"). The placeholder is
			// set first, so if the user returns without choosing, the complete button refuses to
			// save; onRestart fills the text back in when a selection exists.
			if("1".equals(userP.getTaskFlag())){
				targetTv.setText(R.string.common_choose_device);
				startActivity(new Intent(this.getApplicationContext(),SelectDeviceActivity.class));
				// Build.VERSION.SDK is parsed as an integer, and the custom transition is applied
				// only above API level 5.
				int version = Integer.valueOf(android.os.Build.VERSION.SDK); 
				if (version > 5) {
					TimeActivity.this.overridePendingTransition(R.anim.slide_left,R.anim.zoomout);
				}
			}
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
			// The picker opens at the last picked hour and minute held in dateAndTime and uses
			// 24-hour view; the result arrives in timeSetListener.
			timeFlag = 0;
			new MyTimePickerDialog(this, timeSetListener,
					dateAndTime.get(Calendar.HOUR_OF_DAY), dateAndTime
							.get(Calendar.MINUTE), true).show();
			break;
		case R.id.date_tv:
			new MyDatePickerDialog(this, dateSetListener,
					dateAndTime.get(Calendar.YEAR), dateAndTime
							.get(Calendar.MONTH), dateAndTime
							.get(Calendar.DAY_OF_MONTH)).show();
			break;
			
		case R.id.dingshi_tab_tv:
			taskType = "1";
			controlStateDinShi();
			break;
			
		case R.id.shijianduan_tab_tv:
			taskType = "2";
			controlStateSjianduan();
			break;
			
		case R.id.yanshi_tab_tv:
			taskType = "3";
			controlStateYshi();
			break;
			
		case R.id.name_iv:
			nameIv.setImageResource(R.drawable.chacha);
			nameEt.setText(getString(R.string.common_default_name));
			break;
			
		// Opens the loop-length screen for a result with request code 0; its reply is handled by
		// the final else branch in onActivityResult.
		case R.id.xunhuanTv:
			Intent intent1 = new Intent(this,XunHuanActivity.class);
			String str = "test";
			Bundle bundle = new Bundle();
			bundle.putString("strkey", str);
			intent1.putExtras(bundle);
			startActivityForResult(intent1, 0);
			int version = Integer.valueOf(android.os.Build.VERSION.SDK); 
			if (version > 5) {
				TimeActivity.this.overridePendingTransition(R.anim.slide_left,R.anim.zoomout);
			}
			break;
			
		// Clearing the loop sets its length to 0 and the repeat type to none.
		case R.id.xunhuan_iv:
			xunhuanIv.setImageResource(R.drawable.chacha);
			xunhuanTv.setText(getString(R.string.common_no_repeat));
			minutes = "0";
			repeatType = "0";
			break;
			
		case R.id.time_start_tv:
			timeFlag = 1;
			new MyTimePickerDialog(this, timeSetListener,
					dateAndTime.get(Calendar.HOUR_OF_DAY), dateAndTime
							.get(Calendar.MINUTE), true).show();
			break;
			
		case R.id.time_end_tv:
			timeFlag = 2;
			new MyTimePickerDialog(this, timeSetListener,
					dateAndTime.get(Calendar.HOUR_OF_DAY), dateAndTime
							.get(Calendar.MINUTE), true).show();
			break;
			
		// Opens the repeat screen with request code 0; its reply carries flag "0".
		case R.id.repeat_content_tv:
			Intent intent = new Intent(this, RepeatOrDateActivity.class);
			String str1 = "test";
			Bundle bundle1 = new Bundle();
			bundle1.putString("strkey", str1);
			intent.putExtras(bundle1);
			startActivityForResult(intent, 0);
			int version1 = Integer.valueOf(android.os.Build.VERSION.SDK);
			if (version1 > 5) {
				TimeActivity.this.overridePendingTransition(R.anim.slide_left,
						R.anim.zoomout);
			}
			break;
			
		// Clearing the repeat resets the mask, type and date so that "never" is sent.
		case R.id.repeat_iv:
			repeatIv.setImageResource(R.drawable.chacha);
			repeatContentTv.setText(getString(R.string.common_never));
			repeat_date = "0000000";
			repeatType = "0";
			repeatTime = "";
			break;
			
		// Opens the duration screen; its reply carries flag "1".
		case R.id.time_long_select_tv:
			Intent intent2 = new Intent(this,SelectTimeActivity.class);
			startActivityForResult(intent2,0);
			int version12 = Integer.valueOf(android.os.Build.VERSION.SDK); 
			if (version12 > 5){
				TimeActivity.this.overridePendingTransition(R.anim.slide_left,R.anim.zoomout);
			}
			break;
			
		case R.id.yanshi_xuanzeshijian_cha:
			mDelayTimeChoose.setImageResource(R.drawable.chacha);
			timeLongSelectTv.setText(R.string.common_choose_duration);
			interval = "0";
			break;
			
		// Started without a result, so the chosen zone is picked up from UserPreference in
		// onRestart.
		case R.id.timezone_tv:
			startActivity(new Intent(this.getApplicationContext(),SdDShiTimeZoneActivity.class));
			int version11 = Integer.valueOf(android.os.Build.VERSION.SDK); 
			if (version11 > 5){
				TimeActivity.this.overridePendingTransition(R.anim.slide_left,R.anim.zoomout);
			}
			break;
			
		// Resets to the label shown here. The stored preference is built from two string resources
		// joined by a space, and the short form is derived from the displayed label.
		case R.id.timezone_iv:
			timeZoneTv.setText(getString(R.string.common_beijing_gmt));
			timeZoneIv.setImageResource(R.drawable.chacha);
			String timeZone = getResources().getString(R.string.a79) + " "
					+ getResources().getString(R.string.t79);
			timezone = TimeZoneUtils.formatTimeZoneAsShortName(timeZoneTv.getText().toString());
			userP.setTimeZone(timeZone);
			break;
			
			default:break;
		}
	}
	
	

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. All three sub-screens use request code 0, so the "flag" extra
		// identifies which one replied.
		switch (resultCode) {
			case Activity.RESULT_OK:
				Bundle bundle = data.getExtras();
				String flag = bundle.getString("flag");
				if ("0".equals(flag)) {
					String str = bundle.getString("repeat");
					if (getString(R.string.task_repeat_or_date_page_label_choose_date)
							.equals(str) || TextUtils.isEmpty(str)) {
						return;
					}
					// A reply containing "-" is treated as a date: type "2" with the mask cleared.
					// Otherwise StringUtils.getDateByNum turns the weekday choice into a mask
					// (mode 0) and display text (mode 1), and empty display text shows "never".
					if (str.split("-").length > 1) {
						repeatType = "2";
						repeat_date = "0000000";
						repeatTime = str;
						repeatContentTv.setText(str);
					} else {
						repeatType = "1";
						repeat_date = StringUtils.getDateByNum(str, 0,
								getApplicationContext());
						repeatContentTv.setText(StringUtils.getDateByNum(str, 1,
								getApplicationContext()).equals("") ? getString(R.string.common_never) :
									StringUtils.getDateByNum(str, 1,getApplicationContext()));
					}
					if(!getString(R.string.common_never).equals(repeatContentTv.getText().toString())){
						repeatIv.setImageResource(R.drawable.uncheck_press);
					}
				}else if("1".equals(flag)){//延时选择时间
					int retHour = bundle.getInt("hour");
					int retMin = bundle.getInt("minute");
					// A zero duration is ignored and the previous value kept; 1 hour 15 minutes
					// gives interval "75".
					if(retHour == 0 && retMin ==0){
						return;
					}
					interval = String.valueOf(retHour * 60 + retMin);
					timeLongSelectTv.setText(String.format(getString(R.string.common_hour_min), retHour,retMin));
					mDelayTimeChoose.setImageResource(R.drawable.uncheck_press);
				}else{
					int retHour = bundle.getInt("hour");
					int retMin = bundle.getInt("minute");
					if(retHour == 0 && retMin ==0){
						return;
					}
					// Any other flag is the loop screen: repeatType becomes "3" and the loop
					// length is stored in minutes, so 2 hours 0 minutes gives "120".
					repeatType = "3";//循环
					xunhuanIv.setImageResource(R.drawable.uncheck_press);
					minutes = String.valueOf(retHour * 60 + retMin);
					xunhuanTv.setText(String.format(getString(R.string.common_xunhuan_hour_min_over),retHour,retMin));
				}
			break;

			default:break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private String timeStr,dateStr;
	/**
	 * Shared by both picker listeners and the click handlers: it holds the last picked values so
	 * the next dialog opens at them. It starts at the current time.
	 */
	Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			dateAndTime.set(Calendar.YEAR, year);
			dateAndTime.set(Calendar.MONTH, monthOfYear);
			dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			// DatePicker months are zero-based, so monthOfYear 2 is written as 3.
			dateStr = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
			handler.sendEmptyMessage(2);
		}
	};
	
	TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			dateAndTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
			dateAndTime.set(Calendar.MINUTE, minute);
			// The time is first built unpadded, so 9 and 5 give "9:5"; the round trip through
			// HH:mm parse and format turns it into "09:05". If parsing fails, the unpadded text is
			// kept.
			timeStr = hourOfDay + ":" + minute;
			SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
			Date date = null;
			try {
				date = sf.parse(timeStr);
				timeStr = sf.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The text view update is done by handler message 3, routed by timeFlag.
			handler.sendEmptyMessage(3);
		}
	};
	
	/**
	 * The empty onStop replaces TimePickerDialog's own onStop, so none of the base dialog's stop
	 * handling runs.
	 */
	class MyTimePickerDialog extends TimePickerDialog {
		public MyTimePickerDialog(Context context, OnTimeSetListener callBack,
				int hourOfDay, int minute, boolean is24HourView) {
			super(context, callBack, hourOfDay, minute, is24HourView);
		}

		@Override
		protected void onStop() {
		}
	}

	/**
	 * Same empty onStop override as the time picker dialog, applied to the date picker.
	 */
	class MyDatePickerDialog extends DatePickerDialog {
		public MyDatePickerDialog(Context context,
				OnDateSetListener callBack, int year, int monthOfYear,
				int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		@Override
		protected void onStop() {

		}
	}
	
	/**
	 * Adds a task on a pool thread, reading the fields and view texts at run time. Delay tasks
	 * send timezoneYs instead of timezone. Result "1" posts 4 (success), "2" posts 26, "-1" posts
	 * 27, and anything else, empty, null or an exception posts 5.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				String result;
				SimpleDateFormat sf = new SimpleDateFormat("MM-dd%20HH:mm");
				if("3".equals(taskType)){
					result = new HttpAddSuperTask(getApplicationContext()).addSuperTask(userP.getUserId(), userP.getSelectSn(), 
							taskType, nameEt.getText().toString(), status, task_time, start_time, end_time, minutes,interval, repeat_date,
							timezoneYs,repeatType,repeatTime,timeZoneTv.getText().toString(),userP.getUserToken());
				}else{
					result = new HttpAddSuperTask(getApplicationContext()).addSuperTask(userP.getUserId(), userP.getSelectSn(), 
							taskType, nameEt.getText().toString(), status, task_time, start_time, end_time, minutes,interval, repeat_date,
							timezone,repeatType,repeatTime,timeZoneTv.getText().toString(),userP.getUserToken());
				}
				
				if(result != null &&  !"".equals(result)){
					if("1".equals(result)){
						handler.sendEmptyMessage(4);
					}else if("2".equals(result)){
						handler.sendEmptyMessage(26);
					}else if("-1".equals(result)){
						handler.sendEmptyMessage(27);
					}else{
						handler.sendEmptyMessage(5);
					}
				}else{
					handler.sendEmptyMessage(5);
				}	
			} catch (Exception e) {
				handler.sendEmptyMessage(5);
				Thread.currentThread().interrupt();
			}
		}
	};
	
	/**
	 * Modifies currTask by its id, so it needs edit mode, where currTask was built. Its argument
	 * order differs from the add call: repeatType and repeatTime come before the zone. It adds
	 * result "19", which posts 6 for no permission.
	 */
	Runnable runnableModify = new Runnable() {
		@Override
		public void run() {
			try {
				String result;
				SimpleDateFormat sf = new SimpleDateFormat("MM-dd%20HH:mm");
				if("3".equals(taskType)){
					result = new HttpModifyTask(getApplicationContext()).modifyItem(userP.getUserId(), "", 
							currTask.getTaskId(),taskType, nameEt.getText().toString(), status, task_time, start_time, end_time, minutes,interval, repeat_date,
							repeatType,repeatTime,timezoneYs,timeZoneTv.getText().toString(),userP.getUserToken());
				}else{
					result = new HttpModifyTask(getApplicationContext()).modifyItem(userP.getUserId(), "", 
							currTask.getTaskId(),taskType, nameEt.getText().toString(), status, task_time, start_time, end_time, minutes,interval, repeat_date,
							repeatType,repeatTime,timezone,timeZoneTv.getText().toString(),userP.getUserToken());
				}
				if(result != null &&  !"".equals(result)){
					if("1".equals(result)){
						handler.sendEmptyMessage(4);
					}else if("19".equals(result)){
						handler.sendEmptyMessage(6);
					}else if ("-1".equals(result)) {
						handler.sendEmptyMessage(27);
					}else if("2".equals(result)){
						handler.sendEmptyMessage(26);
					}else{
						handler.sendEmptyMessage(5);
					}
				}else{
					handler.sendEmptyMessage(5);
				}	
			} catch (Exception e) {
				handler.sendEmptyMessage(5);
				Thread.currentThread().interrupt();
			}
		}
	};
	
	/**
	 * Created on the main thread during construction, so every UI change from pickers and
	 * runnables happens here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				// Converts digits 1 to 7 (Monday to Sunday) into the Sunday-first mask. For
				// example "135" sets mon, wed and fri, giving "0101010"; "67" gives "1000001". An
				// empty result clears the mask.
				case 1:
					String mon = "0",tue="0",wed="0",thu="0",fri="0",sat="0",sun="0";
					StringBuffer contentTv = new StringBuffer();
					if(!"".equals(result) && result != null){
						repeatIv.setImageResource(R.drawable.uncheck_press);
						if("12345".equals(result)){
							repeat_date = "0111110";
							repeatContentTv.setText(getString(R.string.common_workday));
						}else if("1234567".equals(result)){
							repeat_date = "1111111";
							repeatContentTv.setText(getString(R.string.common_everyday));
						}else if("67".equals(result)){
							repeat_date = "1000001";
							repeatContentTv.setText(getString(R.string.common_weekend));
						}else{
							for(int i=0;i<result.length();i++){
								char single = result.charAt(i);
								if("1".equals(String.valueOf(single))){
									mon = "1";
									contentTv.append(getString(R.string.common_short_monday)).append(getString(R.string.common_comma));
								}else if("2".equals(String.valueOf(single))){
									tue = "1";
									contentTv.append(getString(R.string.common_short_tuesday)).append(getString(R.string.common_comma));
								}else if("3".equals(String.valueOf(single))){
									wed = "1";
									contentTv.append(getString(R.string.common_short_wednesday)).append(getString(R.string.common_comma));
								}else if("4".equals(String.valueOf(single))){
									thu = "1";
									contentTv.append(getString(R.string.common_short_thursday)).append(getString(R.string.common_comma));
								}else if("5".equals(String.valueOf(single))){
									fri = "1";
									contentTv.append(getString(R.string.common_short_friday)).append(getString(R.string.common_comma));
								}else if("6".equals(String.valueOf(single))){
									sat = "1";
									contentTv.append(getString(R.string.common_short_saturday)).append(getString(R.string.common_comma));
								}else if("7".equals(String.valueOf(single))){
									sun = "1";
									contentTv.append(getString(R.string.common_short_sunday)).append(getString(R.string.common_comma));
								}
							}
							repeat_date = sun+mon+tue+wed+thu+fri+sat;
							repeatContentTv.setText(contentTv.substring(0,contentTv.length()-1));
						}
					}else{
						repeat_date = "0000000";
					}
					
					break;
					
				case 2:
					dateTv.setText(dateStr);
					break;
					
				// Puts the formatted time into the view chosen by timeFlag when the picker opened.
				case 3:
					if(timeFlag == 0){
						timeTv.setText(TimeActivity.this.timeStr);
					}else if(timeFlag == 1){
						timeStartTv.setText(TimeActivity.this.timeStr);
					}else{
						timeEndTv.setText(TimeActivity.this.timeStr);
					}
					break;
					
				// Success leaves the screen the same way as the back button.
				case 4:
					dialog.dismiss();
					Intent i = new Intent(getApplicationContext(),MainActivity.class);
					startActivity(i);
					handleFinish();
					break;
					
				case 5:
					dialog.dismiss();
					Toast.makeText(getApplicationContext(),getString(R.string.common_request_error),2000).show();
					break;
					
				case 6:
					dialog.dismiss();
					Toast.makeText(getApplicationContext(),getString(R.string.common_you_have_no_author),2000).show();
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
						
					// Code 26 hands over to OtherLoginHandler with this activity as its argument.
					case 26:
						dialog.dismiss();
						new OtherLoginHandler(TimeActivity.this);
						break; 
					case 27:
						dialog.dismiss();
						Toast.makeText(getApplicationContext(),getString(R.string.time_activity_shedingshijianbuxiaoyudangqian),2000).show();
						break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * The hardware back key follows the same path as the on-screen back button.
	 */
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(this.getApplicationContext(), MainActivity.class);
			startActivity(i);
			handleFinish();
		}
		return false;
	}
	
	private void handleFinish() {
		// Resetting the stored zone here keeps this task's zone out of the next screen that reads
		// UserPreference. The reverse transition is applied after finish, gated on API level as
		// elsewhere.
		userP.setTimeZone(TimeZoneUtils.getDefaultTimeZoneAsFullName(this.getApplicationContext()));
		finish();
		int version = Integer.valueOf(android.os.Build.VERSION.SDK); 
		if (version > 5) {
			TimeActivity.this.overridePendingTransition(R.anim.zoomin,R.anim.slide_right);
		}
	}
	
	/**
	 * Only onTextChanged acts: the name clear icon changes to the chacha image when the text
	 * equals the default name, and otherwise, including empty text, shows uncheck_press.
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
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(nameEt.getText().length()>0){
				if(getString(R.string.common_default_name).equals(nameEt.getText().toString())){
					nameIv.setImageResource(R.drawable.chacha);
				}else {
					nameIv.setImageResource(R.drawable.uncheck_press);
				}
			}else{
				nameIv.setImageResource(R.drawable.uncheck_press);
			}
		}
	}
}
