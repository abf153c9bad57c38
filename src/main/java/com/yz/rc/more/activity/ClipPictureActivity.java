/*
 * Decodes the picture the intent hands in at a reduced size, crops its centred square to at most
 * SIZE pixels a side and shows it. On confirm it uploads that square as Base64 on a pool thread.
 * The upload reports back through handler message 1 (server answered "1"), 2 (any other answer) or
 * 3 (an exception). The handler closes the progress dialog and then either returns RESULT_OK or
 * shows a toast. photo, set in onCreate, is what the upload sends.
 */
package com.yz.rc.more.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.more.http.HttpModifyUserInfo;
import com.yz.uh.R;

import java.io.InputStream;

/**
 * 头像裁剪页面: 取图片中间的正方形，缩小后以Base64上传。
 * 相册选择时图片在intent的data里，拍照时路径在"uri"里。
 */
public class ClipPictureActivity extends Activity implements View.OnClickListener {
	/**
	 * Target edge in pixels, and the bound that sampleSize keeps the decoded short side at or
	 * above.
	 */
	private static final int SIZE = 200;
	private LinearLayout backLy;
	private ImageView clipIv;
	private Button okBtn;
	private Bitmap photo;
	private CustomDialog dialog;
	private UserPreference userP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_self_clip);
		userP = UserPreference.initInstance(this);
		backLy = (LinearLayout) findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		clipIv = (ImageView) findViewById(R.id.clip_iv);
		okBtn = (Button) findViewById(R.id.clip_ok_btn);
		okBtn.setOnClickListener(this);

		Bitmap b = loadPicture();
		// Any load failure, an exception included, arrives here as null.
		if (b == null) {
			Toast.makeText(getApplicationContext(), getString(R.string.screens_clip_no_picture), 2000).show();
			finish();
			return;
		}
		photo = clip(b);
		clipIv.setImageBitmap(photo);
	}

	/**
	 * Tries the content URI first and the file path in the "uri" extra second; each is decoded
	 * twice, once for bounds only and once with the sample size worked out from those bounds.
	 */
	private Bitmap loadPicture() {
		try {
			Uri uri = getIntent().getData();
			if (uri != null) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				InputStream in = getContentResolver().openInputStream(uri);
				try {
					// With inJustDecodeBounds set this returns no bitmap but fills outWidth and
					// outHeight; the stream is spent afterwards, hence the second openInputStream.
					BitmapFactory.decodeStream(in, null, opts);
				} finally {
					in.close();
				}
				opts.inSampleSize = sampleSize(opts);
				opts.inJustDecodeBounds = false;
				in = getContentResolver().openInputStream(uri);
				try {
					return BitmapFactory.decodeStream(in, null, opts);
				} finally {
					in.close();
				}
			}
			String path = getIntent().getStringExtra("uri");
			if (path != null) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, opts);
				opts.inSampleSize = sampleSize(opts);
				opts.inJustDecodeBounds = false;
				return BitmapFactory.decodeFile(path, opts);
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Largest power of two that keeps the short side at least SIZE after division. For 1000×1500,
	 * 1000/2=500 and 1000/4=250 pass, 1000/8=125 fails, so the result is 4; short sides under 400
	 * give 1.
	 */
	private static int sampleSize(BitmapFactory.Options o) {
		int side = Math.min(o.outWidth, o.outHeight);
		int s = 1;
		while (side / (s * 2) >= SIZE) {
			s *= 2;
		}
		return s;
	}

	/** 中间的正方形，缩小到SIZE */
	private Bitmap clip(Bitmap b) {
		// For 300×200 the side is 200 and the offset (50,0); 200 is not above SIZE, so the square
		// is returned unscaled.
		int side = Math.min(b.getWidth(), b.getHeight());
		Bitmap square = Bitmap.createBitmap(b, (b.getWidth() - side) / 2,
				(b.getHeight() - side) / 2, side, side);
		return side > SIZE ? Bitmap.createScaledBitmap(square, SIZE, SIZE, true) : square;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			back();
			break;
		case R.id.clip_ok_btn:
			// The dialog is assigned before the task starts, so handleMessage always has one to
			// cancel.
			dialog = new CustomDialog(this, R.style.AskDialogStyle, CustomDialog.AlertType.DIALOG_COMMIT);
			dialog.show();
			ThreadPoolUtils.execute(runnable);
			break;
		}
	}

	private void back() {
		finish();
		// The SDK string is read as an integer, and the transition is applied only above API level
		// 5.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return false;
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				SelfInfo info = new SelfInfo();
				info.setPhoto(MoreActivity.getBitmapStrBase64(photo));
				String result = new HttpModifyUserInfo(getApplicationContext())
						.modifyUserInfo(userP.getUserId(), userP.getUserToken(), info, "4");
				// Any answer other than "1", null included, is treated as failure 2.
				handler.sendEmptyMessage("1".equals(result) ? 1 : 2);
			} catch (Exception e) {
				handler.sendEmptyMessage(3);
			}
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that built the activity, so toasts and finishing are allowed
			// here.
			dialog.cancel();
			switch (msg.what) {
			case 1:
				// SelfInfoActivity在onRestart中重新读取用户信息，显示新头像
				setResult(RESULT_OK);
				back();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), getString(R.string.user_pwd_no_pwd), 2000).show();
				break;
			default:
				Toast.makeText(getApplicationContext(), getString(R.string.to6), 2000).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
}
