/*
 * Keeps one LocalSocket alive for as long as the Android service lives and exposes it to bound
 * clients through BinderLocalService. Clients can run a scan, switch or schedule a plug by IP, and
 * read the latest scan result. Results arrive as local broadcasts named in LocalServiceAction. An
 * optional auto-scan loop on the service Handler rescans the subnet broadcast address every
 * INVERTAL_AUTOSCAN ms until it is stopped or the service is destroyed.
 */
package com.yz.rc.local.activity;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.yz.rc.util.Logger;
import com.yz.rc.util.NetUtils;

import java.util.List;

/**
 * 局域网服务，通过Binder提供扫描和控制接口
 */
public class LocalService extends Service {
	/**
	 * Tcp和Udp负责局域网内设备的扫描和数据流量定时等参数设置
	 */
	private LocalSocket mLocalSocket = null;
	/**
	 * 主界面定时扫描心跳包
	 */
	private Handler mHandler = null;
	/**
	 * 主界面定时扫描间隔
	 */
	private int INVERTAL_AUTOSCAN = 10 * 1000;
	/**
	 * 主界面是否需要定时扫描局域网设备，若扫，则可以发心跳包
	 */
	private boolean mIsAutoScan =false;
	private BinderLocalService mBinder = new BinderLocalService();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mLocalSocket = new LocalSocket(getApplicationContext());
		// This Handler is created in onCreate, so it uses the main thread's looper, and the
		// auto-scan runnables execute there.
		mHandler = new Handler();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending auto-scan runs are dropped first, so that none of them calls
		// mLocalSocket.start() again after the threads stop.
		mHandler.removeCallbacksAndMessages(null);
		mIsAutoScan = false;
		mLocalSocket.stop();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public class BinderLocalService extends Binder {
		/**
		 * 调用该接口启动扫描，外层调用该接口后，需要注册广播，收到扫描返回数据时发出的广播
		 * 
		 * @return true 开始扫描 false 现在不能发起扫描，应该等待此次扫描返回数据，才能进行下次扫描
		 */
		public boolean scanDevice(String remoteIp) {
			Logger.d("");
			boolean ret=false;
			if (mLocalSocket != null) {
				/**
				 * 防止扫描的接收线程没有停止，异常退出
				 */
				mLocalSocket.start();
				ret=mLocalSocket.startScan(remoteIp);
			}
			return ret;
		}

		public void closeDevice(String time,String remoteIp) {
			// Like openDevice and setTask, this posts to the command thread that
			// LocalSocket.start() creates, so a scan or auto-scan must already have started the
			// socket.
			mLocalSocket.closeDevice(time,remoteIp);
		}

		public void openDevice(String time,String remoteIp) {
			mLocalSocket.openDevice(time,remoteIp);
		}

		public void setTask(String remoteIp,DelayParams params) {
			mLocalSocket.sendLocalTask(remoteIp, params);
		}

		public List<ScanBean> getDeviceList() {
			return mLocalSocket.getRecvDataList();
		}

		/**
		 * 控制主界面定时设置定时扫描间隔
		 * 
		 * @param time
		 */
		public void setAutoScanInterval(int time) {
		}
		
		/**
		 * 主界面定时扫描，定时发心跳包
		 */
		public void startAutoScan(){
			if(!mIsAutoScan){
				// The runnable scans at once and then reposts a fresh copy of itself every 10 s.
				// The flag stops a second call from starting a parallel chain.
				mHandler.post(new HandlerRunnableAutoScan());
				mIsAutoScan=true;
			}
		}
		
		public void stopAutoScan(){
			if(mIsAutoScan){
				mHandler.removeCallbacksAndMessages(null);
				mIsAutoScan=false;
			}
		}
		
	}
	
	
	private class HandlerRunnableAutoScan implements Runnable{

		@Override
		public void run() {
			String mRemoteIp=NetUtils.getBroadCast(getApplicationContext());
			if(!mRemoteIp.equals("0.0.0.255")){
				mLocalSocket.start();
				mLocalSocket.startScan(mRemoteIp);
			}
			mHandler.postDelayed(new HandlerRunnableAutoScan(), INVERTAL_AUTOSCAN);
		}
		
	}

	public class LocalServiceAction {
		public static final String CONTROL_RETURN = "com.yz.rc.local.CONTROL_RETURN";
		public static final String SCAN_RETURN = "com.yz.rc.local.SCAN_RETURN";
		public static final String SOCKET_CLOSED = "com.yz.rc.local.SOCKET_CLOSED";
	}

}
