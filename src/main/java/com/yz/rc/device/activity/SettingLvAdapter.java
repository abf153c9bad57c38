/*
 * Shows a list of strings, held by reference, one per row of the sd_setting_lv_item layout.
 * Recycled rows are reused, and each string is written into name_tv.
 */
package com.yz.rc.device.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yz.uh.R;

import java.util.List;

/**
 * 设备设置页的授权用户列表适配器
 */
public class SettingLvAdapter extends BaseAdapter {

	private LayoutInflater listInflater;
	private List<String> list;

	public SettingLvAdapter(Context context, List<String> list) {
		this.list = list;
		listInflater = LayoutInflater.from(context);
	}

	/**
	 * 只替换数据，调用者随后需notifyDataSetChanged
	 */
	public void setlist(List<String> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating with the parent but not attaching honors the row's root layout_width and
		// layout_height.
		View view = convertView != null ? convertView : listInflater.inflate(R.layout.sd_setting_lv_item, parent, false);
		((TextView) view.findViewById(R.id.name_tv)).setText(list.get(position));
		return view;
	}
}
