/*
 * Lets the user rename a LAN socket and pick one of 31 icons. onCreate prefills the form from the
 * saved record. A grid click moves the highlight. OK writes sn, name and icon number back through
 * UserPreference, then closes with RESULT_OK.
 */
package com.yz.rc.local.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yz.rc.common.data.UserPreference;
import com.yz.uh.R;

/**
 * 局域网插座的图标和名称，保存在UserPreference中(sn,name,imgIndex)，
 * LocalDeviceFragment下次扫描时读出。设备sn由LocalDeviceFragment存入localCurrSn。
 */
public class LocalSelectIconActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Grid cell at position p shows ICONS[p], and its icon number is p + 1, so position 0 is icon
	 * "1" and position 30 is icon "31".
	 */
	private static final int[] ICONS = { R.drawable.c1, R.drawable.c2, R.drawable.c3,
			R.drawable.c4, R.drawable.c5, R.drawable.c6, R.drawable.c7, R.drawable.c8,
			R.drawable.c9, R.drawable.c10, R.drawable.c11, R.drawable.c12, R.drawable.c13,
			R.drawable.c14, R.drawable.c15, R.drawable.c16, R.drawable.c17, R.drawable.c18,
			R.drawable.c19, R.drawable.c20, R.drawable.c21, R.drawable.c22, R.drawable.c23,
			R.drawable.c24, R.drawable.c25, R.drawable.c26, R.drawable.c27, R.drawable.c28,
			R.drawable.c29, R.drawable.c30, R.drawable.c31 };
	private LinearLayout backLy;
	private EditText nameEt;
	private GridView iconGv;
	private Button okBtn;
	private IconAdapter adapter;
	private UserPreference userP;
	private String sn;
	/** 图标序号 "1" 到 "31" */
	private int imgIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_select_icon_page);
		userP = UserPreference.initInstance(getApplicationContext());
		sn = userP.getLocalCurrSn();
		backLy = (LinearLayout) findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		nameEt = (EditText) findViewById(R.id.local_select_icon_name_et);
		okBtn = (Button) findViewById(R.id.local_select_icon_ok_btn);
		okBtn.setOnClickListener(this);
		iconGv = (GridView) findViewById(R.id.local_select_icon_gv);
		adapter = new IconAdapter();
		iconGv.setAdapter(adapter);
		iconGv.setOnItemClickListener(this);

		// The saved record is split on commas and used only if it yields exactly three parts. A
		// name that itself contains a comma gives more parts, so the form then keeps its defaults.
		String[] saved = userP.getLocalDevice(sn).split(",");
		if (saved.length == 3) {
			nameEt.setText(saved[1]);
			try {
				// A number that does not parse leaves imgIndex at 1. A number outside 1 to 31
				// parses but highlights no cell.
				imgIndex = Integer.parseInt(saved[2]);
			} catch (NumberFormatException e) {
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Turns the 0-based grid position into the 1-based icon number, e.g. position 4 becomes 5.
		// The grid then redraws so only that cell has the blue background.
		imgIndex = position + 1;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			back();
			break;
		case R.id.local_select_icon_ok_btn:
			// Only sn, name and imgIndex are filled in. The name is trimmed, so leading and
			// trailing spaces are not saved.
			ScanBean bean = new ScanBean();
			bean.setSn(sn);
			bean.setName(nameEt.getText().toString().trim());
			bean.setImgIndex(String.valueOf(imgIndex));
			userP.setLocalDevice(bean);
			// RESULT_OK tells the calling screen that the record changed; the back button leaves
			// without setting it.
			setResult(RESULT_OK);
			back();
			break;
		}
	}

	private void back() {
		finish();
		// The exit animation is applied only when the SDK level string parses to a number above 5.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key goes through back() so it plays the same exit animation as the
		// on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		}
		return false;
	}

	class IconAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return ICONS.length;
		}

		@Override
		public Object getItem(int position) {
			return ICONS[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused as they are. Only image and background are reset below,
			// because size, padding and scale type were fixed when the cell was first built.
			ImageView iv = (ImageView) convertView;
			if (iv == null) {
				// 64 dp converted to pixels, e.g. 128 px at density 2.0. The padding of 6 is raw
				// pixels.
				int size = (int) (64 * getResources().getDisplayMetrics().density);
				iv = new ImageView(LocalSelectIconActivity.this);
				iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
				iv.setPadding(6, 6, 6, 6);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			iv.setImageResource(ICONS[position]);
			// The background is set on every call, not just for new cells, so a recycled cell
			// never keeps the highlight of the icon it showed before.
			iv.setBackgroundResource(position + 1 == imgIndex ? R.color.more_fwup_blue
					: R.color.transparent);
			return iv;
		}
	}
}
