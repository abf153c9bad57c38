/*
 * Bound service that downloads a file into the public Downloads directory through
 * XutilsDownLoadManager and, on success, opens the saved file with the package installer. Clients
 * bind to get a DownloadBinder, call startDownload, and may later call cancelDownLoad. The
 * binder's listener sends success to install and some failures to local error broadcasts. The
 * manager's receiver is registered in onCreate and unregistered in onDestroy, which also cancels
 * the download this service started last.
 */
package com.yz.rc.downloadmanager;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.util.List;

public class DownloadService extends Service {
	private DownLoadManagerImpl mDownloadManager = null;
    /**
     * Replaced by each startDownload call and read by the binder's cancel and by onDestroy; null
     * until the first download starts.
     */
    private DownloadInfo mCurrentDownloadInfo = null;
    /**
     * Save path of the latest download; install reads it later, so a second startDownload changes
     * which file gets installed.
     */
    private String mTargetFilePath = null;
    private LocalBroadcastManager mLocalBroadcastManager = null;
    
	@Override
	public void onCreate() {
		super.onCreate();
		
		//通过xutils完成下载功能
		mDownloadManager = new XutilsDownLoadManager(getApplicationContext());
		// Paired with unregisterReceiver in onDestroy, so the notification's buttons are handled
		// for the service's whole lifetime.
		mDownloadManager.registerReceiver();
		
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels only if a download was ever started; the manager skips handlers that are already
		// cancelled.
		if(mCurrentDownloadInfo != null){
			mDownloadManager.cancelDownLoad(mCurrentDownloadInfo);
		}
		mDownloadManager.unregisterReceiver();
	}
	
	
	@Override
	public IBinder onBind(Intent paramIntent) {
		return new DownloadBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	public class DownloadBinder extends Binder{

		public void startDownload(String targetName, String url) {
			// Any existing file with this name is deleted first, so an older copy does not remain
			// at the target path.
			mTargetFilePath = getDownloadTarget(targetName);
			mCurrentDownloadInfo = new DownloadInfo();
			mCurrentDownloadInfo.setAutoRename(true);
			mCurrentDownloadInfo.setAutoResume(true);
			mCurrentDownloadInfo.setFileSavePath(mTargetFilePath);
			mCurrentDownloadInfo.setDownloadUrl(url);
			mCurrentDownloadInfo.setDownloadManagerListener(new DownLoadManagerImpl.DownLoadManagerListener() {
				
				@Override
				public void onSuccessedNotificationClicked() {
					// Tapping the finished-download notification calls install again, so the user
					// can reopen the installer after leaving it.
					handleSuccessDownload();					
				}
				
				@Override
				public void onSuccessed() {
					handleSuccessDownload();					
				}
				
				@Override
				public void onStarted() {
					
				}
				
				@Override
				public void onFailed(HttpException error, String msg) {
					handleFailedDownload(error);
				}
				
				@Override
				public void onDownloading(long total, long current) {
					
				}
				
				@Override
				public void onCanceled() {
					
				}
			});
			
			mDownloadManager.startDownLoad(mCurrentDownloadInfo);
		}
		
		public void cancelDownLoad(){
			// Cancels the most recently started download through its stored handler.
			mDownloadManager.cancelDownLoad(mCurrentDownloadInfo);			
		}
	}
	
	private void handleSuccessDownload(){
		install(getApplicationContext(), mTargetFilePath);
	}
	
	public boolean install(Context context, String filePath) {  
        Intent i = new Intent(Intent.ACTION_VIEW);  
        File file = new File(filePath);  

        if (file == null || file.length() <= 0 || !file.exists() || !file.isFile()) {  
            return false;  
        }  

        // The file URI with the APK MIME type sends this view intent to the package installer;
        // NEW_TASK is needed because the context passed in is the application context, not an
        // Activity.
        i.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");  
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        context.startActivity(i);  

        return true;  
    }  
	
	private void handleFailedDownload(HttpException error){
		// A missing file maps to a storage error, and a refused connection or an unknown host maps
		// to a network error; any other failure sends no broadcast.
		if (error.getMessage().contains("java.io.FileNotFoundException")) {		
			localBroadcastDownLoadError("com.download.error.storageError");
		} else if(error.getMessage().contains("HttpHostConnectException")){
			localBroadcastDownLoadError("com.download.error.NetError");
		} else if(error.getMessage().contains("java.net.UnknownHostException")){
			localBroadcastDownLoadError("com.download.error.NetError");
		}
	}
	
	private String getDownloadTarget(String downloadFileName){
		File target = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);  
        // Creates the public Downloads folder if needed before its path is handed to the
        // downloader.
        target.mkdirs();
        String targetPath = target.toString() + "/" + downloadFileName;
        File target1 = new File(targetPath);
        if(target1.exists()){
        	target1.delete();
        }
        return targetPath;
	}
	
	private void localBroadcastDownLoadError(String action){
		Intent intent = new Intent(action);
		// Goes through LocalBroadcastManager, so only receivers registered inside this app's
		// process get the error action.
		mLocalBroadcastManager.sendBroadcast(intent);
	}
	
	/**
	 * 判断服务是否开启
	 */
	public static boolean isServiceRunning(Context context) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks for this class's fully qualified name among all running services and stops at the
		// first match; a null or empty list returns false.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
		
		if (serviceList == null || serviceList.size() == 0) {
			return false;
		}
	
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals("com.yz.rc.downloadmanager.DownloadService")) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
}
