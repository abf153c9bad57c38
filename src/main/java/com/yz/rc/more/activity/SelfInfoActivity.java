/*
 * Shows the user's avatar, username, email and phone, received as a five-string list, and opens
 * the screens that edit each of them. Tapping the avatar row opens a bottom popup with delete,
 * gallery and camera choices. Gallery and camera results are passed to ClipPictureActivity, while
 * delete sends photo "0" to the server on a pool thread. Each time the activity restarts, it
 * fetches the profile again on a pool thread. Both workers post message codes 1, 2, 4 and 5 to a
 * UI-thread handler, which cancels the loading dialog and refreshes the views from the shared
 * selfInfo.
 */
package com.yz.rc.more.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.device.activity.MainActivity;
import com.yz.rc.more.http.HttpGetMore;
import com.yz.rc.more.http.HttpModifyUserInfo;
import com.yz.rc.util.LocaleUtils;
import com.yz.uh.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 更多-》头像，用户名，密码页面
 * 
 */
public class SelfInfoActivity extends Activity implements View.OnClickListener, PopupWindow.OnDismissListener {
	
	private LinearLayout backLy;// 返回按钮
	private ImageView myIv;// 个人头像
	private RelativeLayout headRl;// 头像修改板块
	private PopupWindow pop;
	private View photoView;
	private LinearLayout paiLy;// 拍照
	private LinearLayout seleteLy;// 选择
	private RelativeLayout usernameRl;// 用户名修改板块
	private TextView nameVaulueTv;// 用户名显示
	private RelativeLayout pwdRl;// 密码重置板块
	private EditText emailEt;
	private LinearLayout deleteLy;
	private RelativeLayout phoneRl;// 手机号码修改框
	private TextView phoneValueTv;// 手机号码显示
	private RelativeLayout emailRl;// 邮箱修改框
	private TextView emailValueTv;// 邮箱显示
	private TextView resettingTv;// 密码重置
	
