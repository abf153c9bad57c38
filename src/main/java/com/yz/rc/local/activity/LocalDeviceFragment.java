/*
 * Shows the devices found on the local network in a pull-to-refresh grid and lets the user switch
 * each one on or off or change its icon. A pull calls scanDevice on the bound LocalService and
 * posts a three-second timeout. The service answers through local broadcasts: MyReceiver either
 * cancels the timeout and reloads the list from the service, or applies a switch result to the
 * device with the matching IP. If the timeout finds the grid still refreshing, it empties the list
 * and shows the no-device tip, and on the first such timeout it also opens the help screen.
 */
package com.yz.rc.local.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.view.GridViewWithHeaderAndFooter;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.config.activity.WifiAdmin;
import com.yz.rc.first.viewpage.FirstActivity;
import com.yz.rc.util.LocaleUtils;
import com.yz.rc.util.Logger;
import com.yz.rc.util.NetUtils;
import com.yz.uh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for its own help and task buttons, for page selection in FirstActivity, and for the
 * adapter's tap and select callbacks on grid cells.
 */
public class LocalDeviceFragment extends Fragment  implements View.OnClickListener, 
                             FirstActivity.FragmentSelectedListener, GvAdapter.LocalDeviceClickedListener,
                             GvAdapter.LocalDeviceSelectedListener {
    /**
     * Milliseconds a pull waits for a scan reply before ScanTimeOutHandlerRunnable treats the scan
     * as empty.
     */
    private final int REFRESH_TIMEOUT = 3000; 
    private GvAdapter mAdapter = null;
    private String mRemoteIp = null;// 广播地址    
    private UserPreference userP;
    
    private TextView helpTv, taskTv;
    /**
     * Cleared by the first scan result or the first empty timeout, so the help screen opens
     * automatically at most once per fragment instance.
     */
    private boolean mCanAutoToHelpActivity = true;// 自动进入使用帮助标志  
    
    /** 当前选中的要修改的设备 */
    private int currSwitchPosition;
    /**
     * Device targeted by the last tap or selection; openDevice and closeDevice read its IP, so it
     * must be set before they run.
     */
    private ScanBean currDevice = null;
    private CustomDialog dialog; 
    
    private Handler mHandler = null;
    private boolean isWifiOpen;
    
    /**
     * Replaced by a new instance on every pull; onReceive removes only the instance held here at
     * that moment.
     */
    private ScanTimeOutHandlerRunnable mScanTimeOutHandlerRunnable = null;    
    // 下拉刷新设备列表
    private PullToRefreshGridView mPullRefreshGridView = null;
    private LinearLayout mLyNoDeviceTip = null; 
    // 广播接收
    private LocalBroadcastManager mLocalBroadcastManager = null;
    private MyReceiver mMyreMyReceiver = null;
    // localService about
    private LocalService.BinderLocalService mBinderLocalService = null;//透传的service 
    /**
     * Set only once the service connects; the lifecycle calls into the binder check it, while
     * scanDevice and the click paths call the binder without this check.
     */
    private boolean mIsBindService = false; 
    private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }    
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Auto scanning starts here as well as in onStart, because the bind completes
            // asynchronously and onStart skips the call while mIsBindService is still false.
            mBinderLocalService = (LocalService.BinderLocalService) service;   
            mBinderLocalService.startAutoScan();
            mIsBindService = true;
            
        }
    };
    
    private Context mContext;
    private FirstActivity mActivityParent = null;
    private View mMainView;
    private WifiAdmin wifiAdmin;
    
    /**
     * The adapter receives this list when it is created; handleScanResult later points this field
     * at the service's list and passes that list to the adapter.
     */
    private List<ScanBean> mListScanRecv = new ArrayList<ScanBean>();
    
    /**
     * Runs REFRESH_TIMEOUT after a pull; the isRefreshing test makes it do nothing once a scan
     * result has already completed the refresh.
     */
    private class ScanTimeOutHandlerRunnable implements Runnable {     
        @Override
        public void run() { 
            if (mPullRefreshGridView.isRefreshing()) {           
                // Clears whatever list the field holds now, which after an earlier scan result is
                // the list obtained from the service.
                mListScanRecv.clear();
                handleScanNoReturn();
            }
        }
    };
    
    /************如果其他地方有服务器返回，通过广播接收器监听**********/
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {                        
            // LocalBroadcastManager delivers on the main thread, so the handlers below can update
            // views directly.
            if(intent.getAction().equals("com.yz.rc.local.SCAN_RETURN")) { 
                Logger.d("broad recv scan");
                // Cancels the pending timeout so a reply that arrives in time is not followed by
                // an empty-list reset.
                mHandler.removeCallbacks(mScanTimeOutHandlerRunnable, null);                
                handleScanResult();                
            }else if(intent.getAction().equals("com.yz.rc.local.CONTROL_RETURN")){
                Logger.d("broad recv control");                
                handleControlResult(intent.getExtras());  
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The host must be a FirstActivity or this cast throws; the application context is kept
    	// for preferences, the adapter and intents.
    	mActivityParent = (FirstActivity) getActivity();
    	mContext = mActivityParent.getApplicationContext();
    	
    	LayoutInflater inflater = getActivity().getLayoutInflater();
        // The page is inflated once here and returned each time a view is requested; attachToRoot
        // is false, so the parent only supplies layout parameters.
        mMainView = inflater.inflate(R.layout.local_device_page, (ViewGroup) getActivity().findViewById(R.id.first_viewpage), false);
    	
        mRemoteIp = NetUtils.getBroadCast(mContext);        
        userP = UserPreference.initInstance(mContext);
        
        mHandler = new Handler();
        
        helpTv = (TextView) mMainView.findViewById(R.id.help_tv); 
        helpTv.setOnClickListener(this);
        taskTv = (TextView) mMainView.findViewById(R.id.task_tv);
        taskTv.setOnClickListener(this);
        mLyNoDeviceTip = (LinearLayout) mMainView.findViewById(R.id.ly_tip_no_device);  
        
        dialog = new CustomDialog(mActivityParent, R.style.AskDialogStyle,
                CustomDialog.AlertType.DIALOG_CHANGE);
        
        mPullRefreshGridView = (PullToRefreshGridView) mMainView.findViewById(R.id.pull_refresh_grid);
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridViewWithHeaderAndFooter>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {                             
                mLyNoDeviceTip.setVisibility(View.GONE);                
                scanDevice();  
                mScanTimeOutHandlerRunnable = new ScanTimeOutHandlerRunnable();
                mHandler.removeCallbacks(mScanTimeOutHandlerRunnable, null);
                mHandler.postDelayed(mScanTimeOutHandlerRunnable, REFRESH_TIMEOUT);  
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
            }
        });
        mAdapter = new GvAdapter(mContext, mListScanRecv, this);   
        GridView gridView = mPullRefreshGridView.getRefreshableView();  
        gridView.setAdapter(mAdapter);        
        
        // The connection callback, not this call, sets the binder, so the binder is null until the
        // service connects.
        mActivityParent.bindService(new Intent(mActivityParent, LocalService.class), mServiceConn, Context.BIND_AUTO_CREATE);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);   
        mMyreMyReceiver = new MyReceiver();
        // One receiver handles both actions; onDestroy unregisters it.
        IntentFilter intentFlag = new IntentFilter("com.yz.rc.local.SCAN_RETURN");
        intentFlag.addAction("com.yz.rc.local.CONTROL_RETURN");
        mLocalBroadcastManager.registerReceiver(mMyreMyReceiver, intentFlag);        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 防止出现This ViewHolder is already have a parent!
        ViewGroup parent = (ViewGroup) mMainView.getParent(); 
        // A reused view may still sit in an earlier container; removing all of that container's
        // children detaches it so it can be returned again.
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        return mMainView;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        
        // Turns WiFi on if it is off; onLocalDeviceClicked reads the SSID from the instance
        // created here.
        wifiAdmin = new WifiAdmin(mContext);
		isWifiOpen = wifiAdmin.isWifiOpen();
		if (!isWifiOpen) {
			wifiAdmin.openWifi();
		}
        
        if (mIsBindService) {
            mBinderLocalService.startAutoScan();
        }
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // Auto scanning pauses while the fragment is stopped and resumes in onStart.
        if (mIsBindService) {
            mBinderLocalService.stopAutoScan();
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the scan timeout and any pending dialog dismissal so none of them runs after the
        // fragment is gone.
        mHandler.removeCallbacksAndMessages(null);
        
        if (mIsBindService) {
            mActivityParent.unbindService(mServiceConn);
        }
        
        if (mLocalBroadcastManager != null) {
            mLocalBroadcastManager.unregisterReceiver(mMyreMyReceiver);
        }
    }
    
    @Override
    public void onFragmentSelected() {        
        // Puts the grid into its refreshing state when this page becomes the selected one; the
        // null check covers a call before onCreate has built the grid.
        if (mPullRefreshGridView != null) {
            mPullRefreshGridView.setRefreshing();
        }
    }
    
    // 处理扫描到无设备
    private void handleScanNoReturn() {
        if (mPullRefreshGridView != null) {
            mPullRefreshGridView.onRefreshComplete();
        }
        mLyNoDeviceTip.setVisibility(View.VISIBLE);
        
        // 第一次进入，无设备，打开本地设备使用帮助
        if (mCanAutoToHelpActivity) {
            mCanAutoToHelpActivity = false;
            startActivity(new Intent(mContext, LocalHelpActivity.class));
            mActivityParent.startAnim();
        } 
        mAdapter.notifyDataSetChanged();        
    }

    private void handleScanResult() {
        mCanAutoToHelpActivity = false; // 搜索到设备后，不需要再显示使用帮助页面
        
        if (mPullRefreshGridView.isRefreshing()) {                
            mPullRefreshGridView.onRefreshComplete();            
        }
        

        if (mLyNoDeviceTip.getVisibility() == View.VISIBLE) {
            mLyNoDeviceTip.setVisibility(View.GONE);
        }
        
        // The field now points at the service's list; setList below passes that list to the
        // adapter. An empty result shows the tip again right after it was hidden, and a non-empty
        // one is merged with the stored names and icons first.
        mListScanRecv = mBinderLocalService.getDeviceList();
        
        if (mListScanRecv.size() > 0) {
            updateDeviceFromPreference();
        } else {
            mLyNoDeviceTip.setVisibility(View.VISIBLE);
        }
        
        mAdapter.setList(mListScanRecv);
        mAdapter.notifyDataSetChanged();
    }  
    
    private void handleNoNetwork() {
    	dialog.dismiss();
    }
    
    /**
     * 从本地配置文件中取出图片和设备名对应数据
     */
    private void updateDeviceFromPreference() {
        String name = null;
        String image = null;
        for (int i = 0; i < mListScanRecv.size(); i++) {            
            // Looks up each device by serial number; the string "NONE" marks a serial with no
            // stored entry.
            String localData = userP.getLocalDevice(mListScanRecv.get(i).getSn());
            
            if (!localData.equals("NONE")) {  
                // Only a three-field entry is parsed, e.g. "a,Kitchen,2" gives name "Kitchen" and
                // image "2". With any other field count, name and image keep the values from an
                // earlier device in the loop, or null if there is none, and those values are still
                // written to this device.
                String[] tmp = localData.split(",");
                if (tmp.length == 3) {
                    name = tmp[1];
                    image = tmp[2];
                }                

                mListScanRecv.get(i).setImgIndex(image);
                mListScanRecv.get(i).setName(name);
            }
        }
    }
    
    /**根据ip查找设备，改变其状态*/
    private void updateDeviceStatusByIP(String ip, String status) {
        // Every device with that IP is updated, so duplicates all change; an unknown IP changes
        // nothing.
        for (ScanBean tmp : mListScanRecv) {
            if (tmp.getIp().equals(ip)) {
                tmp.setIsPowerOn(status);
            }
        }
    }
    
    private void handleControlResult(Bundle bundle) {    
    	// Any control reply closes the wait dialog, including one that matches neither switch
    	// command.
    	dialog.dismiss();
        String command = bundle.getString("command");// at+xxx        
        // Only these two prefixes change state: "on," stores "1" and "off," stores "0" for the
        // device whose IP came with the reply.
        if (command.contains("AT+YZSWITCH=1,on,")) {
            updateDeviceStatusByIP(bundle.getString("ip"), "1");
        } else if (command.contains("AT+YZSWITCH=1,off,")) {
            updateDeviceStatusByIP(bundle.getString("ip"), "0");
        }
        mAdapter.notifyDataSetChanged(); 
    }
    
    /**
     * 扫描设备
     */
    private void scanDevice() {
        try {
            Logger.d("");
            // 获取广播地址，在第一次和重置wifi时需要查询
            mRemoteIp = NetUtils.getBroadCast(mContext);
            if (!"0.0.0.255".equals(mRemoteIp)) {
                Logger.d("");
                mBinderLocalService.scanDevice(mRemoteIp);
            }
        } catch (Exception e) {
            // Any exception, including a call made before the service has connected, is only
            // printed; the timeout then ends the refresh.
            e.printStackTrace();
        }
    }
    
    /**打开当前设备*/
    private void openDevice() {
        // Passes the current UTC value from LocaleUtils and the IP of currDevice to the service.
        mBinderLocalService.openDevice(new LocaleUtils().getUtc(), currDevice.getIp());
    }
    
    private void closeDevice() {
        mBinderLocalService.closeDevice(new LocaleUtils().getUtc(), currDevice.getIp());
    }
    
    @Override  
    public void onLocalDeviceClicked(View v) {
        // Reads the grid position from a TextView under the tapped view's RelativeLayout parent,
        // so that TextView must hold the index as digits, or parseInt throws.
        TextView position = (TextView) ((RelativeLayout) v.getParent()).findViewById(R.id.position_tv);

        currSwitchPosition = Integer.parseInt(position.getText().toString());
        // Only the upper bound is checked, against the list held at the moment of the tap.
        if (mListScanRecv.size() > currSwitchPosition) {
            currDevice = mListScanRecv.get(currSwitchPosition);
            String ssid = wifiAdmin.getSSID();
            // Nothing is sent and no dialog appears when the SSID is null or empty.
            if (ssid != null && !"".equals(ssid)) {
                // The command turns the stored state over: "1" sends close and anything else sends
                // open.
                if ("1".equals(currDevice.getIsPowerOn())) {
                    closeDevice();
                } else {
                    openDevice();
                } 
                
                // The dialog closes on the next CONTROL_RETURN or after 2000 ms, whichever comes
                // first.
                dialog.show();
                mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						dialog.dismiss();
					}
				}, 2000);
            }
        }
    }
    
    @Override
    public void onLocalDeviceSelected(View v) {
        // Same position lookup as a tap, but from a FrameLayout parent and the down_position_tv
        // view.
        TextView position = (TextView) ((FrameLayout) v.getParent()).findViewById(R.id.down_position_tv);
        currSwitchPosition = Integer.parseInt(position.getText().toString());
        if (mListScanRecv.size() > currSwitchPosition) {            
            currDevice = mListScanRecv.get(currSwitchPosition);// 获取当前操作的移动插座
            // Stores the chosen serial number in UserPreference before the icon screen starts with
            // request code 0.
            userP.setLocalCurrSn(currDevice.getSn());
            startActivityForResult(new Intent(mContext, LocalSelectIconActivity.class), 0);
            mActivityParent.startAnim();
        }
    }
    
    @Override
    public void onClick(View v) {
        // The help screen can also be opened from here after its single automatic opening has been
        // used.
        if (v.getId() == R.id.help_tv){
            startActivity(new Intent(mContext, LocalHelpActivity.class));
            mActivityParent.startAnim();
        } else if(v.getId() == R.id.task_tv) {
            startActivity(new Intent(mContext, LocalTaskActivity.class)); 
            mActivityParent.startAnim();
        }
    }
}
