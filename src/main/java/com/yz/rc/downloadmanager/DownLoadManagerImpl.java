/*
 * Declares what a download backend must do: start or cancel a transfer described by a
 * DownloadInfo, clear its notification, and register or unregister its broadcast receiver.
 */
package com.yz.rc.downloadmanager;

import com.lidroid.xutils.exception.HttpException;

public interface DownLoadManagerImpl {
	
	public void startDownLoad(DownloadInfo downloadInfo);
	public void cancelDownLoad(DownloadInfo downloadInfo);
	public void cancelNotification();
	public void registerReceiver();
	public void unregisterReceiver();
	
	/**
	 * Callbacks a backend fires as a download starts, reports progress, and ends in cancel,
	 * success or failure.
	 */
	interface DownLoadManagerListener{
		public void onStarted(); 
		
		public void onCanceled(); 
		
		public void onDownloading(long total, long current); 
		
		public void onSuccessed(); 
		
		public void onFailed(HttpException error, String msg);
		
		public void onSuccessedNotificationClicked();
	}
	
	interface DownLoadNotificationListener{
		public void onCancelDownload(DownloadInfo downloadInfo);
		public void onClicked(DownloadInfo downloadInfo);
	}
	
}
