/*
 * Shows a fixed ten-row list of diagnosis results, pairing a label string resource with a value
 * read from a ResultBean. The constructor runs init, which gets the inflater and then fills both
 * lists once, so later changes to the bean are not shown unless a new adapter is built. leftList
 * and rightList are index-aligned: getCount uses leftList, and getView reads the same position
 * from both, so any row added to one list must be added to the other at the same index.
 */
package com.yz.rc.diagnosis.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yz.uh.R;

import java.util.ArrayList;
import java.util.List;

public class AllAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater listInflater;

	private String nibianqiFlag = "0";

	private String serverFlag = "0";

	public int currentPosition = -1;
	List<String> leftList = null;
	List<String> rightList = null;

	private ResultBean resultBean;

	public AllAdapter(Context context, ResultBean resultBean) {
		super();
		this.context = context;
		this.resultBean = resultBean;
		init();
	}

	/**
	 * Returns the list field itself rather than a copy, so changes made through it show in rows
	 * drawn afterwards.
	 */
	public List<String> getRightList() {
		return rightList;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	private void init() {
		listInflater = LayoutInflater.from(context);
		getAllData();
	}

	@Override
	public int getCount() {

		return leftList.size();
	}

	@Override
	public Object getItem(int position) {
		return leftList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;

		view = listInflater.inflate(
				R.layout.diagnosis_page_all_result_expand_lv_child_item, null);

		TextView tv = (TextView) view.findViewById(R.id.item_name);
		TextView tv1 = (TextView) view.findViewById(R.id.item_detail);
		tv.setText(leftList.get(position));
		tv1.setText(rightList.get(position));
		return view;
	}

	/**
	 * Labels and values are added in the same order, and the labels go from resource lv_9 straight
	 * to lv_11 for the tenth row. Each value falls back to N/A when the bean returns null, so each
	 * of the ten getters adds exactly one entry and both lists stay the same length.
	 */
	private void getAllData() {

		leftList = new ArrayList<String>();
		leftList.add(context
				.getResources()
				.getString(R.string.diagnosis_page_result_all_lv_1_tv));
		leftList.add(context
				.getString(R.string.diagnosis_page_result_all_lv_2_tv));
		leftList.add(context
				.getString(R.string.diagnosis_page_result_all_lv_3_tv));
		leftList.add(context
				.getString(R.string.diagnosis_page_result_all_lv_4_tv));
		leftList.add(context
				.getString(R.string.diagnosis_page_result_all_lv_5_tv));
		leftList.add(context
				.getString(R.string.diagnosis_page_result_all_lv_6_tv));
		leftList.add(context
				.getString(R.string.diagnosis_page_result_all_lv_7_tv));
		leftList.add(context
				.getString(R.string.diagnosis_page_result_all_lv_8_tv));
		leftList.add(context
				.getString(R.string.diagnosis_page_result_all_lv_9_tv));
		leftList.add(context
				.getString(R.string.diagnosis_page_result_all_lv_11_tv));

		rightList = new ArrayList<String>();
		if (resultBean.getGateWaySn() == null) {
			rightList.add("N/A");
		} else {
			rightList.add(resultBean.getGateWaySn());
		}

		if (resultBean.getSsid() == null) {

			rightList.add("N/A");
		} else {
			rightList.add(resultBean.getSsid());
		}

		if (resultBean.getInvertorIp() == null) {
			rightList.add("N/A");
		} else {
			rightList.add(resultBean.getInvertorIp());
		}

		if (resultBean.getInvertorMac() == null) {
			rightList.add("N/A");
		} else {
			rightList.add(resultBean.getInvertorMac());
		}

		if (resultBean.getNoLineMode() == null) {
			rightList.add("N/A");
		} else {
			rightList.add(resultBean.getNoLineMode());
		}

		if (resultBean.getWifiSsid() == null) {
			rightList.add("N/A");
		} else {
			rightList.add(resultBean.getWifiSsid());
		}

		// The strength is shown with a percent sign appended, so a value of 72 displays as 72%.
		if (resultBean.getWifiStrength() == null) {
			rightList.add("N/A");
		} else {
			rightList.add(resultBean.getWifiStrength() + "%");
		}

		// The MAC must have at least 12 characters, or substring throws
		// StringIndexOutOfBoundsException; any characters after the twelfth are dropped. For
		// example AABBCCDDEEFF becomes AA:BB:CC:DD:EE:FF.
		if (resultBean.getWifiMac() == null) {
			rightList.add("N/A");
		} else {
			// MAC 地址按每两位插入冒号
			rightList.add(resultBean.getWifiMac().substring(0, 2) + ":" + resultBean.getWifiMac().substring(2, 4) + ":"
					+ resultBean.getWifiMac().substring(4, 6) + ":" + resultBean.getWifiMac().substring(6, 8) + ":"
					+ resultBean.getWifiMac().substring(8, 10) + ":" + resultBean.getWifiMac().substring(10, 12));
		}

		if (resultBean.getWifiIp() == null) {
			rightList.add("N/A");
		} else {
			rightList.add(resultBean.getWifiIp());
		}

		if (resultBean.getServerConnect() == null) {
			rightList.add("N/A");

			System.out.println("BU KE LIAN JIE");
		} else {
			System.out.println("BU KE LIAN JIE" + resultBean.getServerConnect());
			rightList.add(resultBean.getServerConnect());

		}

	}

}