	// 用户信息
	private UserPreference userP;
	// 请求实体类
	private SelfInfo selfInfo = new SelfInfo();
	/**
	 * After onCreate this refers to the same object as selfInfo, so a photo set here is also seen
	 * through selfInfo until runnableInit assigns a new object to selfInfo.
	 */
	private SelfInfo selfInfoParam = new SelfInfo();
	// 自定义加载动画
	private CustomDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_selfinfo_page);
		
		// 接收用户信息
		ArrayList<String> infoList = getIntent().getStringArrayListExtra("selfInfoList");
		// The list order is fixed as username, password, email, photo, phone, and every editing
		// screen receives it in that order; a missing extra or a list shorter than five throws
		// here.
		selfInfo.setUsername(infoList.get(0));
		selfInfo.setPwd(infoList.get(1));
		selfInfo.setEmail(infoList.get(2));
		selfInfo.setPhoto(infoList.get(3));
		selfInfo.setPhone(infoList.get(4));
		// This assignment copies the reference, not the values, so both fields now share one
		// object.
		selfInfoParam = selfInfo;
		
		// 绑定效果显示
		initView();
	}
	
	@Override
	protected void onRestart() {
		// 自定义加载动画
		dialog = new CustomDialog(this, R.style.AskDialogStyle, CustomDialog.AlertType.DIALOG_LOADING);
		// The dialog is shown before the fetch is queued; the handler cancels it on message 4 or
		// 5, which are the only codes runnableInit posts.
		dialog.show();
		ThreadPoolUtils.execute(runnableInit);
		super.onRestart();
	}
	
	/**
	 * 绑定效果显示
	 */
	private void initView() {
		// 初始化引用
		userP = UserPreference.initInstance(SelfInfoActivity.this);
		// 第一次进入标识
		userP.setIsFirstPageAgain("1");
		// 返回按钮
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		// 头像显示
		myIv = (ImageView) super.findViewById(R.id.my_iv);
		// 头像修改板块
		headRl = (RelativeLayout) super.findViewById(R.id.selfinfoRl);
		headRl.setOnClickListener(this);
		// 用户名修改板块
		usernameRl = (RelativeLayout) super.findViewById(R.id.usernameRl);
		usernameRl.setOnClickListener(this);
		// 用户名显示
		nameVaulueTv = (TextView) super.findViewById(R.id.namevalue_tv);
		// 重置密码修改板块
		pwdRl = (RelativeLayout) super.findViewById(R.id.pwdRl);
		pwdRl.setOnClickListener(this);
		// 手机号码修改框
		phoneRl = (RelativeLayout) super.findViewById(R.id.phoneRl);
		// The phone row is hidden outside the Chinese locale, as LocaleUtils reports it, but its
		// click listener is still attached.
		if (!LocaleUtils.isCn(getApplicationContext())) {
			phoneRl.setVisibility(View.GONE);
		}
		phoneRl.setOnClickListener(this);
		// 手机显示
		phoneValueTv = (TextView) super.findViewById(R.id.phonevalue_tv);
		// 邮箱修改框
		emailRl = (RelativeLayout) super.findViewById(R.id.emailRl);
		emailRl.setOnClickListener(this);
		emailValueTv = (TextView) super.findViewById(R.id.emailvalue_tv);// 邮箱显示
		// 头像显示
		if (!"".equals(selfInfo.getPhoto())) {
			byte[] bitmapArray = Base64.decode(selfInfo.getPhoto(), Base64.DEFAULT);
			Bitmap b = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
			myIv.setImageBitmap(b);
		}
		// 用户名显示
		nameVaulueTv.setText(selfInfo.getUsername());
		// 邮箱显示
		if (!"".equals(selfInfo.getEmail())) {
			emailValueTv.setText(selfInfo.getEmail());
		}
		// 手机显示
		if (!"".equals(selfInfo.getPhone())) {
			phoneValueTv.setText(selfInfo.getPhone());
		}
	}
	
	/**
	 * 显示popupWindow
	 */
	private void showPop() {
		// 导入布局
		LayoutInflater mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		photoView = mLayoutInflater.inflate(R.layout.more_selfinfo_pop, null);
		deleteLy = (LinearLayout) photoView.findViewById(R.id.delete_ly);
		// The delete option is hidden when there is no photo, shown as an empty string or as "0",
		// the value this screen sends to delete one.
		if ("".equals(selfInfo.getPhoto()) || "0".equals(selfInfo.getPhoto())) {
			deleteLy.setVisibility(View.GONE);
		}
		deleteLy.setOnClickListener(this);
		seleteLy = (LinearLayout) photoView.findViewById(R.id.select_ly);
		seleteLy.setOnClickListener(this);
		paiLy = (LinearLayout) photoView.findViewById(R.id.pai_ly);
		paiLy.setOnClickListener(this);
		
		// 创建一个PopuWidow对象
		pop = new PopupWindow(photoView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 设置动画
		pop.setAnimationStyle(R.style.popuStyle);
		// 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ,设置其他控件变化等操作
		pop.setBackgroundDrawable(new BitmapDrawable());
		// 显示PopupWindow
		pop.showAtLocation((View) findViewById(R.id.content), Gravity.BOTTOM, 0, 0);
		// 和下面的结合使用，产生背景变暗的效果
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity window to half opacity while the popup is open; onDismiss sets it back
		// to 1.
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		// 设置pop关闭监听，用于改变背景透明度
		pop.setOnDismissListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(i);
			finish();
			
			int sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK).intValue();
			if (sdkVersion > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
			break;
		case R.id.selfinfoRl:// 头像重新选择
			showPop();
			break;
		case R.id.usernameRl:// 用户名重新修改
			// 跳转到用户名修改页面
			Intent usernameIntent = new Intent(getApplicationContext(), ChangeUsernameActivity.class);
			// 传递用户信息
			ArrayList<String> usernameList = new ArrayList<String>();
			// Builds the same five-field list as onCreate reads, so the username screen can pass
			// it back when it returns here.
			usernameList.add(selfInfo.getUsername());
			usernameList.add(selfInfo.getPwd());
			usernameList.add(selfInfo.getEmail());
			usernameList.add(selfInfo.getPhoto());
			usernameList.add(selfInfo.getPhone());
			usernameIntent.putStringArrayListExtra("selfInfoList", usernameList);
			startActivity(usernameIntent);
			finish();
			
			int sdkVersionthree = Integer.valueOf(android.os.Build.VERSION.SDK).intValue();
			if (sdkVersionthree > 5) {
				overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
			}
			break;
		case R.id.pwdRl:// 密码重置
			// 跳转到密码重置页面
			Intent pwdIntent = new Intent(getApplicationContext(), ChangePwdTwoActivity.class);
			// 传递用户信息
			ArrayList<String> pwdList = new ArrayList<String>();
			pwdList.add(selfInfo.getUsername());
			pwdList.add(selfInfo.getPwd());
			pwdList.add(selfInfo.getEmail());
			pwdList.add(selfInfo.getPhoto());
			pwdList.add(selfInfo.getPhone());
			pwdIntent.putStringArrayListExtra("selfInfoList", pwdList);
			startActivity(pwdIntent);
			finish();
			
			int sdkVersionone = Integer.valueOf(android.os.Build.VERSION.SDK).intValue();
			if (sdkVersionone > 5) {
				overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
			}
			break;
		case R.id.phoneRl:// 手机号码修改
			// 跳转到手机号码修改页面
			Intent phoneIntent = new Intent(getApplicationContext(), ModifyPhoneActivity.class);
			// The phone screen gets the number as a separate "phone" extra as well as in the list,
			// and this branch does not call finish, so returning to this activity triggers
			// onRestart and a reload.
			phoneIntent.putExtra("phone", selfInfo.getPhone());
			// 传递用户信息
			ArrayList<String> phoneList = new ArrayList<String>();
			phoneList.add(selfInfo.getUsername());
			phoneList.add(selfInfo.getPwd());
			phoneList.add(selfInfo.getEmail());
			phoneList.add(selfInfo.getPhoto());
			phoneList.add(selfInfo.getPhone());
			phoneIntent.putStringArrayListExtra("selfInfoList", phoneList);
			startActivity(phoneIntent);
			
			int sdkVersionfour = Integer.valueOf(android.os.Build.VERSION.SDK).intValue();
			if (sdkVersionfour > 5) {
				overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
			}
			break;
		case R.id.emailRl:// 邮箱修改
			// 跳转到邮箱修改页面
			Intent emailIntent = new Intent(getApplicationContext(), ChangeEmailActivity.class);
			// 传递用户信息
			ArrayList<String> emailList = new ArrayList<String>();
			emailList.add(selfInfo.getUsername());
			emailList.add(selfInfo.getPwd());
			emailList.add(selfInfo.getEmail());
			emailList.add(selfInfo.getPhoto());
			emailList.add(selfInfo.getPhone());
			emailIntent.putStringArrayListExtra("selfInfoList", emailList);
			startActivity(emailIntent);
			finish();
			
			int sdkVersiontwo = Integer.valueOf(android.os.Build.VERSION.SDK).intValue();
			if (sdkVersiontwo > 5) {
				overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
			}
			break;
		case R.id.delete_ly:
			pop.dismiss();
			// 设置请求参数
			selfInfoParam.setPhoto("0");// “0”代表删除
			// 自定义加载动画
			dialog = new CustomDialog(this, R.style.AskDialogStyle, CustomDialog.AlertType.DIALOG_LOADING);
			dialog.show();
			// 放入子线程中
			ThreadPoolUtils.execute(runnable);
			break;
		case R.id.select_ly:
			pop.dismiss();
			// The stored flag and request code 0 both mark the gallery path; onActivityResult
			// branches on the request code.
			userP.setWhatPhoto("0");// 区分是从本地还是扫描上传
			Intent intentFromGallery = new Intent();
			// 设置文件类型
			intentFromGallery.setType("image/*");
			intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intentFromGallery, 0);
			break;
		case R.id.pai_ly:
			pop.dismiss();
			userP.setWhatPhoto("1");// 区分是从本地还是扫描上传
			Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 判断存储卡是否可以用，可用进行存储
			if (Tools.hasSdcard()) {
				// The camera writes image.jpg to the external storage root only when Tools reports
				// a card, while onActivityResult case 1 always passes that path on.
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg")));
			}
			// 打开本地相机
			startActivityForResult(intentFromCapture, 1);
		// pai_ly reaches this label by falling through, and the label only breaks.
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 点击取消按钮
		if (resultCode == RESULT_CANCELED) {
			// A cancelled picker or camera returns here, so neither request code is handled and no
			// crop screen opens.
			return;
		}
		switch (requestCode) {
		case 0:
			System.out.println("\u93c0\u8dfa\u57cc\u93c1\u7248\u5d41");
			System.out.println();
			// 从相册中选择
			Uri uri = data.getData();
			// The crop screen is started with startActivity rather than for a result, so on return
			// this activity restarts and onRestart reloads the profile from the server.
			Intent intent = new Intent(SelfInfoActivity.this, ClipPictureActivity.class);
			intent.setDataAndType(uri, "image/*");
			startActivity(intent);
			break;
		case 1:// 表示调用照相机拍照
			Intent intent1 = new Intent(SelfInfoActivity.this, ClipPictureActivity.class);
			intent1.putExtra("uri", Environment.getExternalStorageDirectory() + "/image.jpg");
			startActivity(intent1);
			break;
		}
	}
	
	/**
	 * 退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(i);
			finish();
			int sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK).intValue();
			if (sdkVersion > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}
		return false;
	}
	
	/**
	 * 将弹窗置空，设置背景无透明度参数
	 */
	@Override
	public void onDismiss() {
		// Clearing both references means showPop must inflate a new view and popup each time it
		// opens.
		pop = null;
		photoView = null;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1f;
		getWindow().setAttributes(lp);
	}
	
	/**
	 * String图片转换为Bitmap
	 */
	public Bitmap getBitmap(String iconBase64) {
		// Returns null when the bytes do not decode to an image; otherwise the bitmap is passed to
		// zoomBitmap at its own size.
		byte[] bitmapArray = Base64.decode(iconBase64, Base64.DEFAULT);
		Bitmap b = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		if (b == null) {
			return null;
		}
		// Both scale factors are 1 here, because the target width and height are the bitmap's own;
		// a 120x80 image yields a 120x80 result.
		return zoomBitmap(b, b.getWidth(), b.getHeight());
	}
	
	/**
	 * 初始化阶段获取版本号
	 */
	public String getCurrSfVer() {
		// "1" is kept if the package lookup throws; otherwise the version name is sent to getMore.
		String code = "1";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			code = pi.versionName;
		} catch (Exception e) {
			
		}
		return code;
	}
	
	/**
	 * 按指定宽高缩放图片
	 */
	public Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Each scale is target over source, so fitting 200x100 into 100x100 gives 0.5 across and
		// 1.0 down.
		float scaleWidht = (float) width / w;
		float scaleHeight = (float) height / h;
		matrix.postScale(scaleWidht, scaleHeight);
		// The final true turns on filtering, which smooths the pixels when the bitmap is scaled.
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
	}
	
	/**
	 * 重新进入页面时更新用户信息子线程
	 */
	Runnable runnableInit = new Runnable() {
		@Override
		public void run() {
			try {
				// 初始化
				SelfInfo info = new SelfInfo();
				info = new HttpGetMore(SelfInfoActivity.this.getApplicationContext()).getMore(userP.getUserId(), userP.getUserToken(),
						getCurrSfVer());
				if (info != null && !"".equals(info)) {
					// "1" in isError marks failure and posts 5. Case 5 in the handler only cancels
					// the loading dialog.
					if ("1".equals(info.getIsError())) {
						// 失败
						handler.sendEmptyMessage(5);
					} else {
						// 成功
						selfInfo = info;
						handler.sendEmptyMessage(4);
					}
				} else {
					// 失败
					handler.sendEmptyMessage(5);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(5);
				Thread.currentThread().interrupt();
			}
		}
	};
	
	/**
	 * 修改用户头像
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				HttpModifyUserInfo modify = new HttpModifyUserInfo(SelfInfoActivity.this.getApplicationContext());
				String result = modify.modifyUserInfo(userP.getUserId(), userP.getUserToken(), selfInfoParam, "4");
				// Reply "1" posts 1. Any other non-null reply posts 2, which shows a toast. A null
				// reply or an exception posts 5, which only closes the dialog.
				if (result != null && "1".equals(result)) {
					// 成功
					handler.sendEmptyMessage(1);
				} else {
					// 失败
					if (result != null) {
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(5);
					}
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(5);
				Thread.currentThread().interrupt();
			}
		}
	};
	
	/*
	 * 消息传递
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 修改成功
				// Clearing the photo to an empty string makes showPop hide the delete option the
				// next time it opens.
				selfInfo.setPhoto("");
				dialog.cancel();
				myIv.setImageDrawable(getResources().getDrawable(R.drawable.myphoto_init));
				break;
			case 2:
				dialog.cancel();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_pwd_no_pwd), 2000).show();
				break;
			case 4:
				dialog.cancel();
				// 同步用户头像
				if (!"".equals(selfInfo.getPhoto())) {
					myIv.setImageBitmap(getBitmap(selfInfo.getPhoto()));
				}
				// 手机显示
				if (!"".equals(selfInfo.getPhone())) {
					phoneValueTv.setText(selfInfo.getPhone());
				}
				break;
			case 5:
				dialog.cancel();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
