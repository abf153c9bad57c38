/*
 * Lets the user pick one of 31 icons in a grid and edit a device name, then sends both to the
 * server on a background thread. The chosen icon number lives in picNum, which starts from the
 * stored index. Grid taps change it and redraw, and the OK button starts the upload runnable on
 * ThreadPoolUtils behind a progress dialog. The runnable reports through handler, which runs on
 * the main thread, closes the dialog, and then either leaves the page or shows an error toast.
 * Saved preferences change only after the server accepts the change.
 */
package com.yz.rc.device.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.device.http.HttpModifyDeviceIcon;
import com.yz.rc.device.util.GetDeviceIcon;
import com.yz.uh.R;

/**
 * 修改设备图标和名称。设备由DeviceActivity存入UserPreference(currSn, currDeviceName, deviceInconIndex)。
 */
public class SelectIconActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private LinearLayout backLy;
	private EditText nameEt;
	private GridView iconGv;
	private Button okBtn;
	private IconAdapter adapter;
	private CustomDialog dialog;
	private UserPreference userP;
	/** 服务器的pic_num: "1" 和 "4" 到 "33" */
	private String[] picNums = new String[31];
	private String picNum;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_select_icon_page);
		userP = UserPreference.initInstance(getApplicationContext());
		picNums[0] = "1";
		// Index 0 holds "1", and each index i from 1 to 30 holds i + 3, so position 2 maps to "5".
		for (int i = 1; i < picNums.length; i++) {
			picNums[i] = String.valueOf(i + 3);
		}
		picNum = userP.getDeviceInconIndex();
		backLy = (LinearLayout) findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		nameEt = (EditText) findViewById(R.id.select_icon_name_et);
		nameEt.setText(userP.getCurrDeviceName());
		okBtn = (Button) findViewById(R.id.select_icon_ok_btn);
		okBtn.setOnClickListener(this);
		iconGv = (GridView) findViewById(R.id.select_icon_gv);
		adapter = new IconAdapter();
		iconGv.setAdapter(adapter);
		iconGv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid position maps to its server number, and redrawing moves the highlight to the
		// new choice.
		picNum = picNums[position];
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			back();
			break;
		case R.id.select_icon_ok_btn:
			// The trimmed name goes into a field that the runnable reads at run time, together
			// with picNum.
			name = nameEt.getText().toString().trim();
			dialog = new CustomDialog(this, R.style.AskDialogStyle, CustomDialog.AlertType.DIALOG_CHANGE);
			dialog.show();
			ThreadPoolUtils.execute(runnable);
			break;
		}
	}

	private void back() {
		finish();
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
				String result = new HttpModifyDeviceIcon(getApplicationContext()).modifyIcon(
						userP.getUserId(), userP.getCurrSn(), picNum, name, userP.getUserToken());
				// Only "1" means success. Any other non-null reply sends 2, while null or any
				// exception sends 3; the handler reports both with a toast.
				if ("1".equals(result)) {
					userP.setDeviceInconIndex(picNum);
					userP.setCurrDeviceName(name);
					handler.sendEmptyMessage(1);
				} else {
					handler.sendEmptyMessage(result == null ? 3 : 2);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(3);
			}
		}
	};

	/**
	 * This Handler is created as a field on the main thread, so it delivers to the main looper,
	 * where the dialog and views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.cancel();
			switch (msg.what) {
			case 1:
				// MainActivity.onResume重新加载设备列表
				back();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), getString(R.string.to5), 2000).show();
				break;
			default:
				Toast.makeText(getApplicationContext(), getString(R.string.to6), 2000).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	class IconAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return picNums.length;
		}

		@Override
		public Object getItem(int position) {
			return picNums[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout fl = (FrameLayout) convertView;
			if (fl == null) {
				// 64 dp converted to pixels, e.g. 128 px at density 2.0; the 6 px padding is not
				// scaled.
				int size = (int) (64 * getResources().getDisplayMetrics().density);
				fl = new FrameLayout(SelectIconActivity.this);
				fl.setLayoutParams(new AbsListView.LayoutParams(size, size));
				fl.setPadding(6, 6, 6, 6);
				fl.addView(new ImageView(SelectIconActivity.this));
			}
			// The icon is loaded again on every bind, since a recycled cell may still hold another
			// position's image.
			new GetDeviceIcon(getApplicationContext(), (ImageView) fl.getChildAt(0))
					.getIconByIndex(picNums[position]);
			// A null or unknown picNum matches no entry, so no cell is highlighted.
			fl.setBackgroundResource(picNums[position].equals(picNum) ? R.color.more_fwup_blue
					: R.color.transparent);
			return fl;
		}
	}
}
