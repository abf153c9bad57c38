/*
 * Lets a user sign in through Weibo or QQ, registers that account with the app's server, and then
 * opens the device-adding screen or the main screen. Weibo authorization yields a token that is
 * used to fetch the user profile, which initData turns into a registration request. QQ login
 * stores the openid and requests a profile, after which startQqLogin does the same. Both paths
 * save a device id and time zone in UserPreference, tag the device in JPush, and run a background
 * registration that reports its outcome to handler as a message code. handler closes the progress
 * dialog, then either shows an error toast or navigates and records which provider succeeded, so
 * onCreate can repeat that login on a later launch once the auto-login flag is "1".
 */
package com.yz.rc.appstart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;
import com.sina.weibo.sdk.widget.LoginButton;
import com.sina.weibo.sdk.widget.LoginoutButton;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.device.activity.AddDeviceActivity;
import com.yz.rc.device.activity.MainActivity;
import com.yz.rc.first.viewpage.FirstActivity;
import com.yz.rc.jpush.DeviceId;
import com.yz.rc.qq.BaseUIListener;
import com.yz.rc.qq.Util;
import com.yz.rc.user.activity.PhoneRegistActivity;
import com.yz.rc.user.activity.RegistActivity;
import com.yz.rc.user.http.HttpLoginQQWB;
import com.yz.rc.user.http.UserResult;
import com.yz.rc.util.LocaleUtils;
import com.yz.rc.util.TimeZoneUtils;
import com.yz.rc.weibo.AccessTokenKeeper;
import com.yz.uh.R;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TagAliasCallback so it can be passed to JPushInterface.setAliasAndTags; gotResult
 * ignores the outcome.
 */
public class WhichLogin extends Activity implements TagAliasCallback {

	private LoginButton mLoginBtnDefault; // sso 默认授权登录按钮

	private CustomDialog dialog;
	private UserPreference userP;
	/**
	 * Device id sent with both registration requests and used as the only JPush tag; initData or
	 * startQqLogin sets it before the background task reads it.
	 */
	private String deviceId;
	// QQ

	public static String mAppid;
	public static String APP_ID = "YOUR_QQ_APP_ID";// 替换成你的API id
	public static QQAuth mQQAuth;
	private ImageView mBtnQQLogin;// QQ登录按钮
	private UserInfo mInfo;
	private TextView mUserInfo;
	private ImageView mUserLogo;

	// 微博

	private TextView mTokenView;
	private UsersAPI mUsersAPI;
	private Oauth2AccessToken mAccessToken;
	
	/**
	 * Weibo profile filled by mListener and read by runnableWeibo for its id, screen name and
	 * avatar.
	 */
	private User user;
	/**
	 * Sent to the server as a string by both registration runnables.
	 */
	private int zone;

	private Tencent mTencent;
	private int flag = 0;

	/** 自定义 sso 按钮 */
	private LoginButton mLoginBtnStyle2, mLoginBtnStyle3;
	/** 自定义 登出按钮 */
	private LoginoutButton mLoginoutBtnDefault, mLoginoutBtnSilver;

	/** 记录当前操作的按钮 */
	private Button mCurrentClickedButton;

	private Button mNewLoginButton;

	/** 登陆认证对应的listener */
	private AuthListener mLoginListener = new AuthListener();
	/** 注销认证对应的listener */
	private LogOutRequestListener mLogoutListener = new LogOutRequestListener();

	// QQ
	private EditText mEtAppid = null;

