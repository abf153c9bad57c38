/*
 * Backs a multi-select list of repeat-day labels. Each row's checked state lives in the public
 * isSelected map keyed by row index, not in the CheckBox. getView copies the map's value into the
 * recycled CheckBox every time, so a change to the map appears once the list redraws.
 */
package com.yz.rc.task.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.yz.uh.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 重复日期（星期）多选列表适配器
 */
public class RepeatAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<String> list;
	/**
	 * 每行的选中状态，新建时全部未选
	 */
	public Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	public RepeatAdapter(Context context, List<String> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
		// Each index from 0 to size - 1 gets an entry. getView unboxes the entry for its row, so
		// every row that is shown must have one, or unboxing null throws.
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with parent and false keeps the item layout's own params without adding
			// the row to the list.
			convertView = mInflater.inflate(R.layout.task_repeat_list_item, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.cBox = (CheckBox) convertView.findViewById(R.id.cb);
			// 点击事件通过tag拿到这一行的CheckBox
			convertView.setTag(holder);
		} else {
			// A recycled row still carries the previous row's title and check mark, which is why
			// both are set again below.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(list.get(position));
		// Re-applying the stored state here stops a recycled CheckBox from showing another row's
		// check.
		holder.cBox.setChecked(isSelected.get(position));
		return convertView;
	}

	public final class ViewHolder {
		public TextView title;
		public CheckBox cBox;
	}
}
