/*
 * Adapts two parallel string lists to rows of the time_zone_lv_item layout, one area and one time
 * zone per row. A marker shows only on the row equal to currentPosition. The row count follows
 * area, so timeZone needs at least as many entries.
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
 * 时区列表适配器：每行是地区和时区，选中的行显示左侧标记
 */
public class TimeZoneLvAdapter extends BaseAdapter {

	private LayoutInflater listInflater;
	private List<String> area, timeZone;
	private int currentPosition = -1;// -1表示没有选中行

	public TimeZoneLvAdapter(Context context, List<String> area, List<String> timeZone) {
		this.area = area;
		this.timeZone = timeZone;
		listInflater = LayoutInflater.from(context);
	}

	/**
	 * Only stores the index; the list changes after the caller calls notifyDataSetChanged.
	 */
	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	@Override
	public int getCount() {
		return area.size();
	}

	@Override
	public Object getItem(int position) {
		return area.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : listInflater.inflate(R.layout.time_zone_lv_item, parent, false);
		((TextView) view.findViewById(R.id.area_tv)).setText(area.get(position));
		((TextView) view.findViewById(R.id.time_zone_tv)).setText(timeZone.get(position));
		// Set on every bind so recycled rows drop an old marker. INVISIBLE keeps the marker's
		// space, so the text does not shift.
		view.findViewById(R.id.left_tv).setVisibility(currentPosition == position ? View.VISIBLE : View.INVISIBLE);
		return view;
	}
}
