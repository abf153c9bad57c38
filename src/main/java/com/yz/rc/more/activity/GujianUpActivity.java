/*
 * Lists the user's devices that have newer firmware, updates all of them on request and tracks
 * each update until it ends. On creation it subscribes to a message topic for update-status pushes
 * and fetches the device list on a pool thread. Every background result becomes a Message for
 * mHandler, whose handle* methods change the shared device list and the views on the UI thread. An
 * accepted request marks its device UPDATING and starts a one-second ticker that fails it after a
 * timeout, while pushes keyed by serial number report success or failure. After each change
 * handleUpdateResult checks whether any device is still pending and, once none is, shows the
 * finish or retry buttons; mIsUpdating blocks leaving the screen until then.
 */
package com.yz.rc.more.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.device.activity.Device;
import com.yz.rc.device.activity.Device.FirmwareUpdateStatus;
import com.yz.rc.device.activity.MainActivity;
import com.yz.rc.device.util.ConnectionUtility;
import com.yz.rc.more.http.HttpFwUpdate;
import com.yz.rc.more.http.HttpUpdateDeviceList;
import com.yz.rc.util.Logger;
import com.yz.uh.R;

import java.util.ArrayList;
import java.util.List;

import pk.aamir.stompj.MessageHandler;

public class GujianUpActivity extends Activity implements View.OnClickListener {

	/**
	 * The ticker counts to this value at one tick per second before it declares the device failed.
	 */
	private	final int UPDATE_TIMEOUT = 300; //seconds

	/**
	 * Values for msg.what, sent by the pool threads, the push handler and the ticker;
	 * mHandler.handleMessage dispatches on them.
	 */
	private static class HandlerMessageWhat {
		public static final int GET_UPDATE_DEVICES_LIST_OK = 0;
		public static final int GET_UPDATE_DEVICES_LIST_ERROR = 1;
		public static final int GET_UPDATE_DEVICES_LIST_NET_WORK_ERROR = 3;
		public static final int UPDATE_REQUEST_SUCCESS = 4;
		public static final int UPDATE_REQUEST_FAILED = 5;
		public static final int UPDATE_REQUEST_NET_WORK_ERROR = 6;
		public static final int UPDATE_SUCCESS = 7;
		public static final int UPDATE_FAILED = 8;
		public static final int UPDATE_NET_WORK_ERROR = 9;
	}
	
	/**
	 * Stored as the bottom button's tag, so one button either asks to start updates or leaves for
	 * the main screen.
	 */
	private enum BottomButtonStatus {
		START_UPDATE,
		ENJOY_NOW
	}
	
	/**
	 * Static, so a connection left open by one instance is reused by the next rather than opened
	 * again.
	 */
	private static ConnectionUtility mConnectionUtility = null;

	private LinearLayout backLy = null;
	private LinearLayout mLyUpdateFailedButtonGroup = null;
	private LinearLayout mLyTopAndListview = null;
	private Button mBtnStartUpdate = null;
	private TextView mTvCheck = null;
	private TextView mTvNodeviceTip = null;
	private TextView mTvTitle = null;
	private TextView mTvUpdatingTip = null;
	private ListView mListViewUpdateDevice = null;
	private Adapter mDeviceAdapter = null;

	private CustomDialog dialog = null;
	private UserPreference userP = null;

	private List<Device> mListCanUpdateDevices = new ArrayList<Device>();
	
	private boolean mIsUpdating = false;
	private boolean mIsRetry = false;

