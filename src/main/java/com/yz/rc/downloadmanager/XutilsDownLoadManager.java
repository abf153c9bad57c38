/*
 * Runs one HTTP file download at a time through xUtils HttpUtils and shows its progress in a
 * single custom-layout status bar notification. startDownLoad stores the DownloadInfo and its
 * listener in fields. The request callback then updates the info's state, redraws the
 * notification, and passes each event to that listener. The notification's cancel button and body
 * send broadcasts that NotificationReceiver handles, so registerReceiver must come before those
 * buttons are used. Because the info, listener and handler live in fields, a new download replaces
 * them for all later callbacks and notification actions.
 */
package com.yz.rc.downloadmanager;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.yz.uh.R;

import java.io.File;

public class XutilsDownLoadManager implements DownLoadManagerImpl {

	/**
	 * Broadcast actions sent by the notification's views; the filter built in registerReceiver
	 * lists the same two strings.
	 */
	private final String ACTION_NOTIFICATION_CANCEL = "com.download.notificationCancel";
	private final String ACTION_NOTIFICATION_CLICK = "com.download.notificaionClick";

	public static final int NET_TYPE_3G = 0;
	public static final int NET_TYPE_WIFI = 1;
	/**
	 * Size of the xUtils request thread pool, set again before each download.
	 */
	private final int maxDownloadThread = 2;
	/**
	 * Every notify and cancel call uses this one id, so one notification shows at most one
	 * download.
	 */
	private final int notificationId = 0;
	private DownLoadManagerListener mDownLoadManagerListener = null;
	private HttpUtils mHttpUtils = null;
	private NotificationManager mNotificationManager = null;
	private NotificationCompat.Builder mBuilder = null;
	private Context mContext = null;
	private RemoteViews mRemoteViews = null;
	private NotificationReceiver mNotificationReceiver = new NotificationReceiver();
	/**
	 * Handler of the latest request; its state decides whether startDownLoad may begin another.
	 */
	private HttpHandler<File> mCurrentHttpHandler = null;
	private DownloadInfo mCurrentDownloadInfo = null;

