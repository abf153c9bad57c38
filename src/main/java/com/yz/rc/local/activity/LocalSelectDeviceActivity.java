/*
 * Lets the user pick devices found by a local network scan and saves the picks when leaving.
 * onCreate binds LocalService and registers for the SCAN_RETURN local broadcast. Once the service
 * is bound, scanDevice asks it to scan the broadcast address and arms a 3 second timeout. The
 * receiver then pulls the service's device list, overlays names and image indices stored in
 * UserPreference, and hands the list to LocalLvAdapter; the timeout shows the empty view if
 * nothing arrived. Row clicks flip checkboxes recorded in the adapter's static isSelected map,
 * which handleBack turns into comma-separated IP and name strings in preferences before finishing.
 */
package com.yz.rc.local.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.device.ui.RefreshableView;
import com.yz.rc.ui.XListView;
import com.yz.rc.util.NetUtils;
import com.yz.uh.R;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class LocalSelectDeviceActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
	private LinearLayout backLy;
	private XListView xList;
	private LocalLvAdapter adapter;
	private RelativeLayout loadRl;
	private UserPreference userP;
	private List<ScanBean> scanList = new ArrayList<ScanBean>();
	private Handler mHandler = null;
	RefreshableView refreshableView;
	/**
	 * Null until onServiceConnected; scanDevice calls it only once mIsServiceBinder is true.
	 */
	private LocalService.BinderLocalService mBinderLocalService = null;
	private boolean mIsServiceBinder = false;
	private MyReceiver mMyReceiver = new MyReceiver();
	private ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The first scan starts here because the binder is not available when onCreate
			// returns.
			mBinderLocalService = (LocalService.BinderLocalService) service;
			mIsServiceBinder = true;
			scanDevice();
		}
	};
	private LocalBroadcastManager mLocalBroadcastManager = null;
	private RunnableUpdateDeviceTimeOut mRunnableUpdateDeviceTimeOut = new RunnableUpdateDeviceTimeOut();
	private LinearLayout mLyNoDevice = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去除标题栏  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature runs before super.onCreate and setContentView, since window
		// features must be requested before content is set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_select_device_page);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Binding is asynchronous; scanning begins in onServiceConnected.
		bindService(new Intent(LocalSelectDeviceActivity.this, LocalService.class), mServiceConn, BIND_AUTO_CREATE);
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());  
		mLocalBroadcastManager.registerReceiver(mMyReceiver, new IntentFilter("com.yz.rc.local.SCAN_RETURN"));
		mHandler = new Handler();
		// initView must run before initList, which uses xList.
		try {
			initView();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		initList();
	}

	@Override  
	protected void onDestroy() {  
		super.onDestroy();
		// Undoes the binding and the receiver registration made in onCreate.
		unbindService(mServiceConn);
		mLocalBroadcastManager.unregisterReceiver(mMyReceiver);
	}  
	private void initView() throws UnknownHostException  {
		userP = UserPreference.initInstance(LocalSelectDeviceActivity.this);
		backLy = (LinearLayout)super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);			
		xList = (XListView) findViewById(R.id.xListView);
		xList.setXListViewListener(this);
		loadRl = (RelativeLayout)super.findViewById(R.id.load_rl);
		mLyNoDevice = (LinearLayout) findViewById(R.id.noinfo_ly);
	}
	private void initList() {
		adapter = new LocalLvAdapter(this, scanList);
		xList.setAdapter(adapter);
		xList.setItemsCanFocus(false);
		xList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		xList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				LocalLvAdapter.ViewHolder vHollder = (LocalLvAdapter.ViewHolder) view.getTag();
				vHollder.cBox.toggle();// 内部实现逻辑为将checkbox的isCheck置反
				// The toggled state is saved under position - 1; handleBack reads isSelected using
				// the same indices as scanList.
				LocalLvAdapter.isSelected.put(position - 1, vHollder.cBox.isChecked());
			}
		});
	}
	/**
	 * For each device with a stored entry other than "NONE", a value that splits on commas into
	 * exactly three parts supplies the name (second part) and the image index (third part), which
	 * overwrite the device's own values.
	 */
	private void updateDeviceFromPreference() {
		String name = null;
		String image = null;
		for(int i = 0; i < scanList.size(); ++i) {
			String localData = userP.getLocalDevice(scanList.get(i).getSn());
			if(!localData.equals("NONE")) {
				String[] tmp = localData.split(",");
				if(tmp.length == 3) {
					name = tmp[1];
					image = tmp[2];
				}
				scanList.get(i).setImgIndex(image);
				scanList.get(i).setName(name);
			}	
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_ly:
				handleBack();
				break;
		}
	}

	/**
	 * Back saves the selections and finishes; returning false leaves the key event unconsumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
		}
		return false;
	}

	private void handleBack() {
		// Both start null, so the later null check tells whether any row was selected.
		String allIp = null;
		String allDevice = null;
		if(LocalLvAdapter.isSelected != null) {
			// Bounded by both sizes, since the map and the list can differ in length.
			for (int i = 0; i < LocalLvAdapter.isSelected.size() && i < scanList.size(); ++i) {
				if (LocalLvAdapter.isSelected.get(i)) {
					allIp += (scanList.get(i).getIp() + ",");
					if(!"".equals(scanList.get(i).getName()) && scanList.get(i).getName() != null)
						allDevice += (scanList.get(i).getName() + ",");
					else 
						allDevice += (scanList.get(i).getSn() + ",");
				}
			}
		}
		// No row selected: both stored selections are cleared.
		if(allIp == null) {
			userP.setLocalTaskSelectIp("");
			userP.setLocalTaskSelectDevice("");
		} else {
			// With IPs "a" and "b" selected, allIp is "nulla,b,"; substring(4, length - 1) drops
			// the four prefix characters and the trailing comma, leaving "a,b".
			userP.setLocalTaskSelectIp(allIp.substring(4, allIp.length() - 1));		
			userP.setLocalTaskSelectDevice(allDevice.substring(4, allDevice.length() - 1));	
		}
		finish();
		// The custom transition applies only above API level 5; SDK is the version string parsed
		// as an integer.
		if (Integer.valueOf(android.os.Build.VERSION.SDK)>5) {
			overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
		}
	}
	@Override
	public void onRefresh() {
		scanDevice();
	}
	@Override
	public void onLoadMore() {
		
	}
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.yz.rc.local.SCAN_RETURN")) {
				// Replaces the list with the service's result; a non-empty result means the
				// pending timeout does nothing.
				scanList = mBinderLocalService.getDeviceList();
				if (scanList.size() == 0)
					mLyNoDevice.setVisibility(RelativeLayout.VISIBLE);
				else
					mLyNoDevice.setVisibility(RelativeLayout.GONE);
				// Stored names and images must be applied before setDeviceList, because the
				// adapter reads them when it builds rows.
				updateDeviceFromPreference();
				loadRl.setVisibility(RelativeLayout.GONE);
				xList.stopRefresh();
				adapter.setDeviceList(scanList);
				adapter.notifyDataSetChanged();	
				xList.setRefreshTime("\u9352\u6c2c\u57b0");
			}
		}
	}
	private void scanDevice() {
		if(mIsServiceBinder) {
			String mRemoteIp = NetUtils.getBroadCast(getApplicationContext());
			if (!"0.0.0.255".equals(mRemoteIp))
				mBinderLocalService.scanDevice(mRemoteIp);
		}		
		scanList.clear();
		// Removing any pending timeout first keeps just one armed, so repeated refreshes restart
		// the 3000 ms wait.
		mHandler.removeCallbacks(mRunnableUpdateDeviceTimeOut, null);
		mHandler.postDelayed(mRunnableUpdateDeviceTimeOut, 3000);	
	}
	private class RunnableUpdateDeviceTimeOut implements Runnable {
		@Override
		public void run() {
			// Acts only when no devices came back within 3 seconds: it shows the empty view, hides
			// the loader and stops the refresh.
			if (scanList.size() == 0) {
				mLyNoDevice.setVisibility(RelativeLayout.VISIBLE);
				loadRl.setVisibility(RelativeLayout.GONE);
				xList.stopRefresh();
				adapter.setDeviceList(scanList);
				adapter.notifyDataSetChanged();	
				xList.setRefreshTime("\u9352\u6c2c\u57b0");
			}
		}
	}
}
