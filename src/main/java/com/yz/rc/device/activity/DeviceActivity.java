/*
 * Shows the signed-in user's device list, lets a row be switched on or off, edited through
 * SelectIconActivity or deleted, and applies power and online updates pushed over a STOMP topic.
 * Each HTTP and UDP request runs as a Runnable on ThreadPoolUtils and reports back by posting an
 * integer code to handler, which updates the adapter, dialogs and toasts on the main thread.
 * onCreate only builds the long-press menu. Layout and the first load start in ActivityResume, and
 * ActivityStop closes the topic connection that handler case 1 opens after a list arrives. A
 * switch uses local UDP when the device was seen locally and falls back to HTTP.
 */
package com.yz.rc.device.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yz.rc.common.data.DBManager;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.errhandler.OtherLoginHandler;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.device.http.HttpDeleteDevice;
import com.yz.rc.device.http.HttpDeleteTask;
import com.yz.rc.device.http.HttpDeviceList;
import com.yz.rc.device.http.HttpNotice;
import com.yz.rc.device.http.HttpSwitch;
import com.yz.rc.device.ui.PullToRefreshView;
import com.yz.rc.device.ui.RefreshableView;
import com.yz.rc.device.util.ConnectionUtility;
import com.yz.rc.local.activity.ScanBean;
import com.yz.rc.local.activity.ScanUdpthread;
import com.yz.rc.local.activity.SwitchUdpthread;
import com.yz.rc.ui.XListView;
import com.yz.rc.util.LocaleUtils;
import com.yz.rc.util.Logger;
import com.yz.uh.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pk.aamir.stompj.MessageHandler;

public class DeviceActivity extends Activity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, XListView.IXListViewListener, MessageHandler {

	private XListView xList;
	private DeviceLvAdapter adapter;
	/**
	 * Device rows shown by the adapter. Worker runnables replace or modify it off the main thread
	 * while handler cases read it, and a failed or empty fetch resets it to an empty list.
	 */
	private List<Device> list = new ArrayList<Device>();
	/**
	 * Read only by handler case 17, which matches its serial numbers against list to mark devices
	 * as locally reachable and copy their IP.
	 */
	private List<ScanBean> scanList = new ArrayList<ScanBean>();
	/**
	 * Reply buffer handed to SwitchUdpthread; onRunnable and offRunnable replace it with a new
	 * list before each command.
	 */
	private List<String> recvList = new ArrayList<String>();
	private RelativeLayout loadRl;
	private UserPreference userP;
	/**
	 * Shared by the switch and delete flows. OnItemEditClick and onItemLongClick both assign it,
	 * and switchRunnable, the UDP runnables, deleteRunnable and handler cases 3 and 24 read
	 * whichever was set last.
	 */
	private Device currDevice;
	private DBManager dbManager;
	private Vibrator vibrator;
	private CustomDialog cdialog;
	/**
	 * List index of the row being switched, parsed from the row's position_tv text; the runnables
	 * remove and re-add currDevice at this index.
	 */
	private int currSwitchPosition;
	/**
	 * "0" when the device was powered at the tap, "1" otherwise; switchRunnable sends it as the
	 * target state.
	 */
	private String onOffParam;
	private int isSwitch = 0; // 1 while a switch started from the list is pending
	/**
	 * Long-press menu labels; their order fixes the indexes dialog6 switches on: 0 edit, 1 delete,
	 * 2 cancel.
	 */
	String[] menuItems = null;
	/**
	 * type, taskId, sn and content are push notification fields copied from UserPreference by
	 * showDialog and read by the notice runnables and dialogs; taskId is overwritten with "0"
	 * before each no-notice request.
	 */
	private String type;
	private String taskId;
	private String sn;
	private String content;
	/**
	 * Created lazily by handler case 1 and set back to null by shutdownMq, so the next list load
	 * after a shutdown opens a new subscription.
	 */
	private ConnectionUtility connectionUtility;
	/**
	 * Last device state parsed by onMessage; handler case 24 copies it into matching list rows.
	 */
	private Device dev;
	private ScanUdpthread scanUdp;
	/**
	 * Shared by onRunnable and offRunnable; holds the socket wrapper of the latest local switch
	 * command.
	 */
	private SwitchUdpthread switchUdp;
	PullToRefreshView mPullToRefreshView;
	RefreshableView refreshableView;
	List<String> list1;
	/**
	 * Builds only the localized menu labels; setContentView and data loading wait for
	 * ActivityResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String deviceDialogEditString = getString(R.string.device_context_dialog_edit);
		String deviceDialogDelString = getString(R.string.device_context_dialog_del);
		String deviceDialogCancelString = getString(R.string.device_context_dialog_cancel);
		menuItems = new String[] { deviceDialogEditString,
				deviceDialogDelString, deviceDialogCancelString };
	}

	/**
	 * Each call re-inflates device_page and runs initView, which recreates DBManager and starts a
	 * new list fetch.
	 */
	public void ActivityResume() {
		setContentView(R.layout.device_page);
		initView();
	}

