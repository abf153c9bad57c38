/*
 * Builds a delayed on/off task for one or more devices and sends it to them through a bound
 * LocalService. The user picks devices in LocalSelectDeviceActivity. That choice comes back
 * through UserPreference and is rebuilt into scanBeanList and ips in onRestart, while the time
 * picker sets minutes and the on/off rows set status. Tapping complete checks the labels, fills a
 * DelayParams and runs a pool-thread loop that calls the service binder for each device and stores
 * a Task row per device. The handler then closes the waiting dialog and either finishes or shows
 * an error toast.
 */
package com.yz.rc.local.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.yz.rc.common.data.DBManager;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.task.activity.Task;
import com.yz.rc.util.LocaleUtils;
import com.yz.uh.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocalYshiActivity extends Activity implements View.OnClickListener {
	// 返回
	private LinearLayout backLy;

	// 目标
	private RelativeLayout OpenRl, CloseRl;
	private ImageView openIv, closeIv;
	// 设备选择
	private TextView targetTv, competeTv, timeTv;

	// 状态 0-关，1-开
	private String status = "1";
	/**
	 * Rebuilt in onRestart from saved preferences; its positions line up with ips, which the send
	 * loop indexes with the same counter.
	 */
	private List<ScanBean> scanBeanList = new ArrayList<ScanBean>();
	private DelayParams delayParams;
	private String[] ips;

	private TextView dateTv;
	private String dateStr;
	private String timeStr;
	

	// localtime
	Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
	/**
	 * The picker's month is zero-based, so monthOfYear 2 is stored in dateAndTime as is but shown
	 * as 3 in dateStr, without zero padding.
	 */
	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			dateAndTime.set(Calendar.YEAR, year);
			dateAndTime.set(Calendar.MONTH, monthOfYear);
			dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			int month = monthOfYear + 1;
			dateStr = year + "-" + month + "-" + dayOfMonth;
			dateTv.setText(dateStr);
		}
	};
	private ImageView nameIv;
	private UserPreference userP;
	/**
	 * The 24-hour picker is read as a delay, not a clock time: 1 hour 30 gives minutes "90".
	 */
	TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker timePicker, int hour, int min) {
			dateAndTime.set(Calendar.HOUR_OF_DAY, hour);
			dateAndTime.set(Calendar.MINUTE, min);

			minutes = String.valueOf(hour * 60 + min);
			
			timeStr = String.format(getString(R.string.common_hour_min_later), hour, min);
			timeTv.setText(timeStr);
		}
	};

	private CustomDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_yanshi_page);

		// 避免输入法遮挡
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		initView();

		// 请稍后
		dialog = new CustomDialog(this, R.style.AskDialogStyle,
				CustomDialog.AlertType.DIALOG_COMMIT);
		
		// 绑定服务
		this.bindService(new Intent(this, LocalService.class), mServiceConn,
				BIND_AUTO_CREATE);
	}
	
	// 用来绑定
	private LocalService.BinderLocalService mBinderLocalService = null;
	/**
	 * mBinderLocalService stays null until onServiceConnected runs; the send loop relies on it
	 * being set by then.
	 */
	private ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mBinderLocalService = (LocalService.BinderLocalService) service;
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the bindService call in onCreate, so the connection ends with the activity.
		unbindService(mServiceConn);
	}
	
	/**
	 * 向所选设备发送延时任务并写入本地数据库
	 */
	Runnable runnable = new Runnable() {
		// Each device is sent the same DelayParams and gets its own Task row. Any exception stops
		// the loop where it is, so devices handled earlier keep their rows, and HOME_EXCEPTION is
		// sent instead of FINISH_SETTING.
		public void run() {
			try {
				for(int i = 0; i < scanBeanList.size(); i++){
					mBinderLocalService.setTask(ips[i], delayParams);
					// Every device adds two seconds, so three devices keep the waiting dialog up
					// for at least six seconds.
					Thread.sleep(2000);
					// 向数据库插入任务数据
					currTask = new Task();
					currTask.setState(status);
					currTask.setStartTime(delayParams.getStartTime());
					currTask.setObject(scanBeanList.get(i).getName());
					currTask.setSn(scanBeanList.get(i).getSn());
					currTask.setMinutes(delayParams.getMinutes());
					dbManager.addLocalTask(currTask);
				}
				
				handler.sendEmptyMessage(FINISH_SETTING);
			} catch (Exception e) {
				handler.sendEmptyMessage(HOME_EXCEPTION);
				Thread.currentThread().interrupt();// 再次确认中断
			}
		}
	};
	
	@Override
	protected void onRestart() {
		// Coming back from device selection, the list is emptied and rebuilt, so it reflects only
		// the latest saved choice.
		scanBeanList.clear();
		// An empty or null saved selection skips the rebuild and leaves scanBeanList empty.
		if (!"".equals(userP.getLocalTaskSelectDevice()) && userP.getLocalTaskSelectDevice() != null) {
			String device = userP.getLocalTaskSelectDevice();
			String ip = userP.getLocalTaskSelectIp();
			targetTv.setText(device);
			
			// Names and ips are saved comma-joined in parallel; "A,B" with two ips gives two
			// ScanBeans paired by index.
			String[] devices = device.split(",");
			ips = ip.split(",");
			if (devices.length > 0) {
				for (int i = 0; i < devices.length; i++) {
					ScanBean s = new ScanBean();
					s.setIp(ips[i]);
					s.setName(devices[i]);
					scanBeanList.add(s);
				}
			}
		}
		super.onRestart();
	}

	private DBManager dbManager;

	private void initView() {
		dbManager = new DBManager(this);
		
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		
		// 完成
		competeTv = (TextView) super.findViewById(R.id.compete_tv);
		competeTv.setOnClickListener(this);
		
		// 选择目标
		targetTv = (TextView) super.findViewById(R.id.target_tv);
		targetTv.setOnClickListener(this);

		// 状态
		OpenRl = (RelativeLayout) super.findViewById(R.id.open_rl);
		OpenRl.setOnClickListener(this);
		openIv = (ImageView) super.findViewById(R.id.open_iv);

		CloseRl = (RelativeLayout) super.findViewById(R.id.close_rl);
		CloseRl.setOnClickListener(this);
		closeIv = (ImageView) super.findViewById(R.id.close_iv);
		

		// 时间
		timeTv = (TextView) super.findViewById(R.id.time_tv);
		timeTv.setOnClickListener(this);

		dbManager = new DBManager(this);
		currTask = dbManager.queryCurrTask();
		// userP must be set here, since onRestart reads the saved selection through it.
		userP = UserPreference.initInstance(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:// 返回
			finish();
			int sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
			if (sdkVersion > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
			break;
		case R.id.target_tv:// 选择目标
			startActivity(new Intent(getApplicationContext(), LocalSelectDeviceActivity.class));
			sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
			if (sdkVersion > 5) {
				overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
			}
			break;
		case R.id.compete_tv:// 完成
			String time = timeTv.getText().toString();
			
			// A label still showing its prompt text means nothing was chosen, so the task is not
			// sent.
			if (getString(R.string.common_choose_device).equals(targetTv.getText().toString())) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.common_please_choose_devices), 2000)
						.show();
			} else if(getString(R.string.common_set_delay_time).equals(time)){
				Toast.makeText(getApplicationContext(),
						getString(R.string.common_please_set_exe_time), 2000)
						.show();
			} else {
				delayParams = new DelayParams();
				// Status "1" is sent as ON and anything else as OFF.
				if ("1".equals(status)) {
					delayParams.setStatus("ON");
				} else {
					delayParams.setStatus("OFF");
				}
				delayParams.setMinutes(minutes);
				// 本地时间
				delayParams.setCurrTime(new LocaleUtils().getUtc());
				// Minute-precision start time in the pattern that LocalTaskActivity and the
				// adapter parse back to work out the remaining time.
				delayParams.setStartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
				// 设置的分钟转换为毫秒
				int delayMillis = Integer.parseInt(minutes) * 60 * 1000;

				// 在此基础上加上设置的分钟数，确定最终执行时间
				Date taskDate = new Date(System.currentTimeMillis()
						+ delayMillis);
				// The execution moment is now plus the delay, written as twelve digits from year
				// to minute.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
				delayParams.setTaskTime(sdf.format(taskDate));

				// The dialog stays up until the handler receives FINISH_SETTING or HOME_EXCEPTION.
				dialog.show();
				ThreadPoolUtils.execute(runnable);
			}
			break;
		case R.id.open_rl:// 开
			status = "1";
			openIv.setVisibility(View.VISIBLE);
			closeIv.setVisibility(View.INVISIBLE);
			break;
		case R.id.close_rl:// 关
			status = "0";
			openIv.setVisibility(View.INVISIBLE);
			closeIv.setVisibility(View.VISIBLE);
			break;
		case R.id.time_tv:// 时间
			// The picker opens at 0:00 in 24-hour mode, so the chosen hours and minutes are the
			// delay itself.
			new MyTimePickerDialog(LocalYshiActivity.this, timeListener, 0, 0, true)
					.show();
			break;
		case R.id.date_tv:// 时间
			new DatePickerDialog(LocalYshiActivity.this, dateListener,
					dateAndTime.get(Calendar.YEAR),
					dateAndTime.get(Calendar.MONTH),
					dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.name_iv:// 名称
			nameIv.setImageResource(R.drawable.chacha);
			break;
		default:
			break;
		}
	}

	/**
	 * onStop 不做处理
	 */
	class MyTimePickerDialog extends TimePickerDialog {
		public MyTimePickerDialog(Context context,
				OnTimeSetListener callBack, int hourOfDay, int minute,
				boolean is24HourView) {
			super(context, callBack, hourOfDay, minute, is24HourView);
		}

		/**
		 * Leaving this empty, without calling super, skips TimePickerDialog's own onStop handling.
		 */
		@Override
		protected void onStop() {
		}
	}

	/**
	 * 处理返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			int sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
			if (sdkVersion > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}
		return false;
	}

	boolean[] flags = new boolean[] { false, false, false, false, false,
			false, false };
	private String minutes;
	String[] items = new String[] { "1", "2", "3", "4", "5", "6", "7" };

	// 本地广播
	private LocalBroadcastManager mLocalBroadcastManager = null;
	private Task currTask;

	private static final int FINISH_SETTING = 4;
	private static final int HOME_EXCEPTION = 5;

	/**
	 * Built on the main thread, so messages from the pool thread are handled where the dialog and
	 * activity may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HOME_EXCEPTION:
				dialog.dismiss();

				Toast.makeText(getApplicationContext(),
						getString(R.string.common_request_error), 2000).show();
				break;
			case FINISH_SETTING:// 设置完成
				dialog.dismiss();
				// Success closes this screen; when it was opened from LocalTaskActivity, that
				// screen's onRestart then reloads the task rows.
				finish();
				int sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
				if (sdkVersion > 5) {
					overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

}
