/*
 * Shows a list of one hundred area names paired by index with one hundred time-zone strings, all
 * read from string resources, and stores the row the user taps as the timing time zone. onCreate
 * fills both lists in initData before initView builds the adapter from them, so the adapter gets
 * filled lists. A tap builds the combined text and marks the row in the adapter. Leaving through
 * the back layout or the hardware back key writes that text to UserPreference only if a row was
 * tapped, then finishes with a transition animation.
 */
package com.yz.rc.device.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.util.Logger;
import com.yz.uh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 校时远程定时的时间时区的选择界面
 */
public class SdDShiTimeZoneActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private LinearLayout backLy;// 返回按钮
	/**
	 * Parallel lists: entry i of area and entry i of timeZone describe the same row, so both must
	 * keep the same length and order.
	 */
	private List<String> area, timeZone;// 地区、时区集合
	private ListView lv;
	/**
	 * Built from both lists; it is also told which position is selected so it can mark that row.
	 */
	private TimeZoneLvAdapter adapter;// 选择时区的列表适配器
	/**
	 * Stays null until a row is tapped; both back handlers read null as nothing to save, so
	 * leaving without a tap leaves the stored time zone unchanged.
	 */
	private String currentTimeZone = null;// 选择的时区
	/**
	 * Set in initView and read only by the two back handlers to persist the choice.
	 */
	private UserPreference userP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sd_dingshi_timezone_page);
		// initData must run first, because initView passes area and timeZone to the adapter
		// constructor; with the order swapped the adapter would receive null lists.
		initData();
		initView();
	}

	/* 初始化控件 */
	private void initView() {
		// Only the back layout is registered for clicks; the list reports taps through onItemClick
		// instead.
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		lv = (ListView) super.findViewById(R.id.lv);
		adapter = new TimeZoneLvAdapter(this, area, timeZone);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		// Set last in setup; it is only used when the user leaves, which happens through events
		// handled after onCreate returns.
		userP = UserPreference.initInstance(getApplicationContext());
	}

	/**
	 * Loads the strings a1 to a100 into area and t1 to t100 into timeZone in matching order,
	 * giving 100 rows; a row's list index is the resource suffix minus one, so a5 and t5 both sit
	 * at index 4. Adding an entry to only one list shifts every later pairing, and a shorter
	 * timeZone would make timeZone.get throw for the last rows.
	 */
	private void initData() {
		area = new ArrayList<String>();
		area.add(getResources().getString(R.string.a1));
		area.add(getResources().getString(R.string.a2));
		area.add(getResources().getString(R.string.a3));
		area.add(getResources().getString(R.string.a4));
		area.add(getResources().getString(R.string.a5));
		area.add(getResources().getString(R.string.a6));
		area.add(getResources().getString(R.string.a7));
		area.add(getResources().getString(R.string.a8));
		area.add(getResources().getString(R.string.a9));

		area.add(getResources().getString(R.string.a10));
		area.add(getResources().getString(R.string.a11));
		area.add(getResources().getString(R.string.a12));
		area.add(getResources().getString(R.string.a13));
		area.add(getResources().getString(R.string.a14));
		area.add(getResources().getString(R.string.a15));
		area.add(getResources().getString(R.string.a16));
		area.add(getResources().getString(R.string.a17));
		area.add(getResources().getString(R.string.a18));
		area.add(getResources().getString(R.string.a19));

		area.add(getResources().getString(R.string.a20));
		area.add(getResources().getString(R.string.a21));
		area.add(getResources().getString(R.string.a22));
		area.add(getResources().getString(R.string.a23));
		area.add(getResources().getString(R.string.a24));
		area.add(getResources().getString(R.string.a25));
		area.add(getResources().getString(R.string.a26));
		area.add(getResources().getString(R.string.a27));
		area.add(getResources().getString(R.string.a28));
		area.add(getResources().getString(R.string.a29));

		area.add(getResources().getString(R.string.a30));
		area.add(getResources().getString(R.string.a31));
		area.add(getResources().getString(R.string.a32));
		area.add(getResources().getString(R.string.a33));
		area.add(getResources().getString(R.string.a34));
		area.add(getResources().getString(R.string.a35));
		area.add(getResources().getString(R.string.a36));
		area.add(getResources().getString(R.string.a37));
		area.add(getResources().getString(R.string.a38));
		area.add(getResources().getString(R.string.a39));

		area.add(getResources().getString(R.string.a40));
		area.add(getResources().getString(R.string.a41));
		area.add(getResources().getString(R.string.a42));
		area.add(getResources().getString(R.string.a43));
		area.add(getResources().getString(R.string.a44));
		area.add(getResources().getString(R.string.a45));
		area.add(getResources().getString(R.string.a46));
		area.add(getResources().getString(R.string.a47));
		area.add(getResources().getString(R.string.a48));
		area.add(getResources().getString(R.string.a49));

		area.add(getResources().getString(R.string.a50));
		area.add(getResources().getString(R.string.a51));
		area.add(getResources().getString(R.string.a52));
		area.add(getResources().getString(R.string.a53));
		area.add(getResources().getString(R.string.a54));
		area.add(getResources().getString(R.string.a55));
		area.add(getResources().getString(R.string.a56));
		area.add(getResources().getString(R.string.a57));
		area.add(getResources().getString(R.string.a58));
		area.add(getResources().getString(R.string.a59));

		area.add(getResources().getString(R.string.a60));
		area.add(getResources().getString(R.string.a61));
		area.add(getResources().getString(R.string.a62));
		area.add(getResources().getString(R.string.a63));
		area.add(getResources().getString(R.string.a64));
		area.add(getResources().getString(R.string.a65));
		area.add(getResources().getString(R.string.a66));
		area.add(getResources().getString(R.string.a67));
		area.add(getResources().getString(R.string.a68));
		area.add(getResources().getString(R.string.a69));

		area.add(getResources().getString(R.string.a70));
		area.add(getResources().getString(R.string.a71));
		area.add(getResources().getString(R.string.a72));
		area.add(getResources().getString(R.string.a73));
		area.add(getResources().getString(R.string.a74));
		area.add(getResources().getString(R.string.a75));
		area.add(getResources().getString(R.string.a76));
		area.add(getResources().getString(R.string.a77));
		area.add(getResources().getString(R.string.a78));
		area.add(getResources().getString(R.string.a79));

		area.add(getResources().getString(R.string.a80));
		area.add(getResources().getString(R.string.a81));
		area.add(getResources().getString(R.string.a82));
		area.add(getResources().getString(R.string.a83));
		area.add(getResources().getString(R.string.a84));
		area.add(getResources().getString(R.string.a85));
		area.add(getResources().getString(R.string.a86));
		area.add(getResources().getString(R.string.a87));
		area.add(getResources().getString(R.string.a88));
		area.add(getResources().getString(R.string.a89));

		area.add(getResources().getString(R.string.a90));
		area.add(getResources().getString(R.string.a91));
		area.add(getResources().getString(R.string.a92));
		area.add(getResources().getString(R.string.a93));
		area.add(getResources().getString(R.string.a94));
		area.add(getResources().getString(R.string.a95));
		area.add(getResources().getString(R.string.a96));
		area.add(getResources().getString(R.string.a97));
		area.add(getResources().getString(R.string.a98));
		area.add(getResources().getString(R.string.a99));

		// a100 closes the area list at 100 entries, indexes 0 to 99.
		area.add(getResources().getString(R.string.a100));

		// Filled in the same order as area so index i of both lists refers to one row.
		timeZone = new ArrayList<String>();
		timeZone.add(getResources().getString(R.string.t1));
		timeZone.add(getResources().getString(R.string.t2));
		timeZone.add(getResources().getString(R.string.t3));
		timeZone.add(getResources().getString(R.string.t4));
		timeZone.add(getResources().getString(R.string.t5));
		timeZone.add(getResources().getString(R.string.t6));
		timeZone.add(getResources().getString(R.string.t7));
		timeZone.add(getResources().getString(R.string.t8));
		timeZone.add(getResources().getString(R.string.t9));

		timeZone.add(getResources().getString(R.string.t10));
		timeZone.add(getResources().getString(R.string.t11));
		timeZone.add(getResources().getString(R.string.t12));
		timeZone.add(getResources().getString(R.string.t13));
		timeZone.add(getResources().getString(R.string.t14));
		timeZone.add(getResources().getString(R.string.t15));
		timeZone.add(getResources().getString(R.string.t16));
		timeZone.add(getResources().getString(R.string.t17));
		timeZone.add(getResources().getString(R.string.t18));
		timeZone.add(getResources().getString(R.string.t19));

		timeZone.add(getResources().getString(R.string.t20));
		timeZone.add(getResources().getString(R.string.t21));
		timeZone.add(getResources().getString(R.string.t22));
		timeZone.add(getResources().getString(R.string.t23));
		timeZone.add(getResources().getString(R.string.t24));
		timeZone.add(getResources().getString(R.string.t25));
		timeZone.add(getResources().getString(R.string.t26));
		timeZone.add(getResources().getString(R.string.t27));
		timeZone.add(getResources().getString(R.string.t28));
		timeZone.add(getResources().getString(R.string.t29));

		timeZone.add(getResources().getString(R.string.t30));
		timeZone.add(getResources().getString(R.string.t31));
		timeZone.add(getResources().getString(R.string.t32));
		timeZone.add(getResources().getString(R.string.t33));
		timeZone.add(getResources().getString(R.string.t34));
		timeZone.add(getResources().getString(R.string.t35));
		timeZone.add(getResources().getString(R.string.t36));
		timeZone.add(getResources().getString(R.string.t37));
		timeZone.add(getResources().getString(R.string.t38));
		timeZone.add(getResources().getString(R.string.t39));

		timeZone.add(getResources().getString(R.string.t40));
		timeZone.add(getResources().getString(R.string.t41));
		timeZone.add(getResources().getString(R.string.t42));
		timeZone.add(getResources().getString(R.string.t43));
		timeZone.add(getResources().getString(R.string.t44));
		timeZone.add(getResources().getString(R.string.t45));
		timeZone.add(getResources().getString(R.string.t46));
		timeZone.add(getResources().getString(R.string.t47));
		timeZone.add(getResources().getString(R.string.t48));
		timeZone.add(getResources().getString(R.string.t49));

		timeZone.add(getResources().getString(R.string.t50));
		timeZone.add(getResources().getString(R.string.t51));
		timeZone.add(getResources().getString(R.string.t52));
		timeZone.add(getResources().getString(R.string.t53));
		timeZone.add(getResources().getString(R.string.t54));
		timeZone.add(getResources().getString(R.string.t55));
		timeZone.add(getResources().getString(R.string.t56));
		timeZone.add(getResources().getString(R.string.t57));
		timeZone.add(getResources().getString(R.string.t58));
		timeZone.add(getResources().getString(R.string.t59));

		timeZone.add(getResources().getString(R.string.t60));
		timeZone.add(getResources().getString(R.string.t61));
		timeZone.add(getResources().getString(R.string.t62));
		timeZone.add(getResources().getString(R.string.t63));
		timeZone.add(getResources().getString(R.string.t64));
		timeZone.add(getResources().getString(R.string.t65));
		timeZone.add(getResources().getString(R.string.t66));
		timeZone.add(getResources().getString(R.string.t67));
		timeZone.add(getResources().getString(R.string.t68));
		timeZone.add(getResources().getString(R.string.t69));

		timeZone.add(getResources().getString(R.string.t70));
		timeZone.add(getResources().getString(R.string.t71));
		timeZone.add(getResources().getString(R.string.t72));
		timeZone.add(getResources().getString(R.string.t73));
		timeZone.add(getResources().getString(R.string.t74));
		timeZone.add(getResources().getString(R.string.t75));
		timeZone.add(getResources().getString(R.string.t76));
		timeZone.add(getResources().getString(R.string.t77));
		timeZone.add(getResources().getString(R.string.t78));
		timeZone.add(getResources().getString(R.string.t79));

		timeZone.add(getResources().getString(R.string.t80));
		timeZone.add(getResources().getString(R.string.t81));
		timeZone.add(getResources().getString(R.string.t82));
		timeZone.add(getResources().getString(R.string.t83));
		timeZone.add(getResources().getString(R.string.t84));
		timeZone.add(getResources().getString(R.string.t85));
		timeZone.add(getResources().getString(R.string.t86));
		timeZone.add(getResources().getString(R.string.t87));
		timeZone.add(getResources().getString(R.string.t88));
		timeZone.add(getResources().getString(R.string.t89));

		timeZone.add(getResources().getString(R.string.t90));
		timeZone.add(getResources().getString(R.string.t91));
		timeZone.add(getResources().getString(R.string.t92));
		timeZone.add(getResources().getString(R.string.t93));
		timeZone.add(getResources().getString(R.string.t94));
		timeZone.add(getResources().getString(R.string.t95));
		timeZone.add(getResources().getString(R.string.t96));
		timeZone.add(getResources().getString(R.string.t97));
		timeZone.add(getResources().getString(R.string.t98));
		timeZone.add(getResources().getString(R.string.t99));

		// t100 ends the list at index 99, matching a100 in area.
		timeZone.add(getResources().getString(R.string.t100));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			// Saves only when a row was tapped; otherwise the stored value is left as it was.
			if (currentTimeZone != null) {
				userP.setTimeZone(currentTimeZone);
			}
			// overridePendingTransition is called right after finish so the exit uses these
			// animations instead of the default one.
			finish();
			// Build.VERSION.SDK is a string, so it is parsed to an int; the animation is set only
			// above API level 5, e.g. "8" parses to 8 and the animation runs, while "5" skips it.
			if (Integer.valueOf(Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
			break;
		}
	}

	/**
	 * Builds the text to save as the area, a space, then the time zone at the tapped position,
	 * e.g. the first row gives the a1 string, a space and the t1 string. Each tap overwrites the
	 * previous text, so only the last tap is saved; the adapter is then given the position and
	 * redrawn to mark that row.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		currentTimeZone = area.get(position) + " " + timeZone.get(position);
		adapter.setCurrentPosition(position);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 监听实体键盘的返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same save-then-finish steps as the back layout, with the chosen text also written to the
		// log before saving.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (currentTimeZone != null) {
				Logger.d(currentTimeZone);
				userP.setTimeZone(currentTimeZone);
			}
			finish();
			if (Integer.valueOf(Build.VERSION.SDK) > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}
		// Returns false for every key without calling super, reporting the event as not consumed;
		// for the back key the activity is already finishing by this point.
		return false;
	}

}