	/**
	 * Closes the topic subscription; handler case 1 reopens it after the next list load.
	 */
	public void ActivityStop() {
		this.shutdownMq();
	}

	private void initView() {
		// Clears the pending-switch marker so MQ updates apply to every row again after a reload.
		isSwitch = 0;
		userP = UserPreference.initInstance(getApplicationContext());
		userP.setIsFirstPageAgain("1");
		xList = (XListView) findViewById(R.id.xListView);
		// This activity receives the list's refresh and load-more callbacks; onRefresh reruns the
		// full fetch.
		xList.setXListViewListener(this);
		
		loadRl = (RelativeLayout) super.findViewById(R.id.load_rl);
		dbManager = new DBManager(this);
		initData();
	}

	private void initData() {
		// The fetch runs off the main thread; all view changes wait until handler receives the
		// posted codes.
		ThreadPoolUtils.execute(runnable);
	}

	/**
	 * Loads the device list over HTTP and ends every path by posting 1, so the list view is built
	 * even on failure. A first row whose isErrData is "1" makes it post 13 first, which shows a
	 * toast and starts OtherLoginHandler, and row listeners are then not added. An exception
	 * resets list to empty and posts 14 after 1, so the empty list is drawn before its error
	 * toast.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				HttpDeviceList hdl = new HttpDeviceList(getApplicationContext());
				list = hdl.getList(userP.getUserId(),
						userP.getUserToken(), "0");
				// Delays every result post by one second after the request returns.
				Thread.sleep(1000);
				if (null != list && !"".equals(list)) {
					if (list.size() > 0) {
						if ("1".equals(list.get(0).getIsErrData())) {
							handler.sendEmptyMessage(13);
							handler.sendEmptyMessage(1);
						}else {
							handler.sendEmptyMessage(1);
						}
					} else {
						handler.sendEmptyMessage(1);
					}
				} else {
					list = new ArrayList<Device>();
					handler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				list = new ArrayList<Device>();
				handler.sendEmptyMessage(1);
				handler.sendEmptyMessage(14);
				// Marks the pool thread as interrupted after the failure has been reported; the
				// other runnables' catch blocks do the same.
				Thread.currentThread().interrupt();
			}
		}
	};
	
	/**
	 * Sends onOffParam for currDevice over HTTP. Reply "1" flips isPower, clears operateState and
	 * posts 9. Reply "2" posts 13 and leaves operateState at "1". Any other, null or empty reply
	 * clears operateState and posts 10. The UDP runnables also start it as their fallback.
	 */
	Runnable switchRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				HttpSwitch hsRun = new HttpSwitch(getApplicationContext());
				String ret = hsRun.change(userP.getUserId(), currDevice.getSn(), userP.getUserToken(), onOffParam);
				if(null != ret && !"".equals(ret)) {
					if("1".equals(ret)) {
						// Example: a powered device at index 2 (onOffParam "0") answered with "1"
						// ends with power false and operateState "0", put back at index 2.
						list.remove(currSwitchPosition);
						currDevice.setOperateState("0");
						if(currDevice.isPower()) {
							currDevice.setPower(false);
						}else {
							currDevice.setPower(true);
						}
						list.add(currSwitchPosition, currDevice);
						handler.sendEmptyMessage(9);
					}else if("2".equals(ret)) {
						handler.sendEmptyMessage(13);
					}else {
						list.remove(currSwitchPosition);
						currDevice.setOperateState("0");
						list.add(currSwitchPosition, currDevice);
						handler.sendEmptyMessage(10);
					}
				}else {
					list.remove(currSwitchPosition);
					currDevice.setOperateState("0");
					list.add(currSwitchPosition, currDevice);
					handler.sendEmptyMessage(10);
				}
			} catch (Exception e) {
				// Clears the state on currDevice itself, the row object OnItemEditClick took from
				// list, without re-inserting it.
				currDevice.setOperateState("0");
				handler.sendEmptyMessage(10);
				Thread.currentThread().interrupt();
			}
		}
	};
	
	/**
	 * Replies "1" and "10" post their own messages. Any other reply, or an exception, posts 4,
	 * which dismisses the delete dialog.
	 */
	Runnable deleteRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				HttpDeleteDevice hddRun = new HttpDeleteDevice(getApplicationContext());
				String ret = hddRun.change(userP.getUserId(), currDevice.getSn(), userP.getUserToken(), "112");
				if(null != ret && !"".equals(ret)) {
					if("1".equals(ret)) {
						// Code 3 removes currDevice from list and redraws, so the row disappears
						// without a reload.
						handler.sendEmptyMessage(3);
					}else if ("10".equals(ret)) {
						handler.sendEmptyMessage(16);
					}else {
						handler.sendEmptyMessage(4);
					}
				}else {
					handler.sendEmptyMessage(4);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(4);
				Thread.currentThread().interrupt();
			}
		}
	};
	
	/**
	 * Sends the push's sn, type and taskId with HttpNotice; every dialog path sets taskId to "0"
	 * before starting it. Reply "1" posts 11, anything else or an exception posts 12, and both
	 * codes dismiss cdialog.
	 */
	Runnable noticeRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				HttpNotice noticeRequest = new HttpNotice(getApplicationContext());
				String ret = noticeRequest.change(userP.getUserId(), sn, userP.getUserToken(), type, taskId);
				if(null != ret && !"".equals(ret)) {
					if("1".equals(ret)) {
						handler.sendEmptyMessage(11);
					}else {
						handler.sendEmptyMessage(12);
					}
				}else {
					handler.sendEmptyMessage(12);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(12);
				Thread.currentThread().interrupt();
			}
		}
	};
	
	/**
	 * Same reply handling as noticeRunnable, but sends the push's own taskId to HttpDeleteTask;
	 * only the cancel-task button of beforeTaskDialog starts it.
	 */
	Runnable deleteTaskRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				HttpDeleteTask deleteTaskRequest = new HttpDeleteTask(getApplicationContext());
				String ret = deleteTaskRequest.change(userP.getUserId(), sn, taskId, userP.getUserToken());
				if(null != ret && !"".equals(ret)) {
					if("1".equals(ret)) {
						handler.sendEmptyMessage(11);
					}else {
						handler.sendEmptyMessage(12);
					}
				}else {
					handler.sendEmptyMessage(12);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(12);
				Thread.currentThread().interrupt();
			}
		}
	};
	
	/**
	 * Switches the push's sn with state "0", the value OnItemEditClick sends for a powered device.
	 * It does not touch list, so the row changes only through a later MQ update or reload. Only
	 * timeOutDialog's close-now button starts it.
	 */
	Runnable noticeSwitchRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				HttpSwitch hsRun = new HttpSwitch(getApplicationContext());
				String ret = hsRun.change(userP.getUserId(), sn, userP.getUserToken(), "0");
				if(null != ret && !"".equals(ret)) {
					if("1".equals(ret)) {
						handler.sendEmptyMessage(11);
					}else {
						handler.sendEmptyMessage(12);
					}
				}else {
					handler.sendEmptyMessage(12);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(12);
				Thread.currentThread().interrupt();
			}
		}
	};
	
	/**
	 * Created during field initialisation, so it is bound to the main thread that constructs the
	 * activity; every code posted from the runnables and onMessage is handled there. Codes 9 and
	 * 10 end switches, 3, 4 and 16 end deletes, 11 and 12 end notice requests.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (connectionUtility == null) {
					// Host, user and password come from system properties with built-in defaults;
					// the connection is built once and reused across refreshes until shutdownMq
					// clears it.
					connectionUtility = new ConnectionUtility(System.getProperty("stomp.host", "mq.device-service.example"), 61613, System.getProperty("stomp.user", "admin"), System.getProperty("stomp.password", ""), "deviceActivity_mq");	
					// Subscribes on a separate thread to a topic named with the user id, passing
					// this activity so onMessage receives the updates.
					new Thread() {
						public void run() {
								connectionUtility.addMessageHandler("/topic/T_DEVPW_" + userP.getUserId(), DeviceActivity.this);
							super.run();
						}
					}.start();
				}
				// initList builds a new adapter over the current list each time, so a refresh
				// replaces the adapter instead of updating it.
				initList();
				xList.setVisibility(View.VISIBLE);
				if(list.size() > 0 && !"1".equals(list.get(0).getIsErrData())) {
					xList.setOnItemClickListener(DeviceActivity.this); // item事件
					xList.setOnItemLongClickListener(DeviceActivity.this); // 长按菜单事件监听
				}
				dbManager.addAllDevice(list);
				adapter.setlist(list);
				adapter.notifyDataSetChanged();
				xList.stopRefresh();
				loadRl.setVisibility(View.GONE);
				MainActivity.getInstance().setGuide();
				break;
			case 2:
				loadRl.setVisibility(View.GONE);
				break;
			case 3:
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.to1), 2000).show();
				cdialog.dismiss();
				// Removes the element equal to currDevice, the row chosen by the last long press.
				list.remove(currDevice);
				adapter.setlist(list);
				adapter.notifyDataSetChanged();
				break;
			case 4:
				cdialog.dismiss();
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.to2), 2000).show();	
				break;
			case 9:
				adapter.setlist(list);
				adapter.notifyDataSetChanged();	
				// Besides initView, this is the only place that clears isSwitch; code 10 leaves it
				// at 1.
				isSwitch = 0;
				break;
			case 10:
				synchronized (adapter) {
					adapter.setlist(list);
					adapter.notifyDataSetChanged();	
				}
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.to3), 2000).show();
				break;
			case 11:
				cdialog.dismiss();
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.to4), 2000).show();	
				break;
			case 12:
				cdialog.dismiss();
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.to3), 2000).show();	
				break;
			case 13:
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.to5), 2000).show();		
				// Reached from a flagged list reply or a switch reply of "2".
				new OtherLoginHandler(DeviceActivity.this);
				break;
			case 14:
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.to6), 2000).show();		
				break;
			case 15:
				cdialog.dismiss();
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.to7), 2000).show();		
				break;
			case 16:
				cdialog.dismiss();
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.to15), 2000).show();		
				break;
			case 17:
				// Stops the local scan socket before merging its results.
				if(scanUdp != null) {
					scanUdp.DisConnectSocket();
				}
				// Each list row whose sn matches a scan result gets isLocalExists "1" and the
				// scanned IP, which OnItemEditClick then uses to pick the UDP path; the adapter is
				// not notified here.
				if(null != list && list.size() > 0 && !"1".equals(list.get(0).getIsErrData())) {
					for (int i = 0; i < list.size(); i++) {
						for (int j = 0; j < scanList.size(); j++) {
							if(list.get(i).getSn().equals(scanList.get(j).getSn())) {
								list.get(i).setIsLocalExists("1");
								list.get(i).setLocalIp(scanList.get(j).getIp());
							}
						}
					}
				}
				break;
			case 24:
				/*加载MQ数据*/
				if(list.size() > 0 && !"1".equals(list.get(0).getIsErrData())) {
					for (int i = 0; i < list.size(); i++) {
						// While a list switch is pending, an update for currDevice's own sn is
						// skipped so a push does not change that row until the switch ends; other
						// devices update as usual. Example: switching A while a push for B arrives
						// updates B only.
						if(isSwitch == 1) {
							if(!currDevice.getSn().equals(dev.getSn())) {
								if(list.get(i).getSn().equals(dev.getSn())) {
									// Copies both the power string and the boolean power state,
									// plus the online flag, onto the matching row.
									list.get(i).setPower(dev.getPower());
									list.get(i).setPower(dev.isPower());
									list.get(i).setOnLine(dev.isOnLine());
								}
							}
						}else {
							if(list.get(i).getSn().equals(dev.getSn())) {
								list.get(i).setPower(dev.getPower());
								list.get(i).setPower(dev.isPower());
								list.get(i).setOnLine(dev.isOnLine());
							}
						}
						
					}
					adapter.setlist(list);
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	
	/**
	 * Shows the push content with three choices: dismiss, stop these notices through
	 * noticeRunnable with taskId "0", or switch the device off at once through
	 * noticeSwitchRunnable. Both requests show a loading cdialog that codes 11 and 12 dismiss.
	 */
	private void timeOutDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(DeviceActivity.this);
		builder.setTitle(getResources().getString(R.string.device_guoshi_notice));
		builder.setMessage("\n" + content + "\n");
		builder.setPositiveButton(getResources().getString(R.string.iknow),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNeutralButton(getResources().getString(R.string.device_no_notice),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						cdialog = new CustomDialog(DeviceActivity.this,
								R.style.AskDialogStyle,
								CustomDialog.AlertType.DIALOG_LOADING);
						cdialog.show();
						taskId = "0";
						ThreadPoolUtils.execute(noticeRunnable);
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.device_close_now),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
						dialoginterface.dismiss();
						cdialog = new CustomDialog(DeviceActivity.this,
								R.style.AskDialogStyle,
								CustomDialog.AlertType.DIALOG_LOADING);
						cdialog.show();
						ThreadPoolUtils.execute(noticeSwitchRunnable);
					}
				});
		builder.show();
	}

	/**
	 * Like timeOutDialog, but the third button cancels the pushed task through deleteTaskRunnable
	 * using the push's taskId.
	 */
	private void beforeTaskDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(DeviceActivity.this);
		builder.setTitle(getResources().getString(R.string.device_beforetask_notice));
		builder.setMessage("\n" + content + "\n");
		builder.setPositiveButton(getResources().getString(R.string.iknow),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNeutralButton(getResources().getString(R.string.device_no_notice),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						cdialog = new CustomDialog(DeviceActivity.this,
								R.style.AskDialogStyle,
								CustomDialog.AlertType.DIALOG_LOADING);
						cdialog.show();
						taskId = "0";
						ThreadPoolUtils.execute(noticeRunnable);
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.device_cancel_task),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
						dialoginterface.dismiss();
						cdialog = new CustomDialog(DeviceActivity.this,
								R.style.AskDialogStyle,
								CustomDialog.AlertType.DIALOG_LOADING);
						cdialog.show();
						ThreadPoolUtils.execute(deleteTaskRunnable);
					}
				});
		builder.show();
	}

	/**
	 * Two choices only: dismiss, or stop these notices through noticeRunnable; offLineDialog and
	 * offPowerDialog follow the same pattern with their own titles.
	 */
	private void afterTaskDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(DeviceActivity.this);
		builder.setTitle(getResources().getString(R.string.device_aftertask_notice));
		builder.setMessage("\n" + content + "\n");
		builder.setPositiveButton(getResources().getString(R.string.iknow),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.device_no_notice),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
						dialoginterface.dismiss();
						cdialog = new CustomDialog(DeviceActivity.this,
								R.style.AskDialogStyle,
								CustomDialog.AlertType.DIALOG_LOADING);
						cdialog.show();
						taskId = "0";
						ThreadPoolUtils.execute(noticeRunnable);
					}
				});
		builder.show();
	}
	
	private void offLineDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(DeviceActivity.this);
		builder.setTitle(getResources().getString(R.string.device_offnet_notice));
		builder.setMessage("\n" + content + "\n");
		builder.setPositiveButton(getResources().getString(R.string.iknow),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.device_no_notice),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
						dialoginterface.dismiss();
						cdialog = new CustomDialog(DeviceActivity.this,
								R.style.AskDialogStyle,
								CustomDialog.AlertType.DIALOG_LOADING);
						cdialog.show();
						taskId = "0";
						ThreadPoolUtils.execute(noticeRunnable);
					}
				});
		builder.show();
	}
	
	private void offPowerDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(DeviceActivity.this);
		builder.setTitle(getResources().getString(R.string.device_poweroff_dialog_title));
		builder.setMessage("\n" + content + "\n");
		builder.setPositiveButton(getResources().getString(R.string.iknow),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.device_no_notice),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {
						dialoginterface.dismiss();
						cdialog = new CustomDialog(DeviceActivity.this,
								R.style.AskDialogStyle,
								CustomDialog.AlertType.DIALOG_LOADING);
						cdialog.show();
						taskId = "0";
						ThreadPoolUtils.execute(noticeRunnable);
					}
				});
		builder.show();
	}
	
	/**
	 * Asks before deleting currDevice. Cancel does nothing; confirm shows a delete-style cdialog
	 * that codes 3, 4 and 16 dismiss.
	 */
	private void deleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(DeviceActivity.this);
		builder.setTitle(getResources().getString(R.string.notice));
		builder.setMessage(getResources().getString(R.string.device_del_content));
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						cdialog = new CustomDialog(DeviceActivity.this,
								R.style.AskDialogStyle,
								CustomDialog.AlertType.DIALOG_DELETE);
						cdialog.show();
						ThreadPoolUtils.execute(deleteRunnable);
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialoginterface, int i) {

					}
				});
		builder.show();
	}
	
	/**
	 * Informational only; sends no request.
	 */
	private void fwDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(DeviceActivity.this);
		builder.setTitle(getResources().getString(R.string.device_firmwareUpdate_dialog_title));
		builder.setMessage("\n" + content + "\n");
		builder.setPositiveButton(getResources().getString(R.string.iknow),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Copies the push fields from UserPreference into type, taskId, sn and content, then picks a
	 * dialog by type: "1" timeout, "2" power off, "3" offline, "4" before task, "5" after task,
	 * "7" firmware. Any other type, such as "6", shows nothing.
	 */
	private void showDialog() {
		type = userP.getJpushType();
		taskId = userP.getJpushTaskId();
		sn = userP.getJpushSn();
		content = userP.getJpushMsg();
		if("1".equals(type)) {
			this.timeOutDialog();
		}else if("3".equals(type)) {
			this.offLineDialog();
		}else if("4".equals(type)) {
			this.beforeTaskDialog();
		}else if("5".equals(type)) {
			this.afterTaskDialog();
		}else if("2".equals(type)) {
			this.offPowerDialog();
		}else if("7".equals(type)) {
			this.fwDialog();
		}
	}
	
	/**
	 * Saves the list to DBManager, attaches a new adapter, and adds row click listeners only when
	 * the list has rows and its first row is not flagged.
	 */
	private void initList() {
		dbManager.addAllDevice(list);
		adapter = new DeviceLvAdapter(this, list);
		xList.setAdapter(adapter);// 设置适配器
		if(list.size() > 0 && !"1".equals(list.get(0).getIsErrData())) {
			xList.setOnItemClickListener(this); // item事件
			xList.setOnItemLongClickListener(this); // 长按菜单事件监听
		}

		// Clears the flag before showing, so a pending push dialog appears once even though
		// initList runs on every refresh.
		if("1".equals(userP.getIsJpush())) {
			userP.setIsJpush("0");
			showDialog();
		}		
	}

	/**
	 * Starts a switch for the row holding the tapped view. The index comes from the row's
	 * position_tv text, so parseInt throws NumberFormatException if that text is not a number; no
	 * offset of one is applied here. The row is marked operateState "1" and redrawn before any
	 * request. Devices with isLocalExists "1" go through offRunnable or onRunnable, others
	 * straight to switchRunnable.
	 */
	public void OnItemEditClick(View v) throws Exception {
		isSwitch = 1;
		RelativeLayout pr = (RelativeLayout) v.getParent();
		TextView tv = (TextView) pr.findViewById(R.id.position_tv);
		ProgressBar pb = (ProgressBar)pr.findViewById(R.id.item_progressbar);
		ImageButton ib = (ImageButton) pr.findViewById(R.id.state_ib);        
        String strIsVibrator = userP.getIsVibrate();    
        if("1".equals(strIsVibrator)) {
        	vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
            // Zero start delay, one 500 ms pulse, no repeat (-1): a single half-second buzz.
            long[] pattern = {0,500,0,0};	
            vibrator.vibrate(pattern, -1);
        }
		currSwitchPosition = Integer.parseInt(tv.getText().toString());
		currDevice = list.get(currSwitchPosition);
		// A powered device gets "0" and an unpowered one "1"; the same test below picks
		// offRunnable or onRunnable.
		if(currDevice.isPower()) {
			onOffParam = "0";
		}else {
			onOffParam = "1";
		}
		list.remove(currSwitchPosition);
		currDevice.setOperateState("1");
		list.add(currSwitchPosition, currDevice);
		adapter.setlist(list);
		adapter.notifyDataSetChanged();
		if("1".equals(currDevice.getIsLocalExists())) {
			if(currDevice.isPower()) {
				ThreadPoolUtils.execute(offRunnable);
			}else {
				ThreadPoolUtils.execute(onRunnable);
			}
		}else {
			ThreadPoolUtils.execute(switchRunnable);
		}		
	}
	
	/**
	 * Sends only when isConnected() returns false, then waits 500 ms for replies to collect in
	 * recvList. A first entry of "1" counts as success. Anything else, including no reply or an
	 * exception, falls back to the HTTP switchRunnable. It starts from a fresh reply list, so only
	 * replies to this command are read.
	 */
	Runnable onRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				recvList = new ArrayList<String>();
				switchUdp = new SwitchUdpthread(recvList, currDevice.getLocalIp(), new LocaleUtils().getUtc());
				switchUdp.ConnectSocket();
				if(!switchUdp.isConnected()) {
					switchUdp.sendDataOn();
					Thread.sleep(500);
					switchUdp.DisConnectSocket();
					if(recvList.size() > 0 && "1".equals(recvList.get(0))) {
						// Success flips isPower and clears operateState exactly as switchRunnable
						// does, then posts 9.
						list.remove(currSwitchPosition);
						currDevice.setOperateState("0");
						if(currDevice.isPower()) {
							currDevice.setPower(false);
						}else {
							currDevice.setPower(true);
						}
						list.add(currSwitchPosition, currDevice);
						handler.sendEmptyMessage(9);
					}else {
						ThreadPoolUtils.execute(switchRunnable);
					}
				}else {
					switchUdp.DisConnectSocket();
					ThreadPoolUtils.execute(switchRunnable);
				}
			} catch (Exception e) {
				if(switchUdp != null) {
					switchUdp.DisConnectSocket();
				}
				ThreadPoolUtils.execute(switchRunnable);
				Thread.currentThread().interrupt();
			}
		}
	};
	
	/**
	 * Mirror of onRunnable that sends sendDataOff; the success test and the fallback to
	 * switchRunnable are the same.
	 */
	Runnable offRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				recvList = new ArrayList<String>();
				switchUdp = new SwitchUdpthread(recvList, currDevice.getLocalIp(), new LocaleUtils().getUtc());
				switchUdp.ConnectSocket();
				if(!switchUdp.isConnected()) {
					switchUdp.sendDataOff();
					Thread.sleep(500);
					switchUdp.DisConnectSocket();
					if(recvList.size() > 0 && "1".equals(recvList.get(0))) {
						list.remove(currSwitchPosition);
						currDevice.setOperateState("0");
						if(currDevice.isPower()) {
							currDevice.setPower(false);
						}else {
							currDevice.setPower(true);
						}
						list.add(currSwitchPosition, currDevice);
						handler.sendEmptyMessage(9);
					}else {
						switchUdp.DisConnectSocket();
						ThreadPoolUtils.execute(switchRunnable);
					}
				}else {
					switchUdp.DisConnectSocket();
					ThreadPoolUtils.execute(switchRunnable);
				}
			} catch (Exception e) {
				switchUdp.DisConnectSocket();
				ThreadPoolUtils.execute(switchRunnable);
				Thread.currentThread().interrupt();
			}
		}
	};

	/**
	 * Adapter positions run one ahead of list indexes, so position 1 opens list.get(0). Stores
	 * that device's sn, firmware type, name and an online flag of "1" or "0" in UserPreference,
	 * then opens SingleDeviceActivity. Does nothing while the list is empty or flagged.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(list.size() > 0 && !"1".equals(list.get(0).getIsErrData())) {
			userP.setCurrSn(list.get(position - 1).getSn());
			userP.setCurrDevFwV(list.get(position - 1).getFwType());
			userP.setCurrDeviceName(list.get(position - 1).getName());
			userP.setIsonline("0");
			if(list.get(position - 1).isOnLine()) {
				userP.setIsonline("1");
			}
			startActivity(new Intent(getApplicationContext(), SingleDeviceActivity.class));
			MainActivity.getInstance().startAnim();
		}
		
	}

	/**
	 * Uses the same offset of one as onItemClick, records the row as currDevice for the menu and
	 * its delete, and consumes the long press by returning true.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		currDevice = list.get(position - 1);
		dialog6();
		return true;
	}

	/**
	 * Index 0 stores the device's sn, name and icon index, then opens SelectIconActivity; 1 opens
	 * the delete confirmation; 2 only closes the menu.
	 */
	private void dialog6() {
		(new AlertDialog.Builder(this))
				.setTitle(currDevice.getName())
				.setItems(menuItems, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0: {
							userP.setCurrSn(currDevice.getSn());
							userP.setCurrDeviceName(currDevice.getName());
							userP.setDeviceInconIndex(currDevice.getPicNum());
							startActivity(new Intent(DeviceActivity.this, SelectIconActivity.class));
							MainActivity.getInstance().startAnim();
							dialog.dismiss();
						}
							break;
						case 1: {
							dialog.dismiss();
							deleteDialog();
						}
							break;
						case 2: {
							dialog.dismiss();
						}
							break;
						default:
							break;
						}
					}
				}).show();
	}


	@Override
	public void onRefresh() {
		ThreadPoolUtils.execute(runnable);
	}

	@Override
	public void onLoadMore() {
		
	}
	
	/**
	 * Setting the field to null after shutdown lets handler case 1 build a fresh connection; a
	 * second call does nothing.
	 */
	public void shutdownMq() {
		if(connectionUtility != null) {
			connectionUtility.shutdown();
			connectionUtility = null;
        }
	}
	
	@Override
	public void onMessage(pk.aamir.stompj.Message message) {
		JSONObject jo = null;
		try {
			jo = new JSONObject(message.getContentAsString());
			Logger.d(jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// Each message gets a new Device, but dev holds only the most recent one; handler case
			// 24 reads the field when it runs.
			dev = new Device();
			dev.setSn(jo.getString("sn"));
			boolean isOnLine = false;
			if("1".equals(jo.getString("online"))) {
				isOnLine = true;
			}
			dev.setOnLine(isOnLine);
			boolean isPower = false;
			if("1".equals(jo.getString("statu"))) {
				isPower = true;
			}
			dev.setPower(isPower);
			dev.setPower(jo.getString("power"));
			handler.sendEmptyMessage(24);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
