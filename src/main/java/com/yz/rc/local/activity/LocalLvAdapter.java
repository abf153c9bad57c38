/*
 * Builds the rows of a multi-select device list. From a list of ScanBean objects it derives a
 * drawable resource and a title for each device, stores them as maps in mData, and binds them to
 * inflated rows that hold an image, a text and a checkbox. Each row's checkbox state lives in the
 * static isSelected map, keyed by row index, which init resets to false for every device whenever
 * a list is supplied. Code outside the adapter reads and writes that map directly, so its state is
 * shared rather than owned by one adapter instance.
 */
package com.yz.rc.local.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.yz.uh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalLvAdapter extends BaseAdapter {
	/**
	 * Static, so one selection map is shared by all adapters; init replaces it, so supplying a new
	 * device list drops earlier selections.
	 */
	public static Map<Integer, Boolean> isSelected;
	private LayoutInflater mInflater;
	private List<ScanBean> deviceList;
	/**
	 * One map per device, in deviceList order, with "img" holding a drawable id and "title"
	 * holding the display text.
	 */
	private List<Map<String, Object>> mData;

	public LocalLvAdapter(Context context, List<ScanBean> dlist) { 
		mInflater = LayoutInflater.from(context); 
		deviceList = dlist;
		init();
	}
	/**
	 * Swaps in a new list and rebuilds the row data; the caller still has to call
	 * notifyDataSetChanged for the list view to redraw.
	 */
	public void setDeviceList(List<ScanBean> dlist) {
		deviceList = dlist;
		init();
	}
	/**
	 * Rebuilds mData and isSelected from deviceList, which must be non-null.
	 */
	private void init() {
		mData = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < deviceList.size(); ++i) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Image indices "1" to "31" select drawables s1 to s31; any other value, null
			// included, puts no "img" entry.
			if ("1".equals(deviceList.get(i).getImgIndex()))
				map.put("img", R.drawable.s1);
			else if ("2".equals(deviceList.get(i).getImgIndex()))
				map.put("img", R.drawable.s2);
			else if ("3".equals(deviceList.get(i).getImgIndex()))
				map.put("img", R.drawable.s3);
			else if ("4".equals(deviceList.get(i).getImgIndex()))
				map.put("img", R.drawable.s4);
			else if ("5".equals(deviceList.get(i).getImgIndex()))
				map.put("img", R.drawable.s5);
			else if ("6".equals(deviceList.get(i).getImgIndex()))
				map.put("img", R.drawable.s6);
			else if ("7".equals(deviceList.get(i).getImgIndex()))
				map.put("img", R.drawable.s7);
			else if ("8".equals(deviceList.get(i).getImgIndex()))
				map.put("img", R.drawable.s8);
			else if ("9".equals(deviceList.get(i).getImgIndex()))
				map.put("img", R.drawable.s9);
			else if ("10".equals(deviceList.get(i).getImgIndex()))
				map.put("img", R.drawable.s10);
			else if ("11".equals(deviceList.get(i).getImgIndex()))
				map.put("img", R.drawable.s11);
			else if ("12".equals(deviceList.get(i).getImgIndex()))
				map.put("img", R.drawable.s12);
			else if ("13".equals(deviceList.get(i).getImgIndex()))
				map.put("img", R.drawable.s13);
			else if ("14".equals(deviceList.get(i).getImgIndex()))
				map.put("img", R.drawable.s14);
			else if ("15".equals(deviceList.get(i).getImgIndex()))
				map.put("img", R.drawable.s15);
			else if ("16".equals(deviceList.get(i).getImgIndex()))
				map.put("img", R.drawable.s16);
			else if ("17".equals(deviceList.get(i).getImgIndex()))
				map.put("img", R.drawable.s17);
			else if ("18".equals(deviceList.get(i).getImgIndex()))
				map.put("img", R.drawable.s18);
			else if ("19".equals(deviceList.get(i).getImgIndex()))
				map.put("img", R.drawable.s19);
			else if ("20".equals(deviceList.get(i).getImgIndex()))
				map.put("img", R.drawable.s20);
			else if ("21".equals(deviceList.get(i).getImgIndex()))
				map.put("img", R.drawable.s21);
			else if ("22".equals(deviceList.get(i).getImgIndex()))
				map.put("img", R.drawable.s22);
			else if ("23".equals(deviceList.get(i).getImgIndex()))
				map.put("img", R.drawable.s23);
			else if ("24".equals(deviceList.get(i).getImgIndex()))
				map.put("img", R.drawable.s24);
			else if ("25".equals(deviceList.get(i).getImgIndex()))
				map.put("img", R.drawable.s25);
			else if ("26".equals(deviceList.get(i).getImgIndex()))
				map.put("img", R.drawable.s26);
			else if ("27".equals(deviceList.get(i).getImgIndex()))
				map.put("img", R.drawable.s27);
			else if ("28".equals(deviceList.get(i).getImgIndex()))
				map.put("img", R.drawable.s28);
			else if ("29".equals(deviceList.get(i).getImgIndex()))
				map.put("img", R.drawable.s29);
			else if ("30".equals(deviceList.get(i).getImgIndex()))
				map.put("img", R.drawable.s30);
			else if ("31".equals(deviceList.get(i).getImgIndex()))
				map.put("img", R.drawable.s31);
			
			// The title falls back to the serial number when the name is empty or null, e.g. name
			// "" with sn "A1" shows "A1".
			if(!"".equals(deviceList.get(i).getName()) && deviceList.get(i).getName() != null)
				map.put("title", deviceList.get(i).getName());
			else
				map.put("title", deviceList.get(i).getSn());

			mData.add(map);
		}
		// Every row starts unchecked, so isSelected holds one false entry per device under keys 0
		// to size - 1.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < mData.size(); i++) {
			isSelected.put(i, false);
		}
	}

	public int getCount() {

		return mData.size();
	}

	/**
	 * Returns the row's map, not the ScanBean.
	 */
	public Object getItem(int position) {
		return mData.get(position);
	}

	/**
	 * The row index doubles as the item id.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView when one is given and takes its holder from the tag set at inflation;
	 * otherwise it inflates and tags a new row.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.task_select_device_list_item, null);
			holder.img = (ImageView)convertView.findViewById(R.id.img);
			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.cBox = (CheckBox) convertView.findViewById(R.id.cb);
			convertView.setTag(holder);// 绑定ViewHolder对象
		} else {
			holder = (ViewHolder)convertView.getTag();// 取出ViewHolder对象
		} 
		// Every field is rebound on each call because a recycled row still shows the previous
		// row's data; the checkbox reads isSelected, so the map needs an entry for position.
		holder.img.setBackgroundResource((Integer)mData.get(position).get("img"));
		holder.title.setText(mData.get(position).get("title").toString());
		holder.cBox.setChecked(isSelected.get(position));
		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated row; the activity also
	 * takes it from the row tag to toggle the checkbox.
	 */
	public final class ViewHolder {
		public ImageView img;
		public TextView title;
		public CheckBox cBox;
	}
}
