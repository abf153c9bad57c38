/*
 * Hosts three child activities (device list, tasks, more) as pages of a ViewPager, using a
 * LocalActivityManager, with a tab strip and a sliding cursor under it. It also runs a
 * voice-command popup. showPop starts a speech recognizer. The first non-empty result goes to
 * switchRunnable on a pool thread, which sends it to the server through HttpVoiceSwitch and posts
 * messages 3, 4 or 5 to the main-thread handler, which updates the transcript and speaks the
 * outcome. The recognizer, the transcript list vdataList and the flags isFirstVoice and isRunning
 * are shared by the popup, the recognizer callbacks, the worker thread and the handler. A separate
 * path checks the server for a newer version and offers a download through DownloadService.
 */
package com.yz.rc.device.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.speech.DataDownloader;
import com.iflytek.cloud.speech.DataUploader;
import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.speech.SynthesizerListener;
import com.lidroid.xutils.http.RequestParams;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.util.GuidTools;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.device.http.HttpVoiceSwitch;
import com.yz.rc.device.util.ChatMsgEntity;
import com.yz.rc.device.util.ChatMsgViewAdapter;
import com.yz.rc.device.util.ImageViewUtil;
import com.yz.rc.device.util.JsonParser;
import com.yz.rc.device.util.SoundMeter;
import com.yz.rc.downloadmanager.DownloadService;
import com.yz.rc.httpmanager.HttpManager;
import com.yz.rc.httpmanager.HttpManager.HttpRequestParam;
import com.yz.rc.httpmanager.HttpXutils;
import com.yz.rc.more.activity.MoreActivity;
import com.yz.rc.task.activity.TaskActivity;
import com.yz.rc.util.LocaleUtils;
import com.yz.rc.util.Logger;
import com.yz.rc.util.NetUtils;
import com.yz.rc.util.SystemUtils;
import com.yz.uh.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主视图主函数类
 */