	private void setUpdateStatusListener() {
		// The connection is static. It is only created when null; the exit paths and onDestroy shut
		// it down and null it so the next visit builds a fresh one.
		if (mConnectionUtility == null) {
			// Host, user and password come from system properties and fall back to the given
			// defaults when those are unset; the port is fixed at 61613.
			mConnectionUtility = new ConnectionUtility(
					System.getProperty("stomp.host", "device.vendor.example"), 61613, System.getProperty("stomp.user", "admin"), System.getProperty("stomp.password", ""), "gujian_mq");
		}

		// Registration runs on its own thread, and onMessage never touches views: it only builds a
		// Message for mHandler, which does the work on the UI thread.
		new Thread() {
			@Override
			public void run() {
				mConnectionUtility.addMessageHandler("/topic/T_DEV_UPGRADE",
						new MessageHandler() {

							@Override
							public void onMessage(pk.aamir.stompj.Message stompMessage) {
								String ret = stompMessage.getContentAsString();
								Logger.d(ret);

								// A push must have exactly three comma-separated fields: serial
								// first, status third. For "A,x,0" the result is UPDATE_SUCCESS
								// for device A. Because split drops trailing empty strings, "A,x,"
								// gives two fields and is ignored.
								String[] tmp = ret.split(",");
								if (tmp == null || tmp.length != 3) {
									return;
								}

								String sn = tmp[0];
								String status = tmp[2];

								Message msg = new Message();
								Bundle bundle = new Bundle();
								bundle.putString("sn", sn);
								// These are substring tests and "0" is checked first, so a status
								// of "10" counts as success. A status containing neither digit
								// leaves what at 0, which is the list-OK code.
								if (status.contains("0")) {
									msg.what = HandlerMessageWhat.UPDATE_SUCCESS;
								} else if (status.contains("1")) {
									msg.what = HandlerMessageWhat.UPDATE_FAILED;
								}
								msg.setData(bundle);

								mHandler.sendMessage(msg);
							}
						});
				super.run();
			}
		}.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.d("");
	}

	@Override
	protected void onDestroy() {
		Logger.d("");
		super.onDestroy();
		// Dropping queued messages and posted tickers here stops them from touching views after
		// the activity is gone. The connection goes too, so no push reaches this instance.
		mHandler.removeCallbacksAndMessages(null);
		if (mConnectionUtility != null) {
			mConnectionUtility.shutdown();
			mConnectionUtility = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, or the window feature cannot be
		// applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_gujianup_page);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		initView();
	}

	/**
	 * Sets the starting screen: the "ready" title, the check text shown, and the bottom button and
	 * failed-button group hidden until a non-empty list arrives. The adapter is bound to the
	 * current list object here and is bound again whenever a new list replaces it.
	 */
	private void initView() {
		userP = UserPreference.initInstance(this);

		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);

		mTvCheck = (TextView) findViewById(R.id.more_fwup_tv_checkUpdate);
		mTvCheck.setVisibility(View.VISIBLE);

		mLyTopAndListview = (LinearLayout) findViewById(R.id.more_fwup_ly_top_and_listview);

		mTvTitle = (TextView) findViewById(R.id.more_fwup_tv_title);
		mTvTitle.setText(getString(R.string.more_fwup_title_ready_to_update));

		mTvUpdatingTip = (TextView) findViewById(R.id.more_fwup_tv_updting_tip);
		mTvUpdatingTip.setText(getString(R.string.more_fwup_updating_tip0));

		mTvNodeviceTip = (TextView) findViewById(R.id.tv_more_fwup_nodevice_tip);
		mTvNodeviceTip.setVisibility(View.GONE);

		mListViewUpdateDevice = (ListView) findViewById(R.id.xListView);
		mDeviceAdapter = new Adapter(getApplicationContext());
		mDeviceAdapter.setDeviceList(mListCanUpdateDevices);
		mListViewUpdateDevice.setAdapter(mDeviceAdapter);

		mBtnStartUpdate = (Button) super.findViewById(R.id.up_btn);
		mBtnStartUpdate.setVisibility(View.GONE);
		mBtnStartUpdate.setOnClickListener(this);
		mBtnStartUpdate.setText(getString(R.string.more_firmware_btn_rightnow_update));
		mBtnStartUpdate.setTag(BottomButtonStatus.START_UPDATE);

		mLyUpdateFailedButtonGroup = (LinearLayout) findViewById(R.id.more_fwup_ly_update_failed_button_group);
		mLyUpdateFailedButtonGroup.setVisibility(View.GONE);

		// 1.start listen server push(Update information) information
		setUpdateStatusListener();

		// 2.send request to server to get can update firmware devices list
		startGetUpdateDeviceList();
	}