	/** 微博 OpenAPI 回调接口 */
	private RequestListener mListener = new RequestListener() {
		// Receives the JSON of the users/show request started in AuthListener. An empty response
		// is ignored, a parsed User starts registration through initData, and a body that
		// User.parse cannot read is shown raw in a toast.
		@Override
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
				// 调用 User#parse 将JSON串解析成User对象
				user = User.parse(response);
				if (user != null) {
					initData();
				} else {
					Toast.makeText(WhichLogin.this, response,
							Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// The exception message is handed to ErrorInfo.parse, and the parsed result is what
			// the toast shows.
			ErrorInfo info = ErrorInfo.parse(e.getMessage());
			Toast.makeText(WhichLogin.this, info.toString(), Toast.LENGTH_LONG)
					.show();
		}
	};

	/**
	 * 记录被点击的登录按钮，授权结果由它接收。
	 */
	private View.OnClickListener mButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only Button views are recorded, because onActivityResult forwards only to
			// LoginButton or LoginoutButton.
			if (v instanceof Button) {
				mCurrentClickedButton = (Button) v;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appstart_whichlogin);

		WeiboAuth.AuthInfo mAuthInfo = new WeiboAuth.AuthInfo(this, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
						+ "follow_app_official_microblog," + "invitation_write");

		mLoginBtnDefault = (LoginButton) findViewById(R.id.login_button_default);
		mBtnQQLogin = (ImageView) findViewById(R.id.which_login_btn_qq_login);
		//根据国籍隐藏登陆方式
		if(!LocaleUtils.isCn(getApplicationContext())){
			// When LocaleUtils.isCn reports false, both social login buttons are hidden, but the
			// Weibo button is still configured below so the auto-login path can use it.
			mLoginBtnDefault.setVisibility(View.GONE);
			mBtnQQLogin.setVisibility(View.GONE);
		}
		// 微博SSO 默认登录按钮, 使用 mLoginListener 监听授权结果
		mLoginBtnDefault.setWeiboAuthInfo(mAuthInfo, mLoginListener);
		// The external listener records this button as mCurrentClickedButton so that
		// onActivityResult can hand the SSO result back to it.
		mLoginBtnDefault.setExternalOnClickListener(mButtonClickListener);

		// Auto-login runs only when the stored flag is "1", which handler sets after the first
		// successful login. Login type 1 replays QQ login, type 2 replays the Weibo button click,
		// and any other type leaves the screen waiting for input.
		userP = UserPreference.initInstance(this);
		// 自动登录
		if (!userP.getAutoLoginFlag().equals("1")) {
			// 第一次去添加界面
		} else {
			// 已经登陆过去主界面
			if (userP.getLoginType() == 1) {
				// QQ登陆
				qqLogin(null);
			} else if (userP.getLoginType() == 2) {
				// 微博登陆
				mLoginBtnDefault.onClick(mLoginBtnDefault);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Weibo SDK button that started authorization must receive the activity result to
		// finish SSO; when no button was recorded, the result is dropped.
		if (mCurrentClickedButton != null) {
			if (mCurrentClickedButton instanceof LoginButton) {
				((LoginButton) mCurrentClickedButton).onActivityResult(
						requestCode, resultCode, data);
			} else if (mCurrentClickedButton instanceof LoginoutButton) {
				((LoginoutButton) mCurrentClickedButton).onActivityResult(
						requestCode, resultCode, data);
			}
		}
	}

	/**
	 * 获取微博用户信息后，注册并登录
	 */
	private void initData() {
		// 每次跳转显示弹出框
		dialog = new CustomDialog(this, R.style.AskDialogStyle,
				CustomDialog.AlertType.DIALOG_RRGIST);
		dialog.show();
		// 初始化userP
		userP = UserPreference.initInstance(this);
		// A stored, non-empty id is reused, so the device keeps the same JPush tag and server id;
		// otherwise a random 32-character id is generated and persisted.
		if (!"".equals(userP.getDeviceId()) && userP.getDeviceId() != null) {
			deviceId = userP.getDeviceId();
		} else {
			// 获取设备id
			deviceId = new DeviceId().getRandomString(32);
			userP.setDeviceId(deviceId);
		}
		// 时区
		userP.setTimeZone(TimeZoneUtils
				.getDefaultTimeZoneAsFullName(getApplicationContext()));
		Set<String> tagSet = new LinkedHashSet<String>();
		tagSet.add(deviceId);
		// Uses a null alias and a one-element tag set holding deviceId, with the outcome going to
		// gotResult; the Weibo registration task is queued next.
		JPushInterface.setAliasAndTags(this, null, tagSet, this);

		// 微博
		ThreadPoolUtils.execute(runnableWeibo);
	}

	@Override
	public void gotResult(int arg0, String arg1, Set<String> arg2) {
	}

	/**
	 * 微博认证授权回调类。
	 */
	private class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
			// Only a parsed token with a valid session continues; otherwise the callback ends
			// without any message.
			if (accessToken != null && accessToken.isSessionValid()) {
				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(getApplicationContext(),
						accessToken);
				// The token is read back from storage, so mAccessToken holds exactly what
				// AccessTokenKeeper persisted.
				mAccessToken = AccessTokenKeeper.readAccessToken(WhichLogin.this);

				mUsersAPI = new UsersAPI(mAccessToken);
				// The uid arrives as a string and is parsed to a long for UsersAPI.show; a
				// non-numeric uid throws NumberFormatException here.
				long uid = Long.parseLong(mAccessToken.getUid());
				mUsersAPI.show(uid, mListener);
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(WhichLogin.this, e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(WhichLogin.this,
					R.string.weibosdk_demo_toast_auth_canceled,
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 注销按钮的回调类
	 */
	private class LogOutRequestListener implements RequestListener {
		@Override
		public void onComplete(String response) {
			// The stored token is cleared only when the response JSON has a result of "true",
			// ignoring case; a malformed body is printed and otherwise ignored.
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject obj = new JSONObject(response);
					String value = obj.getString("result");

					if ("true".equalsIgnoreCase(value)) {
						AccessTokenKeeper.clear(WhichLogin.this);
						mTokenView.setText(R.string.weibosdk_demo_logout_success);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			mTokenView.setText(R.string.weibosdk_demo_logout_failed);
		}
	}

	/********* QQ ***********/
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			// The openid is saved to UserPreference before doComplete runs; a JSONException is
			// printed and doComplete is still called.
			try {
				JSONObject jo = new JSONObject(response.toString());
				UserPreference.initInstance(getApplicationContext())
						.setQqopenId(jo.getString("openid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			doComplete((JSONObject) response);
		}

		/**
		 * Hook overridden by the anonymous listeners in qqLogin.
		 */
		protected void doComplete(JSONObject values) {

		}

		/**
		 * Errors and cancellation are ignored, so a failed QQ login leaves the screen unchanged.
		 */
		@Override
		public void onError(UiError e) {

		}

		@Override
		public void onCancel() {

		}

	}

	/**
	 * Rebuilds QQAuth and Tencent from APP_ID on every call. v is unused, which lets onCreate pass
	 * null. With no valid session it starts OEM login directly; with a valid session it logs out,
	 * rebuilds both objects, and logs in again only if the new session is invalid.
	 */
	public void qqLogin(View v) {
		mAppid = null;

		mQQAuth = null;
		mTencent = null;
		mAppid = APP_ID;
		mQQAuth = QQAuth.createInstance(mAppid, getApplicationContext());
		mTencent = Tencent.createInstance(mAppid, getApplicationContext());
		if (!mQQAuth.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					// 用户登录成功
					mInfo = new UserInfo(WhichLogin.this, mQQAuth.getQQToken());
					// The profile fetch starts only if ready confirms a valid session with an
					// openid. BaseUIListener receives the result under the get_simple_userinfo key
					// while a progress dialog is shown.
					if (ready(WhichLogin.this)) {
						mInfo.getUserInfo(new BaseUIListener(WhichLogin.this,
								"get_simple_userinfo"));

						Util.showProgressDialog(WhichLogin.this,
								null,
								null);

					}
				}

			};
			mTencent.loginWithOEM(this, "all", listener, "10000144",
					"10000144", "xxxx");
		} else {
			// 退出后重新登录
			mQQAuth.logout(this);
			mQQAuth = QQAuth.createInstance(mAppid, getApplicationContext());
			mTencent = Tencent.createInstance(mAppid, getApplicationContext());
			if (!mQQAuth.isSessionValid()) {
				IUiListener listener = new BaseUiListener() {
					@Override
					protected void doComplete(JSONObject values) {
						// 用户登录成功
						mInfo = new UserInfo(WhichLogin.this,
								mQQAuth.getQQToken());
						if (ready(WhichLogin.this)) {
							mInfo.getUserInfo(new BaseUIListener(
									WhichLogin.this, "get_simple_userinfo"));

							Util.showProgressDialog(
									WhichLogin.this, null, null);

						}
					}

				};
				mTencent.loginWithOEM(this, "all", listener, "10000144",
						"10000144", "xxxx");
			}
		}
	}

	/**
	 * Static so that it reads the shared mQQAuth. It returns false with no toast when no instance
	 * exists yet, and otherwise shows a toast whenever the session is invalid or has no openid.
	 */
	public static boolean ready(Context context) {
		if (mQQAuth == null) {
			return false;
		}
		boolean ready = mQQAuth.isSessionValid()
				&& mQQAuth.getQQToken().getOpenId() != null;
		if (!ready)
			Toast.makeText(context, "login and get openId first, please!",
					Toast.LENGTH_SHORT).show();
		return ready;
	}

	/**
	 * QQ profile values written by startQqLogin and read by runnableqq on the pool thread.
	 */
	String openid;
	String nickName;
	String headImgUrl;

	/**
	 * Mirrors initData for QQ: it stores the profile values, shows the registration dialog,
	 * settles the device id and time zone, and tags the device before running runnableqq.
	 */
	public void startQqLogin(String openid, String nickName, String headImgUrl) {
		this.openid = openid;
		this.nickName = nickName;
		this.headImgUrl = headImgUrl;
		// 每次跳转显示弹出框
		dialog = new CustomDialog(this, R.style.AskDialogStyle,
				CustomDialog.AlertType.DIALOG_RRGIST);
		dialog.show();
		// 初始化userP
		userP = UserPreference.initInstance(this);
		if (!"".equals(userP.getDeviceId()) && userP.getDeviceId() != null) {
			deviceId = userP.getDeviceId();
		} else {
			// 获取设备id
			deviceId = new DeviceId().getRandomString(32);
			userP.setDeviceId(deviceId);
		}
		// 时区
		userP.setTimeZone(TimeZoneUtils
				.getDefaultTimeZoneAsFullName(getApplicationContext()));
		Set<String> tagSet = new LinkedHashSet<String>();
		tagSet.add(deviceId);
		JPushInterface.setAliasAndTags(this, null, tagSet, this);

		// QQ
		ThreadPoolUtils.execute(runnableqq);
	}

	// QQ注册返回线程
	Runnable runnableqq = new Runnable() {
		@Override
		public void run() {
			try {
				// Result code "1" saves the nickname, an empty password, the uid and the token,
				// then posts 1. Codes "9", "11" and "12" map to messages 2, 3 and 4. A null
				// result, any other code or any exception posts 5. For example, code "12" becomes
				// message 4 and shows the user_regist_email_error_toast text.
				UserResult result = new HttpLoginQQWB(getApplicationContext())
						.regQQ(openid, nickName, headImgUrl,
								String.valueOf(zone), deviceId);

				if (result != null && "1".equals(result.getResultCode())) {
					userP.setUserName(nickName);
					userP.setPwd("");
					userP.setUserId(result.getUid());
					userP.setUserToken(result.getToken());
					handler.sendEmptyMessage(1);
				} else if (result != null && "9".equals(result.getResultCode())) {
					handler.sendEmptyMessage(2);
				} else if (result != null && "11".equals(result.getResultCode())) {
					handler.sendEmptyMessage(3);
				} else if (result != null && "12".equals(result.getResultCode())) {
					handler.sendEmptyMessage(4);
				} else {
					handler.sendEmptyMessage(5);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(5);
				// Restore interrupted state...
				Thread.currentThread().interrupt();
			}
		}
	};

	// 微博注册返回线程
	Runnable runnableWeibo = new Runnable() {
		@Override
		public void run() {
			try {
				// Uses the same code mapping as runnableqq, except that success saves an empty
				// user name and posts 6, so that handler records login type 2.
				UserResult result = new HttpLoginQQWB(getApplicationContext())
						.regWB(user.id, user.screen_name, user.avatar_hd,
								String.valueOf(zone), deviceId);

				if (result != null && "1".equals(result.getResultCode())) {
					userP.setUserName("");
					userP.setPwd("");
					userP.setUserId(result.getUid());
					userP.setUserToken(result.getToken());
					handler.sendEmptyMessage(6);
				} else if (result != null && "9".equals(result.getResultCode())) {
					handler.sendEmptyMessage(2);
				} else if (result != null && "11".equals(result.getResultCode())) {
					handler.sendEmptyMessage(3);
				} else if (result != null && "12".equals(result.getResultCode())) {
					handler.sendEmptyMessage(4);
				} else {
					handler.sendEmptyMessage(5);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(5);
				// Restore interrupted state...
				Thread.currentThread().interrupt();
			}
		}
	};

	// 进入主界面handler
	private Handler handler = new Handler() {
		// Runs on the thread that created this Handler, the activity's main thread, so the dialog
		// and navigation calls happen there. Codes 1 to 6 each cancel the registration dialog
		// first.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// QQ登录成功，进入主界面
			case 1:
				// 取消弹出框
				dialog.cancel();
				// 第一次登陆进入添加界面
				if (!userP.getAutoLoginFlag().equals("1")) {
					// On the first login, when the flag is not "1", the user goes to
					// AddDeviceActivity and the flag is set, so later successes open MainActivity
					// and later launches auto-login.
					Intent intent = new Intent(getApplicationContext(),
							AddDeviceActivity.class);
					startActivity(intent);
					userP.setAutoLoginFlag("1");
				} else {
					Intent intent = new Intent(getApplicationContext(),
							MainActivity.class);
					startActivity(intent);
				}
				// Login type 1 tells onCreate to replay QQ login on the next launch.
				userP.setLoginType(1);
				finish();
				// Build.VERSION.SDK is parsed to an int, and the slide animation is applied only
				// above API level 5.
				int version = Integer.valueOf(android.os.Build.VERSION.SDK);
				if (version > 5) {
					// 页面跳转效果
					overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
				}
				break;
			// 用户名已经注册
			case 2:
				// 取消弹出框
				dialog.cancel();
				Toast toast = Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.user_regist_toast_has_username), 2000);
				toast.show();
				break;
			// 邮箱已经注册
			case 3:
				// 取消弹出框
				dialog.cancel();
				Toast toast2 = Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.user_regist_toast_has_email), 2000);
				toast2.show();
				break;
			// 邮箱格式
			case 4:
				// 取消弹出框
				dialog.cancel();
				Toast toast3 = Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								R.string.user_regist_email_error_toast), 2000);
				toast3.show();
				break;
			// 未知注册异常
			case 5:
				// 取消弹出框
				dialog.cancel();
				Toast toast4 = Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.to6), 2000);
				toast4.show();
				break;
			// 微博登录成功，进入主界面
			case 6:
				// 取消弹出框
				dialog.cancel();
				// 第一次登陆进入添加界面
				if (!userP.getAutoLoginFlag().equals("1")) {
					Intent intent = new Intent(getApplicationContext(),
							AddDeviceActivity.class);
					startActivity(intent);
					userP.setAutoLoginFlag("1");
				} else {
					Intent intent = new Intent(getApplicationContext(),
							MainActivity.class);
					startActivity(intent);
				}
				// Login type 2 makes onCreate replay the Weibo button click on the next launch.
				userP.setLoginType(2);
				finish();
				int version1 = Integer.valueOf(android.os.Build.VERSION.SDK);
				if (version1 > 5) {
					// 页面跳转效果
					overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 点击未登陆按钮
	public void recoLogin(View v) {
		// 未登录
		Intent intent = new Intent(getApplicationContext(),
				FirstActivity.class);
		// Leaves without signing in: it opens FirstActivity and finishes this screen.
		startActivity(intent);
		finish();
		int version = Integer.valueOf(android.os.Build.VERSION.SDK);
		if (version > 5) {
			// 页面跳转效果
			overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
		}
	}

	// 注册
	public void register(View v) {
		// With a Chinese locale, registration goes through PhoneRegistActivity, otherwise through
		// RegistActivity. Unlike recoLogin, this screen is not finished and stays underneath.
		if (LocaleUtils.isCn(getApplicationContext())) {
			Intent intent = new Intent(getApplicationContext(),
					PhoneRegistActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getApplicationContext(),
					RegistActivity.class);
			startActivity(intent);
		}
		int version = Integer.valueOf(android.os.Build.VERSION.SDK);
		if (version > 5) {
			// 页面跳转效果
			overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
		}
	}
}