public class MainActivity extends Activity implements View.OnClickListener,
		PopupWindow.OnDismissListener,SynthesizerListener {
	/**
	 * Set in onCreate to this activity; used as the context for the child page intents.
	 */
	Context context = null;
	/**
	 * Created in onCreate in single-activity mode; owns the child pages under the ids "A", "B" and
	 * "C", and receives this activity's create, resume and stop calls.
	 */
	LocalActivityManager manager = null; // Activity管理Manager。用于多tab切换
	ViewPager pager = null; // 页卡内容。用于多tab切换
	TabHost tabHost = null;

	/**
	 * Milliseconds between volume-meter redraws by mPollTask, so roughly three redraws per second.
	 */
	private static final int POLL_INTERVAL = 300;

	/**
	 * Main-thread handler used only to schedule mPollTask and mSleepTask; the message handler
	 * below is a separate object.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Latest volume reported by the recognizer; mPollTask draws it, and onDismiss resets it to 0.
	 */
	private int voiceValue = 0;

	Bitmap volumeBitmap;

	private SoundMeter mSensor;

	private ImageViewUtil ivUtil;

	private EditText mSourceText;
	private Toast mToast;
	private SharedPreferences mSharedPreferences;

	// 合成对象.
	private SpeechSynthesizer mSpeechSynthesizer;
	private String mDownloadResult = "";

	TextView tab1Text;
	TextView tab2Text;
	TextView tab3Text;
	private ImageView cursor;// 动画图片
	/**
	 * Screen width in pixels, read once in InitImageView; the cursor width and its scroll offsets
	 * are derived from it.
	 */
	int screenW;
	private ArrayList<View> list;
	/**
	 * Last created instance, returned by getInstance so other classes can reach this activity.
	 */
	public static MainActivity mActivity = null;
	/**
	 * 1 while the popup's volume polling should continue; showPop sets it, and stop and onDismiss
	 * clear it.
	 */
	private int isRunning = 0;

	private RelativeLayout vhRl;
	private LinearLayout vhelpc1childLy;
	private LinearLayout backLy;
	private ImageView addIv;
	private ImageView voiceIv;

	private RelativeLayout vRl;

	private ListView voiceLv;
	private PopupWindow pop;
	private ChatMsgViewAdapter voiceAdapter;
	
	private DataUploader dataUploader;
	private DataDownloader dataDownloader;
	private SpeechRecognizer iatRecognizer;
	private UserPreference userP;
	
	private View taskView;
	private ImageView volume;
	private ImageView voiceBg;
	private ProgressBar vProBar;
	/**
	 * Text of the accepted recognition result, written on the recognizer callback and read by
	 * switchRunnable on the worker thread.
	 */
	private String vContent = "";
	
	private int mPercentForBuffering = 0;
	private int mPercentForPlaying = 0;
	/**
	 * 1 until a non-empty result is accepted in the current listening session; while it is 0
	 * further results are ignored and the silence timeout adds no prompt.
	 */
	private int isFirstVoice = 1;
	
	/**
	 * Chat rows shown in the popup list, rebuilt from vdataList by every getData call.
	 */
	private List<ChatMsgEntity> mDataArrays = new ArrayList<ChatMsgEntity>();
	/**
	 * Transcript strings in display order. They are appended by the recognizer callback, the
	 * worker thread and the handler, and cleared at each showPop.
	 */
	private List<String> vdataList = new ArrayList<String>();
	
	private HttpManager<HttpRequestParam<RequestParams, String>> mHttpManager = new HttpXutils();
	private AlertDialog mUpdateDialog = null;
	private AlertDialog mNetTypeWarningDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView, or the window will already
		// be decorated.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_page_main);
		userP = UserPreference.initInstance(this.getApplicationContext());
		mActivity = this;
		context = MainActivity.this;
		// The manager must exist and receive dispatchCreate before initPagerViewer starts the
		// child pages through it.
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);

		// The views are looked up before the pager is built, because the page listeners and
		// onResume use the tab texts, the cursor and both buttons.
		initView();
		InitImageView();
		initTextView();
		initPagerViewer();
		// Logs in to the speech service with the app id from resources; listener only reports a
		// failure, as a toast.
		SpeechUser.getUser().login(getApplicationContext(), null, null, "appid="+getString(R.string.app_id), listener);
		mSensor = new SoundMeter();
		
	}

	/**
	 * Asks the server for the latest version (type "1"), sending uid and token both as headers and
	 * as query parameters. The reply is handled asynchronously in onRequestSuccess. For example,
	 * with version "1.1" installed, a server "sw_v" of "1.2" shows the dialog; after the user
	 * picks "next time", "1.2" is stored as ignored and later checks stay silent until a different
	 * version appears.
	 */
	private void checkUpdate(String uid, String token) {
		
		HttpRequestParam<RequestParams, String> param = new HttpRequestParam<RequestParams, String>();
		
		param.url = getString(R.string.api_common_url) + "get_version?" ;
		final RequestParams params = new RequestParams() ;
		
		params.addHeader("uid", uid) ;
		params.addHeader("token", token) ;
		
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("type", "1");
		
		param.params = params ;
		
		param.listener = new HttpRequestParam.HttpRequestListener<String>() {

			@Override
			public void onRequestSuccess(String response) {
				// Any parse error or missing key is swallowed, so a malformed reply simply shows
				// no dialog.
				try {
					Logger.d(response);
					JSONObject jo = new JSONObject(response);
					// Replies whose result is "2" or "999" are skipped; any other result is read
					// as carrying a version list.
					if(!"2".equals(jo.getString("result")) && !"999".equals(jo.getString("result"))){
						JSONArray list = jo.optJSONArray("list") ;
						if(list != null){
							// Only the first entry of the list is considered.
							JSONObject single = list.optJSONObject(0);
							if(single != null){
								//版本号
								String version = single.optString("sw_v") ;
								//版本说明
								String info = single.optString("note") ;
								//下载地址
								String url = single.optString("sw_url") ;
								
								if(!version.equals(SystemUtils.getCurrSfVer(context)) && !version.equals(userP.getIgnoredUpgradeVersion())){
									showUpdateAlertDialog(info, version, url);
								}
							}
						}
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
	
	/**
	 * Stores the download binder once the service connects; the download buttons do nothing while
	 * binder is still null.
	 */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name,
				IBinder service) {
			binder = (DownloadService.DownloadBinder) service;
		}
	};
	private DownloadService.DownloadBinder binder = null;

	private SpeechListener listener = new SpeechListener() {

		@Override
		public void onData(byte[] data) {

		}

		@Override
		public void onCompleted(SpeechError error) {
			if (error != null) {
				Toast.makeText(MainActivity.this, getString(R.string.text_login_fail), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onEvent(int eventType, Bundle params) {

		}
	};
	
	/**
	 * Starts and binds DownloadService before showing the dialog, so the binder is usually
	 * connected by the time the user confirms. Binding is asynchronous, so a very quick tap can
	 * find binder still null, and then nothing is downloaded.
	 */
	private void showUpdateAlertDialog(final String UpdateInfo, final String version, final String url) {
		
		Intent serviceIntent = new Intent(MainActivity.this, DownloadService.class);
		startService(serviceIntent);
		bindService(serviceIntent, conn, Service.BIND_AUTO_CREATE);
		
		mUpdateDialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.update_title))
				.setIcon(R.drawable.ic_launcher)
				.setMessage(UpdateInfo)
				.setPositiveButton(R.string.update_btn_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								// Off Wi-Fi the user gets a second, confirming dialog; on Wi-Fi
								// the APK is fetched at once under the fixed name "reco.apk".
								if (!NetUtils.IsWifi(getApplicationContext())) {
									showNetTypeWarning(UpdateInfo, version, url);
								} else {
								
									if (binder != null) {
										binder.startDownload("reco.apk", url);
									}
								}
							}
						})
				.setNegativeButton(R.string.update_btn_next_time,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Remembering the declined version is what lets checkUpdate
								// suppress the dialog for that same version later.
								userP.setIgnoredUpgradeVerion(version);
							}
						}).create();
		mUpdateDialog.show();
	}

	/**
	 * Confirming downloads over the current connection anyway. The other button opens the wireless
	 * settings and re-shows the update dialog, which starts and binds the service again.
	 */
	private void showNetTypeWarning(final String info, final String version, final String url) {
		mNetTypeWarningDialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.update_title))
				.setIcon(R.drawable.ic_launcher)
				.setMessage(getString(R.string.update_is_not_wifi))
				.setPositiveButton(R.string.update_btn_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								if (binder != null) {
									binder.startDownload("reco.apk", url);
								}
							}
						})
				.setNegativeButton(R.string.update_set_wifi,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								startActivity(new Intent(
										Settings.ACTION_WIRELESS_SETTINGS));
								showUpdateAlertDialog(info, version, url);
							}
						}).create();
		mNetTypeWarningDialog.show();
	}
	
	private void initView() {

		// Both header buttons use this activity's onClick, which tells them apart by view id.
		addIv = (ImageView) MainActivity.super.findViewById(R.id.add_iv);
		addIv.setOnClickListener(this);

		voiceIv = (ImageView) MainActivity.super.findViewById(R.id.voice_iv);
		voiceIv.setOnClickListener(this);


	}

	/**
	 * 初始化图片的位移像素
	 * */
	private void InitImageView() {
		// Sizes the cursor to a third of the screen width, one tab wide; for example a 1080-pixel
		// screen gives a 360-pixel cursor. The margin is zeroed so the cursor starts under the
		// first tab.
		cursor = (ImageView) findViewById(R.id.cursor);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;// 获取分辨率宽度
		LayoutParams cursorParams = (LayoutParams) cursor.getLayoutParams();
		cursorParams.width = screenW / 3;
		cursorParams.setMargins(0, 0, 0, 0);
		cursor.setLayoutParams(cursorParams);
	}

	private void initTextView() {
		tab1Text = (TextView) findViewById(R.id.text1);
		tab2Text = (TextView) findViewById(R.id.text2);
		tab3Text = (TextView) findViewById(R.id.text3);

		// The first tab starts highlighted because the pager opens on page 0.
		tab1Text.setTextColor(this.getResources().getColor(R.color.white));
		tab2Text.setTextColor(this.getResources().getColor(R.color.hint_color));
		tab3Text.setTextColor(this.getResources().getColor(R.color.hint_color));

		// 设置标题监听
		tab1Text.setOnClickListener(new MyOnClickListener(1));
		// Tab indexes are 1-based here and turned into 0-based page numbers in MyOnClickListener.
		tab2Text.setOnClickListener(new MyOnClickListener(2));
		tab3Text.setOnClickListener(new MyOnClickListener(3));
	}

	/**
	 * 添加标签、activity
	 * 
	 * @param id
	 * @param intent
	 * @return
	 */
	private View getActivityView(String id, Intent intent) {
		// Starts the child activity under the given id, or returns the one already running under
		// it, and returns its window's decor view so the view can be embedded as a page.
		return manager.startActivity(id, intent).getDecorView();
	}

	private void initPagerViewer() {
		pager = (ViewPager) findViewById(R.id.viewpage);
		list = new ArrayList<View>();
		// The order fixes the page indexes: 0 is devices ("A"), 1 is tasks ("B"), 2 is more ("C").
		// onClick, onResume, onStop and onDestroy reach the children by these ids.
		Intent intent = new Intent(context, DeviceActivity.class);
		list.add(getActivityView("A", intent));

		Intent intent2 = new Intent(context, TaskActivity.class);
		list.add(getActivityView("B", intent2));

		Intent intent3 = new Intent(context, MoreActivity.class);
		list.add(getActivityView("C", intent3));

		pager.setAdapter(new MyPagerAdapter(list));
		pager.setCurrentItem(0);
		// Keeps at most one page on each side of the current one attached to the pager.
		pager.setOffscreenPageLimit(1);
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 获取MainActivity当前实例
	 * 
	 * @return
	 */
	public static MainActivity getInstance() {
		// Returns the static instance, which is null until the first onCreate.
		return mActivity != null ? mActivity : null;
	}

	/**
	 * 改变背景透明度,用于dailog滑出时使背景变暗
	 */
	public void changeBgBlack() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Halves the whole window's opacity while the voice popup is open; changeBgCommon restores
		// it when the popup is dismissed.
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
	}

	/**
	 * 改变背景透明度 ,用于dailog消失时恢复背景透明度
	 */
	public void changeBgCommon() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}

	/**
	 * 设置主界面引导图各节点的点击事件
	 */
	public void setGuide(){
		GuidTools.setGuidImage(this, R.id.content, R.drawable.guide_d, "devicePic");
	}
	
	/**
	 * 启动activity时动画效果 SDK小于5的都不用这个
	 */
	public void startAnim(){
		// Build.VERSION.SDK is a string, so it is parsed, and the transition is applied only above
		// API level 5.
		int version = Integer.valueOf(android.os.Build.VERSION.SDK);
		if (version > 5) {
			overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
		}
	}
	
	/**
	 * finish activity时动画效果 SDK小于5的都不用这个
	 */
	public void startAnimFinish(){
		int version = Integer.valueOf(android.os.Build.VERSION.SDK);
		if (version > 5) {
			overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
		}
	}
	
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Converts the 1-based tab index to the 0-based page index; the page listener then
			// recolours the tabs.
			pager.setCurrentItem(index - 1);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {

			// Calls onResume directly so the header buttons and the newly selected child are
			// refreshed for the new page; this also re-dispatches resume to all child activities.
			onResume();

			// The selected tab's text turns white and the other two get the hint colour.
			switch (position) {
			case 0:

				tab1Text.setTextColor(MainActivity.this.getResources().getColor(
						R.color.white));
				tab2Text.setTextColor(MainActivity.this.getResources().getColor(
						R.color.hint_color));
				tab3Text.setTextColor(MainActivity.this.getResources().getColor(
						R.color.hint_color));
				break;
			case 1:

				tab2Text.setTextColor(MainActivity.this.getResources().getColor(
						R.color.white));
				tab1Text.setTextColor(MainActivity.this.getResources().getColor(
						R.color.hint_color));
				tab3Text.setTextColor(MainActivity.this.getResources().getColor(
						R.color.hint_color));
				break;
			case 2:

				tab3Text.setTextColor(MainActivity.this.getResources().getColor(
						R.color.white));
				tab2Text.setTextColor(MainActivity.this.getResources().getColor(
						R.color.hint_color));
				tab1Text.setTextColor(MainActivity.this.getResources().getColor(
						R.color.hint_color));
				break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float offsetPercentage, int offsetPixels) {

			// The cursor's left margin is position times screenW/3 plus a third of the drag
			// offset. For example, with screenW 1080, page 0 dragged 540 pixels gives a margin of
			// 180, and page 1 at rest gives 360.
			switch (position) {
			case 0:
				// Offsets outside 0 to screenW-1 are ignored, so the cursor never passes the right
				// edge.
				if (offsetPixels >= 0 && offsetPixels <= screenW - 1) {
					LayoutParams params = (LayoutParams) cursor
							.getLayoutParams();
					params.setMargins(offsetPixels / 3, 0, 0, 0);
					cursor.setLayoutParams(params);

				}
				break;
			case 1:

				if (offsetPixels >= 0 && offsetPixels <= screenW - 1) {
					LayoutParams params = (LayoutParams) cursor
							.getLayoutParams();
					params.setMargins(screenW / 3 + offsetPixels / 3, 0, 0, 0);
					cursor.setLayoutParams(params);
				}
				break;
			case 2:

				if (offsetPixels >= 0 && offsetPixels <= screenW - 1) {
					LayoutParams params = (LayoutParams) cursor
							.getLayoutParams();
					params.setMargins(screenW * 2 / 3 + offsetPixels / 3, 0, 0, 0);
					cursor.setLayoutParams(params);
				}
				break;
			}
		}
	}

	/**
	 * Keeps the three prebuilt page views; instantiateItem adds the stored view and destroyItem
	 * removes it, so pages are reused and never rebuilt.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		List<View> list = new ArrayList<View>();

		public MyPagerAdapter(ArrayList<View> list) {
			this.list = list;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ViewPager pViewPager = ((ViewPager) container);
			pViewPager.removeView(list.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the view itself, so identity is enough to match them.
			return view == object;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ViewPager pViewPager = ((ViewPager) container);
			pViewPager.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		/**
		 * No adapter state is saved, so the pages come back as they were built in initPagerViewer.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

	}

	/**
	 * 按钮点击事件处理
	 * */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.voice_iv:
			showPop();
			break;
		// On the device page the add button opens AddDeviceActivity; on any other page it asks the
		// task child to add a task. onResume hides the button on page 2.
		case R.id.add_iv:
			if(pager.getCurrentItem() ==0){
				startActivity(new Intent(getApplicationContext(), AddDeviceActivity.class));
				int version = Integer.valueOf(android.os.Build.VERSION.SDK);
				if (version > 5) {
					overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
				}
			}else{
				Activity _activity = manager.getActivity("B");
				if(_activity != null && _activity instanceof TaskActivity){
					((TaskActivity)_activity).addTask();
				}
						
			}
			
			break;
		case R.id.vhelp_iv:
			startActivity(new Intent(getApplicationContext(), VoiceHelpActivity.class));
			int version = Integer.valueOf(android.os.Build.VERSION.SDK);
			if (version > 5) {
				overridePendingTransition(0, R.anim.slide_left);
			}
			break;
		// Dismissing the popup triggers onDismiss, which resets the voice state.
		case R.id.vback_iv:
			pop.dismiss();
			
			break;
		// Tapping the voice area starts a fresh listening session: it re-arms first-result
		// handling, shows the volume meter and creates and starts a new recognizer.
		case R.id.v_fl:
			isFirstVoice = 1;
			volume.setVisibility(View.VISIBLE);
			voiceBg.setImageResource(R.drawable.sv1);
			showIatInvisble();
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void onResume() {
		// Forwards resume to the children, then sets the header buttons for the current page: both
		// on devices, only add on tasks, neither on more. Only the current page's child gets its
		// ActivityResume call.
		super.onResume();
		manager.dispatchResume();
		if(pager != null){
			switch (pager.getCurrentItem()) {
			case 0://当前焦点在device
				voiceIv.setVisibility(View.VISIBLE);
				addIv.setVisibility(View.VISIBLE);
				Activity _activity = manager.getActivity("A");
				if(_activity != null && _activity instanceof DeviceActivity){
					((DeviceActivity)_activity).ActivityResume();
				}
				
				break;
			case 1:
				voiceIv.setVisibility(View.INVISIBLE);
				addIv.setVisibility(View.VISIBLE);
				
				Activity b = manager.getActivity("B");
				if(b != null && b instanceof TaskActivity){
					((TaskActivity)b).ActivityResume();
				}
				break;
			case 2:
				voiceIv.setVisibility(View.INVISIBLE);
				addIv.setVisibility(View.INVISIBLE);
				
				Activity d = manager.getActivity("C");
				if(d != null && d instanceof MoreActivity){
					((MoreActivity)d).ActivityResume();
				}
				
				break;
			}
		}
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Mirrors onResume: after the stop is forwarded, only the current page's child is told to
		// stop.
		manager.dispatchStop();
		if(pager != null){
			switch (pager.getCurrentItem()) {
			case 0://当前焦点在device
				Activity _activity = manager.getActivity("A");
				if(_activity != null && _activity instanceof DeviceActivity){
					((DeviceActivity)_activity).ActivityStop();
				}
				
				break;
			case 1:
				
				Activity b = manager.getActivity("B");
				if(b != null && b instanceof TaskActivity){
					((TaskActivity)b).ActivityStop();
				}
				break;
			case 2:
				
				Activity d = manager.getActivity("C");
				if(d != null && d instanceof MoreActivity){
					((MoreActivity)d).ActivityStop();
				}
				
				break;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unbinds only when a binder was received, meaning the service connected, then stops the
		// running download service.
		if(DownloadService.isServiceRunning(getApplicationContext())){
			if (binder != null) {
				unbindService(conn);
			}
			stopService(new Intent(this, DownloadService.class));
		}
		
		// The device page's shutdownMq runs before super.onDestroy, while its activity can still
		// be reached through the manager.
		Activity _activity = manager.getActivity("A");
		if(_activity != null && _activity instanceof DeviceActivity){
			((DeviceActivity)_activity).shutdownMq();
		}
		super.onDestroy();
	}
	
	/**
	 * 语音窗口
	 * */
	private void showPop() {

		// Each opening starts with an empty transcript and re-armed flags. Listening starts in
		// initVoice before the popup appears.
		vdataList.clear();
		isFirstVoice = 1;
		isRunning = 1;
		initVoice();
		LayoutInflater inflater = (LayoutInflater) MainActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The popup view is inflated only when taskView is null. onDismiss clears it, so every
		// opening re-inflates it, adds the greeting prompt v1 and fills the list.
		if (taskView == null) {
			taskView = inflater.inflate(R.layout.main_voice_pop, null);

			// 动画用到的控件
			vRl = (RelativeLayout) taskView.findViewById(R.id.v_rl);

			volume = (ImageView) taskView.findViewById(R.id.v2_iv);
			voiceBg = (ImageView) taskView.findViewById(R.id.v1_iv);

			ImageView helpIv = (ImageView) taskView.findViewById(R.id.vhelp_iv);
			helpIv.setOnClickListener(this);
			ImageView backIv = (ImageView) taskView.findViewById(R.id.vback_iv);
			backIv.setOnClickListener(this);
			
			vProBar = (ProgressBar) taskView.findViewById(R.id.v_proBar);
			
			FrameLayout vFl = (FrameLayout) taskView.findViewById(R.id.v_fl);
			vFl.setOnClickListener(this);
			
			voiceLv = (ListView) taskView.findViewById(R.id.v_lv);
			
			//进入对话窗口后显示提示语
			vdataList.add((getResources().getString(R.string.v1)));
			getData();

		}
		//获取文件名
		long startVoiceT = SystemClock.currentThreadTimeMillis();
		String voiceName = startVoiceT + ".amr";
		// Loads the volume image and schedules mPollTask; this needs the volume view, so it must
		// follow the inflation above.
		start(voiceName);
		
		// 实例化popupWindow
		if (pop == null) {
			// Also rebuilt after every dismiss. It is a focusable full-screen popup, and the
			// non-null background lets a back press or outside touch dismiss it.
			pop = new PopupWindow(taskView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			pop.setBackgroundDrawable(new BitmapDrawable());
		}
		
		pop.showAtLocation((View) findViewById(R.id.content),Gravity.BOTTOM, 0, 0);

		changeBgBlack();

		// Registering this activity means every dismissal runs onDismiss and resets the voice
		// state.
		pop.setOnDismissListener(this);
	}
	
	/**
	 * Rebuilds the chat rows from vdataList. The prompt strings v1, v3, to3 and to4 are marked
	 * with msgType true, and everything else, such as the user's recognized text, with false. v1
	 * and v3 are also tagged with whatText "1". For example, [v1, recognized text] gives the types
	 * true, false.
	 */
	private	void getData(){
		mDataArrays.clear();
		for(int i=0;i < vdataList.size();i++){
			
			ChatMsgEntity mChatMsgEntity = new ChatMsgEntity();
			if(this.getResources().getString(R.string.v1).equals(vdataList.get(i))
	    			|| this.getResources().getString(R.string.v3).equals(vdataList.get(i))
	    			|| this.getResources().getString(R.string.to3).equals(vdataList.get(i))
	    			|| this.getResources().getString(R.string.to4).equals(vdataList.get(i))
	    			){
				mChatMsgEntity.setMsgType(true);
			}else{
				mChatMsgEntity.setMsgType(false);
			}
			//提示语设置标记
			if(this.getResources().getString(R.string.v1).equals(vdataList.get(i))
	    			|| this.getResources().getString(R.string.v3).equals(vdataList.get(i))){
				mChatMsgEntity.setWhatText("1");
			}
			mChatMsgEntity.setText(vdataList.get(i));
			mDataArrays.add(mChatMsgEntity);
		}   
		
		// A new adapter is made on every call, so the list always shows the whole current
		// transcript.
		voiceAdapter = new ChatMsgViewAdapter(MainActivity.this, mDataArrays);
		voiceLv.setAdapter(voiceAdapter);
		voiceLv.setSelection(voiceLv.getBottom());
	}
	
	private void initVoice() {

		dataUploader = new DataUploader(this);
		dataDownloader = new DataDownloader(this);

		// 初始化合成对象
		mSharedPreferences = getSharedPreferences(getPackageName(),
				MODE_PRIVATE);
		
		mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer( MainActivity.this);
		
		showIatInvisble();
	}

	
	RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onVolumeChanged(int volume) {
			// Only stores the level; mPollTask draws it on the main thread every POLL_INTERVAL.
			voiceValue = volume;
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			
			// Only the first non-empty result in a session is used. Clearing isFirstVoice makes
			// later results ignored and stops the silence timeout from adding its prompt; the text
			// is then sent by switchRunnable on a pool thread.
			String text = JsonParser.parseIatResult(results.getResultString());
			if(isFirstVoice == 1){
				vContent = text.trim();	
				if(!"".equals(vContent)){
					isFirstVoice = 0;
					vdataList.add(vContent);
					ThreadPoolUtils.execute(switchRunnable);
				}
			}
		}

		@Override
		public void onError(SpeechError err) {

		}

		@Override
		public void onEndOfSpeech() {

		}

		@Override
		public void onBeginOfSpeech() {
			// 此处动画实现逻辑
			new Thread() {
				public void run() {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(6);// 结束语音播放动画
					super.run();
				}
			}.start();

		}

		@Override
		public void onEvent(int eventType, int param1, int param2, String msg) {

		}
	};

	/**
	 * Runs on the main thread, so background threads post codes here instead of touching views.
	 * The codes are: 1 slides vhRl out, 2 shows vRl, 3 request in progress, 4 success, 5 failure,
	 * 6 listening timeout.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1: {
				vhRl.setVisibility(View.GONE);
				Animation animation1 = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.slide_right);
				vhRl.startAnimation(animation1);
			}
				break;
			case 2: {
				vRl.setVisibility(View.VISIBLE);
			}
				break;
			case 3: {
				
				// Code 3: shows the accepted text, stops listening and swaps the volume meter for
				// the progress bar while the request runs.
				getData();
				iatRecognizer.stopListening();
				volume.setVisibility(View.INVISIBLE);
				vProBar.setVisibility(View.VISIBLE);
			}
				break;
			case 4: {
				
				// Codes 4 and 5 show the outcome line that switchRunnable already appended, then
				// speak it aloud.
				cancelRecognize();
				getData();

				vProBar.setVisibility(View.GONE);
				voiceBg.setImageResource(R.drawable.vs1_co);
				synthetizeInSilence(getString(R.string.main_activity_label_action_success));

			}
				break;
			case 5: {
				cancelRecognize();
				
				getData();
				vProBar.setVisibility(View.GONE);
				voiceBg.setImageResource(R.drawable.vs1_co);
				
				synthetizeInSilence(getString(R.string.main_activity_label_action_failed));

			}
				break;
			case 6: {
				volume.setVisibility(View.INVISIBLE);
				cancelRecognize();
				voiceBg.setImageResource(R.drawable.vs1_co);
				if(isFirstVoice ==1){
					vdataList.add(getResources().getString(R.string.v3));
					getData();
				}
			}
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Replaces iatRecognizer with the recognizer from createRecognizer and cancels it, so the
	 * cancelled session produces no more result callbacks.
	 */
	protected void cancelRecognize() {
		// 初始化识别对象
		iatRecognizer = SpeechRecognizer
				.createRecognizer(MainActivity.this);
		// 取消识别回调将不会回调它
		iatRecognizer.cancel();
		
	}
	
	/**
	 * Creates the synthesizer if needed, then applies the stored voice role, speed (default 50)
	 * and volume (default 150), passed as strings. Progress is reported to this activity's
	 * SynthesizerListener methods, which do nothing.
	 */
	private void synthetizeInSilence(String speakContent) {
		if (null == mSpeechSynthesizer) {
			// 创建合成对象.
			mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(this);
		}
		String role = mSharedPreferences.getString(
				getString(R.string.preference_key_tts_role),
				getString(R.string.preference_default_tts_role));
		mSpeechSynthesizer.setParameter("voice_name", role);
		int speed = mSharedPreferences.getInt(
				getString(R.string.preference_key_tts_speed), 50);
		mSpeechSynthesizer.setParameter("speed", "" + speed);

		int volume = mSharedPreferences.getInt(
				getString(R.string.preference_key_tts_volume), 150);
		mSpeechSynthesizer.setParameter("volume", "" + volume);

		mSpeechSynthesizer.startSpeaking(speakContent, this);
	}
	
	private String getCurrentLanguage(){
		String language = LocaleUtils.getLanguageFromContext(getApplicationContext());
		// "cn" maps to "zh_cn"; any other language falls back to "en_us".
		return language.equals("cn") ? "zh_cn" : "en_us";
				
	}
	
	/**
	 * Creates a recognizer for every session and configures it from preferences before listening.
	 * A rate of "rate8k" selects 8000 Hz and anything else 16000 Hz; the "poi" engine also gets a
	 * search area made of province and city joined with no separator.
	 */
	public void showIatInvisble() {

		// 初始化识别对象
		iatRecognizer = SpeechRecognizer
				.createRecognizer(MainActivity.this);
		
		String language = getCurrentLanguage();
		iatRecognizer.setParameter("language", language);
		
		String iatEngine = mSharedPreferences.getString(
				getString(R.string.preference_key_iat_engine),
				getString(R.string.preference_default_iat_engine));

		iatRecognizer.setParameter("cloud_grammar", null);
		iatRecognizer.setParameter("domain", iatEngine);
		iatRecognizer.setParameter("asr_ptt", "false");
		String rate = mSharedPreferences.getString(
				getString(R.string.preference_key_iat_rate),
				getString(R.string.preference_default_iat_rate));
		if (rate.equals("rate8k")) {
			iatRecognizer.setParameter("sample_rate", "8000");
		} else {
			iatRecognizer.setParameter("sample_rate", "16000");
		}
		if ("poi".equals(iatEngine)) {
			String province = mSharedPreferences.getString(
					getString(R.string.preference_key_poi_province),
					getString(R.string.preference_default_poi_province));
			String city = mSharedPreferences.getString(
					getString(R.string.preference_key_poi_city),
					getString(R.string.preference_default_poi_city));

			iatRecognizer.setParameter("search_area", province
					+ city);
		}
		iatRecognizer.startListening(recognizerListener);
	}

	private void showTip(String str) {
		// Null or empty text is ignored, so no blank toast is shown.
		if (!TextUtils.isEmpty(str)) {
			mToast.setText(str);
			mToast.show();
		}
	}
    
	@Override
	public void onBufferProgress(int progress, int beginPos, int endPos,
			String info) {
	}

	@Override
	public void onSpeakBegin() {
	}

	@Override
	public void onSpeakPaused() {
	}

	@Override
	public void onSpeakProgress(int progress, int beginPos, int endPos) {
	}

	@Override
	public void onSpeakResumed() {
	}

	@Override
	public void onCompleted(SpeechError error) {
		
	}
    
	/**
	 * Gives the volume view its level image and schedules the first meter redraw POLL_INTERVAL
	 * milliseconds later.
	 */
	private void start(String name) {
		volumeBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.vs2);
		BitmapDrawable bd1 = new BitmapDrawable(volumeBitmap);
		volume.setBackgroundDrawable(bd1);

		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}
	/**
	 * Clears the running flag and removes both pending tasks, so the polling chain ends at once.
	 */
	private void stop() {
		isRunning = 0;
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mSensor.stop();
	}
	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};

	private Runnable mPollTask = new Runnable() {
		public void run() {
			// Reschedules itself only while isRunning is 1, so clearing the flag ends the chain
			// after at most one more run.
			if(isRunning==1)
			{
			ivUtil = new ImageViewUtil(volume);
			ivUtil.updateDisplay(voiceValue);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
			}
		}
	};

	/**
	 * popupWindow消失后进行的操作
	 */
	@Override
	public void onDismiss() {

		// Restores the window opacity and clears taskView and pop, so the next showPop builds them
		// again. It also stops volume polling through isRunning and cancels any active
		// recognition.
		changeBgCommon();// 恢复背景
		taskView = null;
		pop = null;
		isFirstVoice = 1;
		isRunning = 0;
		voiceValue = 0;
		mSensor.stop();
		if (iatRecognizer != null) {
			iatRecognizer.cancel();
		}
	}

	/**
	 * 捕捉back事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity; false is returned for every key, marking none as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}


	Runnable switchRunnable = new Runnable() {
		// Runs on a pool thread. Message 3 is posted first so the UI shows progress before the
		// blocking request. A result of "1" is success; anything else, including null or empty, is
		// failure. The outcome text is appended before message 4 or 5, so the handler's getData
		// shows it.
		public void run() {
			try {
				handler.sendEmptyMessage(3);
				
				HttpVoiceSwitch hvs = new HttpVoiceSwitch(getApplicationContext());
				
				String result = hvs.change(userP.getUserId(), userP.getUserToken() , vContent) ;
				
				// Holds the outcome for 1.5 seconds before it is posted, so the progress state
				// stays visible.
				Thread.sleep(1500);
				
				if(result != null && !"".equals(result)){
					if("1".equals(result)){
						vdataList.add(getString(R.string.main_activity_label_action_success));
						handler.sendEmptyMessage(4);
					}else{
						vdataList.add(getString(R.string.main_activity_label_action_failed));
						handler.sendEmptyMessage(5);
					}
					
				}else{
					vdataList.add(getString(R.string.main_activity_label_action_failed));
					handler.sendEmptyMessage(5);
				}
			} catch (Exception e) {

				// On any exception the interrupt flag is restored and no outcome message is sent.
				Thread.currentThread().interrupt();
			}
		}
	};
	
	public void goDevicePage(){
		// Jumps to the device page; the page listener then updates the tabs and header buttons.
		pager.setCurrentItem(0);
	}
	
}
