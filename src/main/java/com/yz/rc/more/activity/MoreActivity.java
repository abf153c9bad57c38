/*
 * Shows the "more" page: the signed-in user's avatar, name and red-dot flag, plus entries that
 * open profile, authorization, settings, about and logout screens. After ActivityResume is called,
 * initView reads the stored user id and token and runs runnableInit on the thread pool, which
 * fetches a SelfInfo and reports back through handler with a numeric code. The handler runs on the
 * UI thread, fills the views and cancels the shared dialog field. Logout follows the same path
 * through runnable and handler. selfInfo is written by the worker and then read by the handler and
 * onClick.
 */
package com.yz.rc.more.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yz.rc.appstart.WhichLogin;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.errhandler.OtherLoginHandler;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ImageLoader;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.device.activity.MainActivity;
import com.yz.rc.more.http.HttpGetMore;
import com.yz.rc.user.http.HttpLogout;
import com.yz.uh.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Only onCreate runs automatically, and it builds the loading dialog but sets no layout. The views
 * exist only after ActivityResume, so onClick and the handler assume it has already been called.
 */
public class MoreActivity extends Activity implements View.OnClickListener {

	private CustomDialog dialog;
	private ImageView myIv;
	private TextView usernameTv;
	private ImageView redPointIv;
	private RelativeLayout selfinfoRl;
	private RelativeLayout myAutherRl;
	private RelativeLayout coSetRl;
	private RelativeLayout tansuoRl;
	private RelativeLayout aboutRl;
	private Button logoutBtn;