	/**
	 * Fills the list with two fixed devices, blocks the calling thread for two seconds, then sends
	 * OK with no list attached, so the handler keeps this list.
	 */
	private void TestGetUpdateList() {
		mListCanUpdateDevices.clear();
		
		Device firstDevice = new Device();
		firstDevice.setSn("030000001");
		firstDevice.setName("plug");
		firstDevice.setPicNum("1");
		firstDevice.setImageId(R.drawable.f1);
		firstDevice.setTargetFirmwareVersion("1.04a-P1X1X-1.03B");
		firstDevice.setCurrentFirmwareVersion("1.04a-P1X1X-1.03A");
		firstDevice.setFirmwareUpdateStatus(FirmwareUpdateStatus.HAVE_NEW_VERSION);
		mListCanUpdateDevices.add(firstDevice);
		
		Device secondDevice = new Device(); 
		secondDevice.setSn("010001800");
		secondDevice.setName("light");
		secondDevice.setPicNum("3");
		secondDevice.setImageId(R.drawable.f3);
		secondDevice.setTargetFirmwareVersion("1.04d-ltpcbc-08192");
		secondDevice.setCurrentFirmwareVersion("1.04c-ltpcbc-08192");
		secondDevice.setFirmwareUpdateStatus(FirmwareUpdateStatus.HAVE_NEW_VERSION);
		mListCanUpdateDevices.add(secondDevice);
		
		try {
			Thread.sleep(2000);
			mHandler.sendEmptyMessage(HandlerMessageWhat.GET_UPDATE_DEVICES_LIST_OK);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on a pool thread and turns the request's outcome into one message. A null list means a
	 * network error. A non-empty list whose first entry has error flag "1" means a server error.
	 * Any other list, including an empty one, is OK. An exception is reported as an error, and the
	 * thread's interrupt flag is set.
	 */
	private void httpGetUpdateDeviceList() {
		try {
			// The list goes to the UI thread with the OK message, which sets the field there, so
			// pushes read it only on that thread and a failed read keeps the last good list.
			List<Device> list = new HttpUpdateDeviceList(getApplicationContext())
								.getList(userP.getUserId(), userP.getUserToken());

			if (list != null) {
				if (list.size() > 0) {
					if ("1".equals(list.get(0).getIsErrData())) {
						mHandler.sendEmptyMessage(HandlerMessageWhat.GET_UPDATE_DEVICES_LIST_ERROR);
					} else {
						mHandler.obtainMessage(HandlerMessageWhat.GET_UPDATE_DEVICES_LIST_OK, list).sendToTarget();
					}
				} else {
					mHandler.obtainMessage(HandlerMessageWhat.GET_UPDATE_DEVICES_LIST_OK, list).sendToTarget();
				}
			} else {
				mHandler.sendEmptyMessage(HandlerMessageWhat.GET_UPDATE_DEVICES_LIST_NET_WORK_ERROR);
			}
		} catch (Exception e) {
			mHandler.sendEmptyMessage(HandlerMessageWhat.GET_UPDATE_DEVICES_LIST_ERROR);
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * The check dialog shown here is cancelled by whichever of the three list handlers receives
	 * the result.
	 */
	private void startGetUpdateDeviceList() {
		dialog = new CustomDialog(this, R.style.AskDialogStyle, CustomDialog.AlertType.DIALOG_CHECK);
		dialog.show();

		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				httpGetUpdateDeviceList();
			}
		});
	}

	/**
	 * Sleeps three seconds, then reports UPDATE_REQUEST_SUCCESS for the device whatever count is.
	 */
	private void TestHttpRequestUpdate(Device device, int count) {
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		Message msg = new Message();
		Bundle arg = new Bundle();
		arg.putSerializable("device", device);
		msg.setData(arg);

		if (count == 0) {
			msg.what = HandlerMessageWhat.UPDATE_REQUEST_SUCCESS;
		} else {
			msg.what = HandlerMessageWhat.UPDATE_REQUEST_SUCCESS;
		}
		mHandler.sendMessage(msg);
	}

	/**
	 * Runs on a pool thread, one call per device. Every outcome, including an exception, sends a
	 * message that carries the device, so the handler knows which list entry to change.
	 */
	private void httpRequestUpdate(Device device) {
		try {
			String result = new HttpFwUpdate(getApplicationContext())
					.update(userP.getUserId(), userP.getUserToken(),
							device.getSn());

			Message msg = new Message();
			Bundle arg = new Bundle();
			arg.putSerializable("device", device);
			msg.setData(arg);

			// Null or empty means the request could not be made. "1" means accepted; "0" and any
			// other result mean refused.
			if (result == null || "".equals(result)) {
				msg.what = HandlerMessageWhat.UPDATE_REQUEST_NET_WORK_ERROR;
				mHandler.sendMessage(msg);
			} else {
				if ("1".equals(result)) {
					msg.what = HandlerMessageWhat.UPDATE_REQUEST_SUCCESS;
					mHandler.sendMessage(msg);
				} else {
					msg.what = HandlerMessageWhat.UPDATE_REQUEST_FAILED;
					mHandler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			Message msg = new Message();
			Bundle arg = new Bundle();
			arg.putSerializable("device", device);
			msg.setData(arg);
			msg.what = HandlerMessageWhat.UPDATE_REQUEST_NET_WORK_ERROR;
			mHandler.sendMessage(msg);
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Every device is marked as waiting before any request is queued. This keeps
	 * handleUpdateResult from calling the batch finished while replies are still coming in.
	 * Replies may come back in any order.
	 */
	private void startRequestUpdate() {
		mBtnStartUpdate.setVisibility(View.GONE);

		for (int i = 0; i < mListCanUpdateDevices.size(); ++i) {
			final Device d = mListCanUpdateDevices.get(i);
			d.setFirmwareUpdateStatus(FirmwareUpdateStatus.WAIT_FOR_REQUEST_UPDATE_RET);
			
			ThreadPoolUtils.execute(new Runnable() {
				@Override
				public void run() {
					httpRequestUpdate(d);
				}
			});
		}
	}

	/**
	 * Confirm starts the requests for every listed device; cancel leaves the screen as it is.
	 */
	private void showUpdateConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.more_firmware_dialog_title));
		builder.setMessage(getResources().getString(R.string.more_firmware_dialog_label_message));
		builder.setPositiveButton(getResources().getString(R.string.more_firmware_dialog_btn_confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						startRequestUpdate();
					}
				});

		builder.setNegativeButton(getString(R.string.common_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				});

		builder.show();
		return;
	}

	/**
	 * The field may now hold a new list object, so the adapter is given it again before the
	 * redraw.
	 */
	private void handleGetUpdateListSuccess() {
		dialog.cancel();
		if (mListCanUpdateDevices.size() > 0) {
			mTvNodeviceTip.setVisibility(View.GONE);
			mLyTopAndListview.setVisibility(View.VISIBLE);
			mBtnStartUpdate.setVisibility(View.VISIBLE);
			mListViewUpdateDevice.setVisibility(View.VISIBLE);

			mDeviceAdapter.setDeviceList(mListCanUpdateDevices);
			mDeviceAdapter.notifyDataSetChanged();
			
			// If This is retry process , automatically invoke update requset.
			if (mIsRetry) {
				startRequestUpdate();
				mIsRetry = false;
			}
		} else {
			mTvNodeviceTip.setVisibility(View.VISIBLE);
			mLyTopAndListview.setVisibility(View.GONE);
			mBtnStartUpdate.setVisibility(View.GONE);
			mListViewUpdateDevice.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the no-device view for a server-side failure. Unlike the network case, no toast is
	 * shown.
	 */
	private void handleGetUpdateListFailed() {
		dialog.cancel();

		mTvNodeviceTip.setVisibility(View.VISIBLE);
		mLyTopAndListview.setVisibility(View.GONE);
		mListViewUpdateDevice.setVisibility(View.GONE);
		mBtnStartUpdate.setVisibility(View.GONE);
	}

	private void handleGetUpdateDeviceListNetWorkError() {
		dialog.cancel();

		mTvNodeviceTip.setVisibility(View.VISIBLE);
		mLyTopAndListview.setVisibility(View.GONE);
		mListViewUpdateDevice.setVisibility(View.GONE);
		mBtnStartUpdate.setVisibility(View.GONE);		
		
		Toast.makeText(this, getString(R.string.to6), Toast.LENGTH_SHORT).show();
	}

	/**
	 * A device counts as pending only while it is waiting for its request reply or updating; any
	 * other status counts as done. For example, with statuses SUCCESS, FAILED and UPDATING nothing
	 * changes yet. When the third device finishes, the batch ends with a failure and the
	 * retry/cancel group appears. If every device succeeds, the button switches to ENJOY_NOW. An
	 * empty list counts as finished with no failure.
	 */
	private void handleUpdateResult() {
		boolean isUpdateProgressFinished = true;
		boolean hasAnyDeviceFailed = false;

		for (Device tmp : mListCanUpdateDevices) {
			if (tmp.getDeviceFrimwareUpdateStatus() == FirmwareUpdateStatus.WAIT_FOR_REQUEST_UPDATE_RET || 
				tmp.getDeviceFrimwareUpdateStatus() == FirmwareUpdateStatus.UPDATING) {
				isUpdateProgressFinished = false;
			}

			if (tmp.getDeviceFrimwareUpdateStatus() == FirmwareUpdateStatus.UPDATE_FAILED) {
				hasAnyDeviceFailed = true;
			}
		}

		if (isUpdateProgressFinished) {
			mIsUpdating = false;
			mTvCheck.setVisibility(View.VISIBLE);
			mTvTitle.setText(getString(R.string.more_fwup_title_finish_update));

			if (hasAnyDeviceFailed) {
				mBtnStartUpdate.setVisibility(View.GONE);
				mLyUpdateFailedButtonGroup.setVisibility(View.VISIBLE);
				mTvUpdatingTip.setText(getString(R.string.more_fwup_updating_tip3));
			} else {
				mLyUpdateFailedButtonGroup.setVisibility(View.GONE);
				mBtnStartUpdate.setVisibility(View.VISIBLE);
				mBtnStartUpdate.setText(getString(R.string.more_fwup_enjoy_right_now));
				mBtnStartUpdate.setTag(BottomButtonStatus.ENJOY_NOW);
				mTvUpdatingTip.setText(getString(R.string.more_fwup_updating_tip2));
			}
		}
	}

	/**
	 * Setting mIsUpdating makes handFinish refuse to leave. Each accepted device gets its own
	 * ticker, first run one second from now. The ticker is stored on the device so a later push
	 * can cancel it.
	 */
	private void handleUpdateRequestSuccess(Bundle bundle) {
		mIsUpdating = true;
		
		mTvCheck.setVisibility(View.GONE);
		mTvTitle.setText(getString(R.string.more_fwup_title_updating));
		mTvUpdatingTip.setText(getString(R.string.more_fwup_updating_tip1));

		Device device = (Device) bundle.getSerializable("device");
		device.setFirmwareUpdateStatus(FirmwareUpdateStatus.UPDATING);
		
		// begin update progress report
		UpdateProgressbarRunnable updateProgressbarRunnable = new UpdateProgressbarRunnable(bundle);
		mHandler.postDelayed(updateProgressbarRunnable, 1000);
		device.setFirmwareUpdateProgressbarRunnable(updateProgressbarRunnable);
	}

	/**
	 * Rejected or unreachable requests never started a ticker, so only the status changes before
	 * the batch is rechecked.
	 */
	private void handleUpdateRequestFailed(Bundle bundle) {
		Device d = (Device) bundle.getSerializable("device");
		d.setFirmwareUpdateStatus(FirmwareUpdateStatus.UPDATE_FAILED);

		handleUpdateResult();
	}

	private void handleUpdateRequestNetWorkError(Bundle bundle) {
		Device d = (Device) bundle.getSerializable("device");
		d.setFirmwareUpdateStatus(FirmwareUpdateStatus.UPDATE_FAILED);

		handleUpdateResult();
	}

	private void removeProgressbarRunnable(Device device) {
		Runnable tmp = device.getFirmwareUpdateProgressbarRunnable();
		if (tmp != null) {
			mHandler.removeCallbacks(tmp);
		}
	}
	
	/**
	 * Linear search returning the first serial match, or null for a push about a device not in the
	 * list; callers then ignore the push.
	 */
	private Device findDeviceBySn(String sn) {
		for (Device device : mListCanUpdateDevices) {
			if (device.getSn().equals(sn)) {
				return device;
			}
		}
		
		return null;
	}
	
	/**
	 * The ticker is stopped first so it cannot later time out a device that has already succeeded.
	 * The target version is copied to the current version so the list shows the new firmware.
	 */
	private void handleUpdateSuccess(Bundle bundle) {
		String sn = bundle.getString("sn");
		Device device = findDeviceBySn(sn);
		if (device == null) {
			return;
		}
		
		removeProgressbarRunnable(device);
		device.setCurrentFirmwareVersion(device.getTargetFirmwareVersion());
		device.setFirmwareUpdateStatus(FirmwareUpdateStatus.UPDATE_SUCCESS);
		
		handleUpdateResult();
	}

	/**
	 * Reached both from a failure push and from a ticker that ran past the timeout.
	 */
	private void handleUpdateFailed(Bundle bundle) {
		String sn = bundle.getString("sn");
		Device device = findDeviceBySn(sn);
		if (device == null) {
			return;
		}
		
		removeProgressbarRunnable(device);
		device.setFirmwareUpdateStatus(FirmwareUpdateStatus.UPDATE_FAILED);
		
		handleUpdateResult();
	}

	/**
	 * Unlike the push handlers, this reads the device object from the bundle under "device", not a
	 * serial number under "sn".
	 */
	private void handleUpdateNetWorkError(Bundle bundle) {
		Device d = (Device) bundle.getSerializable("device");
		
		removeProgressbarRunnable(d);
		
		Toast.makeText(this, getString(R.string.to6), Toast.LENGTH_SHORT).show();
		d.setFirmwareUpdateStatus(FirmwareUpdateStatus.UPDATE_FAILED);
		handleUpdateResult();
	}

	/**
	 * A null or START_UPDATE tag leads to the confirm dialog; only ENJOY_NOW leaves the screen.
	 */
	private void handleStartUpdate() {
		BottomButtonStatus tmp = (BottomButtonStatus) mBtnStartUpdate.getTag();
		if (tmp == BottomButtonStatus.ENJOY_NOW) {
			startToMainActivity();
		} else {
			showUpdateConfirmDialog();
		}
	}
	
	/**
	 * Created with the activity on the main thread, so every handle* call runs on the UI thread
	 * and the list and views are only changed there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerMessageWhat.GET_UPDATE_DEVICES_LIST_OK:
				// A push of another status comes here without a list and redraws the current one.
				if (msg.obj != null) {
					mListCanUpdateDevices = (List<Device>) msg.obj;
				}
				handleGetUpdateListSuccess();
				break;
			case HandlerMessageWhat.GET_UPDATE_DEVICES_LIST_ERROR:
				handleGetUpdateListFailed();
				break;
			case HandlerMessageWhat.GET_UPDATE_DEVICES_LIST_NET_WORK_ERROR:
				handleGetUpdateDeviceListNetWorkError();
				break;
			case HandlerMessageWhat.UPDATE_REQUEST_SUCCESS:
				handleUpdateRequestSuccess(msg.getData());
				break;
			case HandlerMessageWhat.UPDATE_REQUEST_FAILED:
				handleUpdateRequestFailed(msg.getData());
				break;
			case HandlerMessageWhat.UPDATE_REQUEST_NET_WORK_ERROR:
				handleUpdateRequestNetWorkError(msg.getData());
				break;
			case HandlerMessageWhat.UPDATE_SUCCESS:
				handleUpdateSuccess(msg.getData());
				break;
			case HandlerMessageWhat.UPDATE_FAILED:
				handleUpdateFailed(msg.getData());
				break;
			case HandlerMessageWhat.UPDATE_NET_WORK_ERROR:
				handleUpdateNetWorkError(msg.getData());
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Each instance counts for one device. The device is read from the bundle of the
	 * UPDATE_REQUEST_SUCCESS message that started it.
	 */
	private class UpdateProgressbarRunnable implements Runnable {

		private int progress = 0;
		private Bundle mBundle = null;
		
		public UpdateProgressbarRunnable(Bundle bundle) {
			this.mBundle = bundle;
		}
		
		@Override
		public void run() {
			Logger.d("");

			Device device = (Device) mBundle.getSerializable("device");
			
			// Progress is set from 0 through 300, one step per second. Counting the first
			// one-second delay, the run about 302 seconds after acceptance sends UPDATE_FAILED by
			// serial, the same path a failure push takes.
			if (progress <= UPDATE_TIMEOUT) {
				device.setFirmwareUpdateProgress(progress);
				++progress;
				mHandler.postDelayed(this, 1000);
			} else {
				mHandler.removeCallbacks(this);

				Message msg = new Message();
				msg.what = HandlerMessageWhat.UPDATE_FAILED;
				Bundle bundle = new Bundle();
				bundle.putString("sn", device.getSn());
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			handFinish();
			break;
		case R.id.up_btn:
			handleStartUpdate();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends a success for the first device, blocks two seconds, then sends a failure for the
	 * second. The list must hold at least two devices, or get(1) throws.
	 */
	public void testUpdateResult() {
		Logger.d("");

		Message msg = new Message();
		msg.what = HandlerMessageWhat.UPDATE_SUCCESS;
		Device device = mListCanUpdateDevices.get(0);
		Bundle bundle = new Bundle();
		bundle.putSerializable("device",device);
		msg.setData(bundle);
		mHandler.sendMessage(msg);

		try {
			Thread.sleep(2000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		Message msg1 = new Message();
		msg1.what = HandlerMessageWhat.UPDATE_FAILED;
		Device device1 = mListCanUpdateDevices.get(1);
		Bundle bundle1 = new Bundle();
		bundle1.putSerializable("device", device1);
		msg1.setData(bundle1);
		mHandler.sendMessage(msg1);
	}

	/**
	 * Returns the labels and button tag to the "ready" state and refetches. Device statuses then
	 * come from the fresh list, not from the previous attempt.
	 */
	public void retry() {
		mTvTitle.setText(getString(R.string.more_fwup_title_ready_to_update));
		mTvUpdatingTip.setText(getString(R.string.more_fwup_updating_tip0));
		mBtnStartUpdate.setTag(BottomButtonStatus.START_UPDATE);
		mBtnStartUpdate.setVisibility(View.GONE);
		mLyUpdateFailedButtonGroup.setVisibility(View.GONE);

		// re-get current can do firmware upgrade device list from network
		startGetUpdateDeviceList();
	}

	/**
	 * Ignored while an update batch is running, so a refetch cannot replace the list that the
	 * handlers are tracking.
	 */
	public void moreFwupCheck(View view) {
		if (!mIsUpdating) {
			retry();
		}
	}

	/**
	 * Sets the flag before refetching, so a non-empty list starts update requests with no confirm
	 * dialog.
	 */
	public void moreFwupRetry(View view) {
		mIsRetry = true;
		retry();
	}

	public void moreFwupCancel(View view) {
		startToMainActivity();
	}
	
	/**
	 * Back goes through handFinish, so it is refused while updates run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handFinish();
		}
		return false;
	}
	
	/**
	 * While updating, leaving is refused with a toast. Otherwise the connection is closed and
	 * queued messages and tickers are dropped before finish, so no late result touches this
	 * screen. Build.VERSION.SDK is a string, parsed here; the custom transition is used only above
	 * API level 5.
	 */
	private void handFinish() {
		if (mIsUpdating) {
			 Toast.makeText(this,
					 getString(R.string.more_fwup_disable_return_tips),
					 Toast.LENGTH_SHORT).show();
		} else {
			if (mConnectionUtility != null) {
				mConnectionUtility.shutdown();
				mConnectionUtility = null;
			}
			mHandler.removeCallbacksAndMessages(null);
			finish();
			if (Integer.valueOf(Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}
	}
	
	/**
	 * Queued messages and tickers are dropped before the connection closes and the activity
	 * finishes. The connection is not null-checked here; it is expected to exist from initView
	 * while this screen is open.
	 */
	private void startToMainActivity() {
		mHandler.removeCallbacksAndMessages(null);

		mConnectionUtility.shutdown();
		mConnectionUtility = null;
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		startActivity(i);
		finish();
		if (Integer.valueOf(Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
		}

		MainActivity.getInstance().goDevicePage();
	}
	
}
