/*
 * Lists preset durations in minutes and marks one row as selected. currentPosition decides which
 * row shows the left marker. Changing it does not redraw by itself, so callers need
 * notifyDataSetChanged afterwards.
 */
package com.yz.rc.task.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yz.uh.R;

/**
 * 预设时长（分钟）列表适配器，选中的行显示左侧标记
 */
public class TimeLongLvAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private int[] minutes;
	/**
	 * If -1 is left, or any number outside the array, no row shows the marker.
	 */
	private int currentPosition = -1;// -1表示没有选中行

	public TimeLongLvAdapter(Context context, int[] minutes) {
		this.context = context;
		this.minutes = minutes;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Only stores the index; the marker moves on the next getView pass.
	 */
	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	@Override
	public int getCount() {
		return minutes.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the minute value boxed as an Integer.
		return minutes[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each row's text is formatted from common_minute with the value, e.g. 30 fills the
		// resource's placeholder with 30.
		View view = convertView != null ? convertView : mInflater.inflate(R.layout.task_time_long_select_lv_item, parent, false);
		((TextView) view.findViewById(R.id.tv)).setText(context.getString(R.string.common_minute, minutes[position]));
		// INVISIBLE rather than GONE keeps the marker's space, so text lines up whether or not a
		// row is selected.
		view.findViewById(R.id.left_tv).setVisibility(currentPosition == position ? View.VISIBLE : View.INVISIBLE);
		return view;
	}
}
