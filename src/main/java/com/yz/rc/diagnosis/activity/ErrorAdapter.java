/*
 * Turns a list of numeric state codes, held as strings, into diagnosis rows. The constructor runs
 * init, which gets the inflater and builds the three lists once, and getView then reads them by
 * row position. Rows follow the order of stateCodeList, so a code listed twice gives two identical
 * rows. The icon colour groups the codes: yellow for 1 and 2, red for 5, 10, 11, 12 and 13, blue
 * for 14, the zise drawable for 4, 8 and 9, and green for 16.
 */
package com.yz.rc.diagnosis.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yz.uh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one row per state code, with an icon, a title and a detail. It keeps ivList, upList and
 * downList index-aligned. Codes that are not recognised add nothing to these lists, and getCount
 * does not count them.
 */
public class ErrorAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater listInflater;

	private List<String> stateCodeList;

	public int currentPosition = -1;
	List<Integer> ivList = new ArrayList<Integer>();
	List<String> upList = new ArrayList<String>();
	List<String> downList = new ArrayList<String>();

	public ResultBean resultBean;

	public ErrorAdapter(Context context, List<String> stateCodeList, ResultBean resultBean) {
		super();
		this.context = context;
		this.stateCodeList = stateCodeList;
		this.resultBean = resultBean;
		init();
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	/**
	 * Returns the list field itself rather than a copy.
	 */
	public List<String> getUpList() {
		return upList;
	}

	private void init() {
		listInflater = LayoutInflater.from(context);
		getErrorDataByStateCode();
	}

	@Override
	public int getCount() {

		// The count comes from the built lists, so unknown codes produce no rows.
		return ivList.size();
	}

	@Override
	public Object getItem(int position) {
		// Indexes stateCodeList directly, not the built row lists.
		return stateCodeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;

		view = listInflater.inflate(R.layout.diagnosis_page_error_expand_lv_child_item, null);

		ImageView iv = (ImageView) view.findViewById(R.id.img);
		TextView tv = (TextView) view.findViewById(R.id.item_name);
		TextView tv1 = (TextView) view.findViewById(R.id.item_detail);

		// When the lists are empty, getCount is 0, so this guard only matters if getView is called
		// anyway; the row then comes back inflated but blank.
		if (ivList.size() > 0) {
			// The title is compared with this exact English text after resource lookup, so it can
			// only match when the active language resolves one of the title strings to it. A
			// matching row is returned as the alternate layout, with nothing filled in by this
			// method.
			if (upList.get(position).equals("Abnormal connection to server. Weak RSSI")) {
				view = listInflater.inflate(R.layout.diagnosis_page_error_expand_lv_child_item_1, null);
			} else {
				iv.setImageResource(ivList.get(position));
				tv.setText(upList.get(position));
				tv1.setText(downList.get(position));
			}
		}

		return view;
	}

	private void getErrorDataByStateCode() {

		// Clearing first keeps the three lists aligned if the build runs again.
		ivList.clear();
		upList.clear();
		downList.clear();
		// Codes are matched by exact string equality, so variants such as 01 or a padded 1 are
		// skipped. A null entry in stateCodeList makes equals throw NullPointerException.
		if (stateCodeList.size() > 0) {
			for (int i = 0; i < stateCodeList.size(); i++) {
				if (stateCodeList.get(i).equals("1")) {
					ivList.add(R.drawable.diagnosis_state_yellow);
					upList.add(context.getResources().getString(R.string.diagnosis_page_result_guzhang_connect_tv));
					downList.add(context.getResources().getString(R.string.diagnosis_page_result_guzhang_connect_1_tv));
				} else if (stateCodeList.get(i).equals("5")) {
					ivList.add(R.drawable.diagnosis_state_red);
					upList.add(context.getResources().getString(R.string.diagnosis_page_result_guzhang_ap_tv));
					downList.add(context.getResources().getString(R.string.diagnosis_page_result_guzhang_ap_1_tv));
				} else if (stateCodeList.get(i).equals("12")) {
					ivList.add(R.drawable.diagnosis_state_red);
					upList.add(context.getResources().getString(R.string.diagnosis_page_result_guzhang_sta_ip_tv));
					downList.add(context.getResources().getString(R.string.diagnosis_page_result_guzhang_ip_tv));

				} else if (stateCodeList.get(i).equals("13")) {
					ivList.add(R.drawable.diagnosis_state_red);
					upList.add(context.getResources().getString(R.string.diagnosis_page_result_guzhang_ap_ip_tv));
					downList.add(context.getResources().getString(R.string.diagnosis_page_result_guzhang_ap_ip_2_tv));

				} else if (stateCodeList.get(i).equals("10")) {
					ivList.add(R.drawable.diagnosis_state_red);
					upList.add(context.getResources().getString(R.string.diagnosis_page_result_guzhang_wifi_title_tv));
					downList.add(context.getResources().getString(R.string.diagnosis_page_result_guzhang_wifi_1_tv));

				} else if (stateCodeList.get(i).equals("11")) {
					ivList.add(R.drawable.diagnosis_state_red);
					upList.add(context.getResources().getString(R.string.diagnosis_page_result_guzhang_strength_title_tv));
					// The detail appends the bean's Wi-Fi strength and a percent sign, so a
					// strength of 35 gives the detail text followed by 35%. The value is read when
					// the list is built.
					downList.add(
							context.getResources().getString(R.string.diagnosis_page_result_guzhang_strength_1_tv) + resultBean.getWifiStrength() + "%");

				} else if (stateCodeList.get(i).equals("14")) {
					ivList.add(R.drawable.diagnosis_state_blue);
					upList.add(context.getResources().getString(R.string.diagnosis_page_result_guzhang_talk_title_tv));
					downList.add(context.getResources().getString(R.string.diagnosis_page_result_guzhang_talk_1_tv));

				} else if (stateCodeList.get(i).equals("4")) {
					ivList.add(R.drawable.diagnosis_state_zise);
					// Codes 4 and 8 share this detail string and differ only in their title.
					upList.add(context.getResources().getString(R.string.diagnosis_page_result_guzhang_server_connect_hasline_1_tv));
					downList.add(context.getResources().getString(R.string.diagnosis_page_result_guzhang_server_connect_title_des_tv));

				} else if (stateCodeList.get(i).equals("8")) {
					ivList.add(R.drawable.diagnosis_state_zise);
					upList.add(context.getResources().getString(R.string.diagnosis_page_result_guzhang_server_connect_noline_1_tv));
					downList.add(context.getResources().getString(R.string.diagnosis_page_result_guzhang_server_connect_title_des_tv));

				} else if (stateCodeList.get(i).equals("9")) {
					ivList.add(R.drawable.diagnosis_state_zise);
					upList.add(context.getResources().getString(R.string.diagnosis_page_result_guzhang_server_connect_10_tv));
					downList.add(context.getResources().getString(R.string.diagnosis_page_result_guzhang_server_connect_strength_weak_1_tv));

				} else if (stateCodeList.get(i).equals("16")) {
					ivList.add(R.drawable.diagnosis_state_green);
					upList.add(context.getResources().getString(R.string.diagnosis_page_result_guzhang_internet_connect_title_tv));
					downList.add(context.getResources().getString(R.string.diagnosis_page_result_guzhang_internet_connect_des_tv));

				} else if (stateCodeList.get(i).equals("2")) {
					ivList.add(R.drawable.diagnosis_state_yellow);
					upList.add(context.getResources().getString(R.string.diagnosis_page_result_guzhang_connect_error_title_tv));
					downList.add(context.getResources().getString(R.string.diagnosis_page_result_guzhang_connect_error_des_tv));

				}
			}
			System.out.println("wei" + upList.size());
		}
	}

}
