/*
 * Adapts a list of strings, held by reference, to a ListView with one TextView per row. Changes to
 * the list show only after the caller notifies the adapter.
 */
package com.yz.rc.device.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 能耗页列表适配器，每行一段文字
 */
public class SaveEnergyLvAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	public SaveEnergyLvAdapter(Context context, List<String> list) {
		this.context = context;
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
		// A recycled row is reused as a TextView, and new rows are bare TextViews with default
		// styling. The item id is the position.
		TextView tv = convertView != null ? (TextView) convertView : new TextView(context);
		tv.setText(list.get(position));
		return tv;
	}
}