	public XutilsDownLoadManager(Context context) {
		mHttpUtils = new HttpUtils();
		mContext = context;
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	@Override
	public void registerReceiver(){
		IntentFilter intentFilter = new IntentFilter(ACTION_NOTIFICATION_CANCEL);
		intentFilter.addAction(ACTION_NOTIFICATION_CLICK);
		mContext.registerReceiver(mNotificationReceiver, intentFilter);
	}
	
	@Override
	public void unregisterReceiver(){
		mContext.unregisterReceiver(mNotificationReceiver);
	}

	@Override
	public void startDownLoad(DownloadInfo downloadInfo) {
		if(mCurrentHttpHandler != null){
			// A new download is refused while the previous handler is in any state other than
			// failure, success or cancelled, such as STARTED or LOADING; the call then returns
			// without touching the given info or calling its listener.
			if(  mCurrentHttpHandler.getState() != HttpHandler.State.FAILURE && 
				 mCurrentHttpHandler.getState() != HttpHandler.State.SUCCESS &&
				 mCurrentHttpHandler.getState() != HttpHandler.State.CANCELLED){
				return;	//已有下载正在进行
			}
		}
		
		mCurrentDownloadInfo = downloadInfo;
		mDownLoadManagerListener = downloadInfo.getDownloadManagerListener();
		
		mHttpUtils.configRequestThreadPoolSize(maxDownloadThread);

		// Save path and the resume and rename flags come from the info; the returned handler is
		// kept so state can be checked and the request cancelled.
		mCurrentHttpHandler = mHttpUtils.download(
				downloadInfo.getDownloadUrl(),
				downloadInfo.getFileSavePath(),
				downloadInfo.isAutoResume(),
				downloadInfo.isAutoRename(),
				new RequestCallBack<File>() {
					// Last total from onLoading, reused by onSuccess to draw a full bar; stays 0
					// if no progress was reported.
					private long mTotal = 0;
					@Override
					public void onStart() {
						super.onStart();
						// The notification views are created only here, so updateNotification
						// depends on onStart running before the other callbacks.
						initNotification();
						mCurrentDownloadInfo.setState(HttpHandler.State.STARTED);
						// -1 marks an unknown size; the STARTED branch in updateNotification
						// matches on progress == -1.
						updateNotification(-1, -1,	HttpHandler.State.STARTED);
						mDownLoadManagerListener.onStarted();
					}

					@Override
					public void onCancelled() {
						super.onCancelled();
						mCurrentDownloadInfo.setState(HttpHandler.State.CANCELLED);
						updateNotification(-1, -1, HttpHandler.State.CANCELLED);
						mDownLoadManagerListener.onCanceled();
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
						mTotal = total;
						mCurrentDownloadInfo.setState(HttpHandler.State.LOADING);
						updateNotification(total, current, HttpHandler.State.LOADING);
						mDownLoadManagerListener.onDownloading(total, current);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						mCurrentDownloadInfo.setState(HttpHandler.State.SUCCESS);
						// Passing mTotal as both max and progress selects the SUCCESS branch,
						// which needs max == progress; for example, a 5000-byte total draws 5000
						// of 5000.
						updateNotification(mTotal, mTotal, HttpHandler.State.SUCCESS);
						mDownLoadManagerListener.onSuccessed();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mCurrentDownloadInfo.setState(HttpHandler.State.FAILURE);
						updateNotification(-1, -1, HttpHandler.State.FAILURE);
						mDownLoadManagerListener.onFailed(error, msg);
					}
	
		});
		// Storing the handler on the info lets cancelDownLoad, which receives only the info, stop
		// the request.
		downloadInfo.setHandler(mCurrentHttpHandler);
		downloadInfo.setState(mCurrentHttpHandler.getState());
	}

	@Override
	public void cancelDownLoad(DownloadInfo downloadInfo) {
		HttpHandler<File> handler = downloadInfo.getHandler();
		// A null handler means this info was never started here; handlers already cancelled are
		// left alone.
		if (handler != null && !handler.isCancelled()) {
			handler.cancel();
		}

	}

	@SuppressWarnings("deprecation")
	private void initNotification() {
		// setAutoCancel(false) keeps the notification after a tap, so only the click receiver or a
		// cancel removes it.
		mBuilder = new NotificationCompat.Builder(mContext).setSmallIcon(R.drawable.ic_launcher).setAutoCancel(false).setContentTitle(
				mContext.getString(R.string.update_title)).setContentText("").setTicker(mContext.getString(
				R.string.update_statusbar_text));
		mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.notification_download);
		mBuilder.setContent(mRemoteViews);
		
		Intent intent = new Intent(ACTION_NOTIFICATION_CANCEL);
		// Both PendingIntents use request code 0 but different actions, so they stay separate; the
		// cancel one is FLAG_ONE_SHOT and so works for one tap.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		mRemoteViews.setOnClickPendingIntent(R.id.notification_download_btn_cancel, pendingIntent);
	
		Intent intent1 = new Intent(ACTION_NOTIFICATION_CLICK);
		PendingIntent pendingIntent2 = PendingIntent.getBroadcast(mContext, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
		mRemoteViews.setOnClickPendingIntent(R.id.notification_download_ly_main, pendingIntent2);
	}
	
	private void updateNotification(long max, long progress, HttpHandler.State status) {
		// Branches are tried in order. For example, LOADING with max 1000 and progress 400 draws
		// 400 of 1000, while LOADING with progress equal to max matches no branch and only reposts
		// the notification.
		if (progress < max && progress > -1 && status == HttpHandler.State.LOADING) {	//下载中
			mRemoteViews.setProgressBar(R.id.notification_download_progress, (int)max, (int)progress, false);
			mRemoteViews.setTextViewText(R.id.notificaion_download_result, mContext.getString(R.string.update_loading));
		}
		else if(max == progress &&  status == HttpHandler.State.SUCCESS){		//下载完毕
			mRemoteViews.setProgressBar(R.id.notification_download_progress, (int)max, (int)progress, false);
			mRemoteViews.setTextViewText(R.id.notificaion_download_result, mContext.getString(R.string.update_success));
			mBuilder.setTicker(mContext.getString(R.string.update_success));
		}
		else if( status == HttpHandler.State.FAILURE ){			//下载失败
			mRemoteViews.setProgressBar(R.id.notification_download_progress, (int)max, (int)progress, false);
			mRemoteViews.setTextViewText(R.id.notificaion_download_result, mContext.getString(R.string.update_failed));
			mBuilder.setTicker(mContext.getString(R.string.update_failed));
		}
		else if(progress == -1 &&  status == HttpHandler.State.STARTED){		//初始化
			mRemoteViews.setProgressBar(R.id.notification_download_progress, (int)max, (int)progress, false);
			mRemoteViews.setTextViewText(R.id.notificaion_download_result, mContext.getString(R.string.update_started));
		}
		else if(status == HttpHandler.State.CANCELLED){				//取消
			// Removes the notification and returns early so it is not posted again below.
			mNotificationManager.cancel(notificationId);
			return;
		}
		else if(status == HttpHandler.State.WAITING){			//等待中
		}
		
		// Every case except CANCELLED ends here, posting the notification under the shared id.
		mNotificationManager.notify(notificationId, mBuilder.getNotification());
	}
	
	@Override
	public void cancelNotification(){
		mNotificationManager.cancel(notificationId);
	}
	
	
	private class NotificationReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
			String action = paramIntent.getAction();
			
			if(action.equals(ACTION_NOTIFICATION_CANCEL)){
				// The cancel button stops the current download by the same path as cancelDownLoad,
				// if a download was ever started.
				if(mCurrentDownloadInfo != null){
					cancelDownLoad(mCurrentDownloadInfo);
				}
			}
			else if(action.equals(ACTION_NOTIFICATION_CLICK)){
				
				// A tap on the body acts only after success: it clears the notification and tells
				// the listener, which in DownloadService opens the installer again.
				if(mCurrentDownloadInfo.getState() == HttpHandler.State.SUCCESS){
					mNotificationManager.cancel(notificationId);
					mDownLoadManagerListener.onSuccessedNotificationClicked();
				}	
			}
		}
		
	}
	
}
