/*
 * Shows the about screen. On open it fetches version data on a pool thread behind a loading
 * dialog, and reports the result to the UI through a Handler. Its rows lead to firmware upgrade,
 * feedback, the store page or an app update check. Background runnables store the reply in the
 * shared field more and post a what-code. The Handler then closes the dialog and fills labels, or
 * for code 6 reruns the fetch through the older API. The update check parses a JSON reply, then
 * starts and binds DownloadService so the dialog buttons can start a download through the binder
 * once it connects.
 */
package com.yz.rc.more.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.device.activity.MainActivity;
import com.yz.rc.downloadmanager.DownloadService;
import com.yz.rc.httpmanager.HttpManager;
import com.yz.rc.httpmanager.HttpXutils;
import com.yz.rc.more.http.HttpGetVer;
import com.yz.rc.user.http.HttpForgetPwd;
import com.yz.rc.user.http.UserResult;
import com.yz.rc.util.LocaleUtils;
import com.yz.rc.util.Logger;
import com.yz.rc.util.NetUtils;
import com.yz.rc.util.SystemUtils;
import com.yz.uh.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AboutActivity extends Activity implements View.OnClickListener {

	private TextView currSfVerTv;
	private TextView isNewTv;
	private LinearLayout backLy;
	private RelativeLayout gradeRl;
	private RelativeLayout suggestRl;
	private RelativeLayout softupRl;
	private RelativeLayout gujianupRl;
	private TextView bottomTv;
	private EditText emailEt;
	
	/**
	 * Holds the latest version reply. It is written on a pool thread by the fetch runnables and
	 * read on the UI thread in message 4, so it is always set before that message is posted.
	 */
	private More more = new More();
	private AlertDialog mUpdateDialog = null;
	private AlertDialog mNetTypeWarningDialog = null;
	
	private SelfInfo selfInfo = new SelfInfo();
	
    /**
     * Issues the update-check GET in startUpgrade; each reply comes back through the listener set
     * on that request.
     */
    private HttpManager<HttpManager.HttpRequestParam<RequestParams, String>> mHttpManager = new HttpXutils();
    
    private TextView mTvHasFirewareUpdate;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since the framework only accepts window features before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_about_page); 
		
		// The launching intent must carry selfInfoList with at least four entries in the order
		// username, password, email, photo; a missing list or a shorter one throws here before any
		// view exists.
		ArrayList<String> infoList = getIntent().getStringArrayListExtra("selfInfoList");
		selfInfo.setUsername(infoList.get(0));
		selfInfo.setPwd(infoList.get(1));
		selfInfo.setEmail(infoList.get(2));
		selfInfo.setPhoto(infoList.get(3));

		initView();
	}
	
	private UserPreference userP;//缓存数据
	
	private CustomDialog dialog;

	@SuppressWarnings("static-access")
	private void initView() {
		
		userP = UserPreference.initInstance(this);
		
		currSfVerTv = (TextView) super.findViewById(R.id.currSfVer_tv);
		isNewTv = (TextView) super.findViewById(R.id.isNew_tv);
		mTvHasFirewareUpdate = (TextView) findViewById(R.id.about_page_tv_hasFirmwareUpdate);
		
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		gradeRl = (RelativeLayout) super.findViewById(R.id.gradeRl);
		gradeRl.setOnClickListener(this);
		suggestRl = (RelativeLayout) super.findViewById(R.id.suggestRl);
		suggestRl.setOnClickListener(this);
		softupRl = (RelativeLayout) super.findViewById(R.id.softupRl);
		softupRl.setOnClickListener(this);
		gujianupRl = (RelativeLayout) super.findViewById(R.id.gujianupRl);
		gujianupRl.setOnClickListener(this);

		bottomTv = (TextView) super.findViewById(R.id.bottom_tv);
		SpannableString ss = new SpannableString(
				getResources().getString(R.string.more_6));
		
		// Start and end offsets of the two link ranges in the localized string, with exclusive
		// ends. So in the cn branch characters 0-1 open the first URL and 5-6 the second;
		// otherwise 0-6 and 10-14.
		int a,b,c,d;
		if(LocaleUtils.getLanguageFromContext(getApplicationContext()).contains("cn")){
			a=0;b=2;c=5;d=7;
		}else{
			a=0;b=7;c=10;d=15;
		}
		ss.setSpan(new UnderlineSpan(), a, b,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new UnderlineSpan(), c, d,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new URLSpan("http://www.vendor-site.example"), a, b,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new URLSpan("http://weibo.com/sample_vendor?topnav=1&wvr=5&topsug=1"),
				c,
				d,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// One colour span from a to d covers both links and the text between them.
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.common_bg)), a, d,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		bottomTv.setText(ss);
		// Without LinkMovementMethod the URLSpans would render but not respond to taps.
		bottomTv.setMovementMethod(LinkMovementMethod.getInstance());
		
		dialog = new CustomDialog(this,R.style.AskDialogStyle,CustomDialog.AlertType.DIALOG_LOADING);
		
		// The dialog stays up until the handler gets 4 or 5; message 6 leaves it open while the
		// older API is tried.
		dialog.show();
		ThreadPoolUtils.execute(runnableInit);
	}
	
	/**
	 * 获取软硬件版本
	 * 
	 */
	Runnable runnableInit = new Runnable() {
		public void run() {
			try {
				// Runs on a pool thread, so results reach the UI only as what-codes: 5 for an
				// error flag, 6 when the reply marks the API as old, and 4 otherwise.
				more = new HttpGetVer(getApplicationContext()).getVersion(userP.getUserId(), userP.getUserToken());
				
				if (more != null && !"".equals(more)) {
					if (more.getIsError()) {
						handler.sendEmptyMessage(5);
					}else if (more.getIsOldApi()) {
						handler.sendEmptyMessage(6);
					}else {
						handler.sendEmptyMessage(4);
					}
				}else{
					handler.sendEmptyMessage(5);
				}
			} catch (Exception e) {
				// Posts 5 on this path so the loading dialog closes and the error is shown.
				handler.sendEmptyMessage(5);
				Thread.currentThread().interrupt();
			}
		}
	};
	/**
	 * Called from the handler on message 6 to repeat the fetch with the older endpoint on a pool
	 * thread.
	 */
	private void getVersionOld(){
		ThreadPoolUtils.execute(runnableGetVersionOld);
	}
	
	/**
	 * 获取软硬件版本旧版本API
	 * 
	 */
	Runnable runnableGetVersionOld = new Runnable() {
		public void run() {
			try {
				// Same mapping as the first fetch but without the old-API case, so this path
				// always ends in 4 or 5 and the loading dialog closes.
				more = new HttpGetVer(getApplicationContext()).getVersionOld(userP.getUserId(), userP.getUserToken());
				
				if (more != null && !"".equals(more)) {
					if (more.getIsError()) {
						handler.sendEmptyMessage(5);
					}else {
						handler.sendEmptyMessage(4);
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
	 * 找回密码
	 * 
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			try {
				// Posts 1 when the result code is "1" and 2 for any other non-null result; a null
				// result or an exception posts nothing.
				UserResult result = new HttpForgetPwd(getApplicationContext()).forgetpwd(emailEt.getText().toString());
				if (result != null && "1".equals(result.getResultCode())) {
					handler.sendEmptyMessage(1);
				} else if (result != null) {
					handler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				Thread.currentThread().interrupt();
			}
		}
	};
	
	/**
	 * Created during activity construction with the default constructor, so it is bound to the
	 * main looper and every case below runs on the UI thread, where touching views is allowed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 找回密码成功	
			case 1:
				dialog.cancel();
				break;
				// 找回密码失败
			case 2:
				dialog.cancel();
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.user_pwd_no_pwd), 2000)
						.show();
				break;

			case 4:
				dialog.cancel();
				// The label shows this app's installed version from SystemUtils, while the lines
				// below report firmware status from the fetched reply.
				currSfVerTv.setText(getResources().getString(R.string.more_about_label_current_version) + SystemUtils.getCurrSfVer(getApplicationContext()));
				if (more.hasCanFirmwareUpdate()) {
					mTvHasFirewareUpdate.setText(getString(R.string.more_about_label_has_new_version));
				}else{
					mTvHasFirewareUpdate.setText(getString(R.string.more_about_label_software_already_new_version));
				}
				break;
			case 5:
				dialog.cancel();
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.more_about_label_getnew_error), 2000)
						.show();
				break;	
			case 6:
				// Does not cancel the dialog: the older-API fetch posts 4 or 5 later, and that
				// closes it.
				getVersionOld();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			// Back opens MainActivity explicitly and then finishes, the same as the hardware back
			// key in onKeyDown.
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(i);
			finish();
			// overridePendingTransition is only called when the SDK level is above 5; the same
			// guard appears before every transition in both screens.
			int version_2 = Integer.valueOf(android.os.Build.VERSION.SDK);
			if (version_2 > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
			break;
		case R.id.gujianupRl:
			Intent intent_1 = new Intent(getApplicationContext(),GujianUpActivity.class);
			startActivity(intent_1);
			int version1 = Integer.valueOf(android.os.Build.VERSION.SDK);
			if (version1 > 5) {
				overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
			}
			break;
		case R.id.suggestRl:
			Intent intent = new Intent(getApplicationContext(),AboutSeggestActivity.class);
			// Forwards the same four fields in the same order this screen received them, since the
			// feedback screen reads them by index.
			ArrayList<String> list = new ArrayList<String>();
			list.add(selfInfo.getUsername());
			list.add(selfInfo.getPwd());
			list.add(selfInfo.getEmail());
			list.add(selfInfo.getPhoto());
			intent.putStringArrayListExtra("selfInfoList", list);
			startActivity(intent);
			int version = Integer.valueOf(android.os.Build.VERSION.SDK);
			if (version > 5) {
				overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
			}
			break;
		case R.id.softupRl:
			startUpgrade(userP.getUserId(), userP.getUserToken());
			break;
		case R.id.gradeRl:
			Intent intent2 = new Intent(); 
	        intent2.setAction("android.intent.action.VIEW"); 
	        // Opens the store listing for this app's own package name through the market scheme.
	        Uri content_url = Uri.parse("market://details?id=" + getPackageName()); 
	        intent2.setData(content_url); 
			startActivity(intent2);
			break;
		}
	}
	
    @Override
    protected void onDestroy() {
    	super.onDestroy(); 
    	 // binder is set only in onServiceConnected, so this unbinds only after a bind made by
    	 // showUpdateAlertDialog has connected and the service is still running.
    	 if(DownloadService.isServiceRunning(getApplicationContext())&&conn!=null&&binder!=null)
   	    	unbindService(conn);	 
    }


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i2 = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(i2);
			finish();
			int version_2 = Integer.valueOf(android.os.Build.VERSION.SDK);
			if (version_2 > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}

		}
		return false;
	}
	
	
    /**
     * Stores the DownloadService binder once the bind from showUpdateAlertDialog connects; the
     * update dialogs skip the download while it is still null.
     */
    private ServiceConnection conn = new ServiceConnection() {
  	   

		@Override
  	    public void onServiceDisconnected(ComponentName name) {
  	    }
  	    
  	    @Override
  	    public void onServiceConnected(ComponentName name, IBinder service) {
  	        // Get the binder, where user can actually use for interact
  	        // All the client interaction with service shall be route via binder
  	        binder = (DownloadService.DownloadBinder)service;
  	    }
  	};
  	
  	
    /**
     * Null until the service connects; onDestroy uses it to decide whether to unbind.
     */
    private DownloadService.DownloadBinder binder = null;

    
    private void startUpgrade(final String uid,final String token) {
        HttpManager.HttpRequestParam<RequestParams, String> param = new HttpManager.HttpRequestParam<RequestParams, String>();
        // The uid goes out both as a header and as a query parameter, the token only as a header,
        // along with type 1.
        param.url = getString(R.string.api_common_url)+"get_version?";
        RequestParams params = new RequestParams();
        params.addHeader("uid", uid);
        params.addHeader("token", token);
        params.addQueryStringParameter("uid", uid);
        params.addQueryStringParameter("type", "1");
        param.params = params;
        param.listener = new HttpManager.HttpRequestParam.HttpRequestListener<String>() {

            @Override
            public void onRequestSuccess(String response) {
                try {
                	Logger.d(response);
                    JSONObject jo = new JSONObject(response);
                    String result = jo.getString("result");
						// Results 2 and 999 end the check silently, marked by the comment as an
						// expired token; no dialog appears.
						if ("2".equals(result)||"999".equals(result)){
							return;//token过期
						}
                        JSONArray list = jo.optJSONArray("list");						
						if (list!=null) {
							// Only the first list entry is used, and a missing list or entry also
							// ends the check with no dialog. optString gives an empty string for
							// absent keys, so the dialog can still open with an empty version,
							// note or URL.
							JSONObject single = list.optJSONObject(0);
							if (single!=null) {
								final String version = single.optString("sw_v");//更新版本号码
								final String info = single.optString("note");//更新内容
								final String url = single.optString("sw_url");//更新下载地址
								showUpdateAlertDialog(info, version, url);	
							} else {
								return;
							}
						} else {
							return;
						}
                } catch (Exception e) {
                }
            }

            @Override
            public void onRequestStart() {
            }

            @Override
            public void onRequestLoading() {
            }

            @Override
            public void onRequestFailed() {
            }
        };
        
        mHttpManager.get(param);
    }

    private void showUpdateAlertDialog(final String UpdateInfo, final String version, final String url) {
    	// Starts the service and also binds it, so it can outlive this screen while binder becomes
    	// usable for the buttons; each call starts and binds again.
    	Intent intent = new Intent(this, DownloadService.class);
        startService(intent);
        bindService(intent, conn, Service.BIND_AUTO_CREATE);
    	mUpdateDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.update_title)).setIcon(R.drawable.ic_launcher)
    			.setMessage(UpdateInfo).setPositiveButton(R.string.update_btn_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						// On a non-Wi-Fi connection the user is asked first. On Wi-Fi the download
						// starts at once, but only if the binder has already connected; otherwise
						// the tap does nothing.
						if (!NetUtils.IsWifi(getApplicationContext()) ) {
							showNetTypeWarning(UpdateInfo, version, url);
						}else{
							if(binder != null){
								binder.startDownload("update.apk", url);
							}
						}
					}
				}).setNegativeButton(R.string.update_btn_next_time, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						// Next time stores this version in preferences as the ignored upgrade
						// version.
						userP.setIgnoredUpgradeVerion(version);
					}
				}).create();
    	
    	mUpdateDialog.show();
    }

	private void showNetTypeWarning(final String info, final String version, final String url) {
		mNetTypeWarningDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.update_title))
				.setIcon(R.drawable.ic_launcher).setMessage(getString(R.string.update_is_not_wifi))
				.setPositiveButton(R.string.update_btn_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						// Downloads over the current connection anyway, again only if the binder
						// has connected.
						if(binder != null){
							binder.startDownload("update.apk", url);
						}
					}
				}).setNegativeButton(R.string.update_set_wifi, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						// Opens wireless settings and reopens the update dialog behind it, so the
						// user can retry after switching to Wi-Fi; that call starts and binds the
						// service again.
						startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
						showUpdateAlertDialog(info, version, url);
					}
				}).create();
		mNetTypeWarningDialog.show();
	}
}