	/**
	 * Starts as an empty object, so clicks made before the fetch finishes read its default fields
	 * instead of hitting null.
	 */
	private SelfInfo selfInfo = new SelfInfo();
	private UserPreference userP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dialog = new CustomDialog(MoreActivity.this, R.style.AskDialogStyle,
				CustomDialog.AlertType.DIALOG_LOADING);

	}

	/**
	 * Each call inflates the layout again, re-binds every view and starts a new profile fetch, so
	 * calling it twice sends two requests.
	 */
	public void ActivityResume() {
		setContentView(R.layout.more_page);

		initView();
	}

	public void ActivityStop() {

	}

	private void initView() {
		userP = UserPreference.initInstance(MoreActivity.this);
		// Marks the first page as visited again by storing "1" in preferences.
		userP.setIsFirstPageAgain("1");
		myIv = (ImageView) super.findViewById(R.id.my_iv);
		redPointIv = (ImageView) super.findViewById(R.id.red_point_iv);
		usernameTv = (TextView) super.findViewById(R.id.username_tv);
		logoutBtn = (Button) super.findViewById(R.id.logout_btn);
		logoutBtn.setOnClickListener(this);

		selfinfoRl = (RelativeLayout) super.findViewById(R.id.selfinfoRl);
		selfinfoRl.setOnClickListener(this);

		myAutherRl = (RelativeLayout) super.findViewById(R.id.myAuthorRl);
		myAutherRl.setOnClickListener(this);

		coSetRl = (RelativeLayout) super.findViewById(R.id.coSetRl);
		coSetRl.setOnClickListener(this);

		tansuoRl = (RelativeLayout) super.findViewById(R.id.tansuoRl);
		tansuoRl.setOnClickListener(this);

		aboutRl = (RelativeLayout) super.findViewById(R.id.aboutRl);
		aboutRl.setOnClickListener(this);

		// The network call must stay off the UI thread. Its results come back only through handler
		// messages.
		ThreadPoolUtils.execute(runnableInit);

	}

	/**
	 * Codes sent: 4 for a usable profile, 5 for an empty reply, an isError of "1" or an exception,
	 * and 7 for an isError of "2".
	 */
	Runnable runnableInit = new Runnable() {
		@Override
		public void run() {
			try {
				SelfInfo info = new HttpGetMore(getApplicationContext()).getMore(
						userP.getUserId(), userP.getUserToken(),
						getCurrSfVer());
				if (info == null || "".equals(info)) {
					handler.sendEmptyMessage(5);
				} else {
					// selfInfo is replaced before the message is posted, so case 4 in the handler
					// reads the new object.
					selfInfo = info;
					if ("1".equals(selfInfo.getIsError())) {
						handler.sendEmptyMessage(5);
					} else if ("2".equals(selfInfo.getIsError())) {
						// 异地登录
						handler.sendEmptyMessage(7);
					} else {
						handler.sendEmptyMessage(4);
					}
				}

			} catch (Exception e) {

				handler.sendEmptyMessage(5);
				// Restores the interrupt flag on the pool thread after a failed request.
				Thread.currentThread().interrupt();
			}
		}
	};

	/**
	 * Logout worker. It sends 1 when the server returns "1", 2 for any other text, 3 for a null or
	 * empty reply, and 6 for an exception.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				String result = new HttpLogout(getApplicationContext())
						.logout(userP.getUserId(), userP.getUserToken());
				if (result == null || "".equals(result)) {
					handler.sendEmptyMessage(3);
				} else {
					if ("1".equals(result)) {
						// 成功
						// 修改自动登录标识 为 不自动登录
						userP = UserPreference.initInstance(getApplicationContext());
						// Stores "2" as the auto-login flag before the success message is sent, so
						// the next start does not log in automatically.
						userP.setAutoLoginFlag("2");
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(6);
				Thread.currentThread().interrupt();
			}
		}
	};

	/**
	 * Built on the thread that creates the activity, so handleMessage runs on the UI thread. Each
	 * case cancels whichever dialog the dialog field holds at that moment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dialog.cancel();
				Intent i = new Intent(getApplicationContext(),
						WhichLogin.class);
				startActivity(i);

				// Finishes this screen after starting WhichLogin, then calls startAnimFinish on
				// the MainActivity instance.
				MoreActivity.this.finish();
				MainActivity.getInstance().startAnimFinish();

				break;
			case 2:
				dialog.cancel();
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.to9), 2000).show();
				break;
			case 3:
				dialog.cancel();
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.to6), 2000).show();
				break;
			case 4:
				dialog.cancel();
				// An isThirdLogin value other than "0" treats the photo as an address to load
				// through ImageLoader. A value of "0" treats it as Base64 image data.
				if (!"0".equals(selfInfo.getIsThirdLogin())) {
					ImageLoader imageLoader = new ImageLoader(MoreActivity.this);
					imageLoader.DisplayImage(selfInfo.getPhoto().replaceAll(
							"\\//", "//"), myIv, false);
				} else {
					if (!"".equals(selfInfo.getPhoto())) {
						Bitmap b = getBitmap(selfInfo.getPhoto());
						myIv.setImageBitmap(b);

						// When the data decodes into a bitmap, it is re-encoded as PNG Base64 and
						// stored back, so later screens receive that form. A decode that yields
						// null leaves the photo unchanged.
						if (b != null) {
							selfInfo.setPhoto(getBitmapStrBase64(b));
						}
					}
				}
				usernameTv.setText(selfInfo.getUsername());
				// The red dot is only ever made visible here and is never hidden again.
				if ("1".equals(selfInfo.getIsRed())) {
					redPointIv.setVisibility(View.VISIBLE);
				}
				break;
			case 5:
				dialog.cancel();
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.to5), 2000).show();
				break;
			case 6:
				dialog.cancel();
				break;
			case 7:
				dialog.cancel();
				new OtherLoginHandler(MoreActivity.this);
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	private void logout() {

		// Replaces the dialog field with a logout dialog, and the handler later cancels it.
		dialog = new CustomDialog(MoreActivity.this, R.style.AskDialogStyle,
				CustomDialog.AlertType.DIALOG_LOGOUT);
		dialog.show();
		ThreadPoolUtils.execute(runnable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aboutRl:// 关于我们
			Intent i5 = new Intent(getApplicationContext(),
					AboutActivity.class);
			// AboutActivity receives username, pwd, email and photo in that order under
			// "selfInfoList". The receiver depends on these positions.
			ArrayList<String> list2 = new ArrayList<String>();
			list2.add(selfInfo.getUsername());
			list2.add(selfInfo.getPwd());
			list2.add(selfInfo.getEmail());
			list2.add(selfInfo.getPhoto());
			i5.putStringArrayListExtra("selfInfoList", list2);
			startActivity(i5);
			MainActivity.getInstance().startAnimFinish();
			break;
		case R.id.tansuoRl:
			Intent i4 = new Intent(getApplicationContext(),
					TanSuoActivity.class);
			startActivity(i4);
			MainActivity.getInstance().startAnimFinish();
			break;
		case R.id.selfinfoRl:// 个人信息
			// "0" opens the profile editor with a fifth entry, the phone. "1" opens BindActivity
			// with type "0", "2" opens it with type "1", and any other value does nothing.
			if("0".equals(selfInfo.getIsThirdLogin())){
				Intent i = new Intent(getApplicationContext(),
						SelfInfoActivity.class);
				ArrayList<String> list = new ArrayList<String>();
				list.add(selfInfo.getUsername());
				list.add(selfInfo.getPwd());
				list.add(selfInfo.getEmail());
				list.add(selfInfo.getPhoto());
				list.add(selfInfo.getPhone());
				i.putStringArrayListExtra("selfInfoList", list);
				startActivity(i);
				MainActivity.getInstance().startAnimFinish();
			}else{
				if("1".equals(selfInfo.getIsThirdLogin())){
					Intent i1 = new Intent(getApplicationContext(),
							BindActivity.class);
					i1.putExtra("type", "0");
					startActivity(i1);
					int currentapiVersion = android.os.Build.VERSION.SDK_INT;
					// overridePendingTransition is only called on API levels above 5.
					if (currentapiVersion > 5) {
						overridePendingTransition(R.anim.slide_left,
								R.anim.zoomout);
					}
				}else if("2".equals(selfInfo.getIsThirdLogin())){
					Intent i1 = new Intent(getApplicationContext(),
							BindActivity.class);
					i1.putExtra("type", "1");
					startActivity(i1);
					int currentapiVersion = android.os.Build.VERSION.SDK_INT;
					if (currentapiVersion > 5) {
						overridePendingTransition(R.anim.slide_left,
								R.anim.zoomout);
					}
				}
			}
			break;
		case R.id.myAuthorRl:// 我的授权
			Intent i2 = new Intent(getApplicationContext(),
					MyAuthorActivity.class);
			startActivity(i2);
			MainActivity.getInstance().startAnimFinish();
			break;
		case R.id.coSetRl:
			Intent i3 = new Intent(getApplicationContext(), CoSetActivity.class);
			startActivity(i3);
			MainActivity.getInstance().startAnimFinish();
			break;
		case R.id.logout_btn:// 退出登录
			logout();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the app's versionName, which is sent with the profile request. If the lookup throws,
	 * it falls back to "1".
	 */
	public String getCurrSfVer() {
		String code = "1";
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = getPackageManager();
			// 获取当前应用的版本名
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			code = packInfo.versionName;
		} catch (Exception e) {
		}
		return code;
	}

	/**
	 * Turns Base64 text into a Bitmap. BitmapFactory returns null when the bytes are not a
	 * decodable image.
	 */
	public Bitmap getBitmap(String iconBase64) {
		byte[] bitmapArray;
		bitmapArray = Base64.decode(iconBase64, Base64.DEFAULT);

		return BitmapFactory
				.decodeByteArray(bitmapArray, 0, bitmapArray.length);
	}

	public static String getBitmapStrBase64(Bitmap bitmap) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// PNG is lossless, so the quality argument of 10 does not reduce the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 10, baos);

		byte[] bytes = baos.toByteArray();

		System.out.println("base64=" + Base64.encodeToString(bytes, Base64.DEFAULT).length());

		// Encodes the same bytes again. The earlier encoding was used only to print its length.
		return Base64.encodeToString(bytes, Base64.DEFAULT);

	}

	/**
	 * Scales by independent x and y factors to exactly w by h. For example, 200x100 with w=100 and
	 * h=100 gives factors 0.5 and 1.0, which produces 100x100.
	 */
	public Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidht = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidht, scaleHeight);
		return Bitmap
				.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen. Returning false leaves the key unconsumed by this override.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

}
