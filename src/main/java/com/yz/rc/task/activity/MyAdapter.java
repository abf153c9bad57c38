/*
 * Feeds a ListView with one row per Device, showing an icon, the device name and a check box. The
 * constructor stores the list, and init turns each Device into a map with an icon resource under
 * "img" and the name under "title". It then fills the static isSelected map with false for every
 * index. getView reads those maps by position and sets each check box from isSelected. The hosting
 * activity writes isSelected on row clicks and reads it back by the same index, so positions in
 * mData, isSelected and the device list must stay aligned.
 */
package com.yz.rc.task.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.yz.rc.device.activity.Device;
import com.yz.uh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Map<String, Object>> mData;
	/**
	 * Static, so every MyAdapter shares it and each new instance replaces it when init runs.
	 * Activities read it through the class rather than an instance, with keys being row positions
	 * 0 to count-1.
	 */
	public static Map<Integer, Boolean> isSelected;
	private List<Device> deviceList;

	public MyAdapter(Context context,List<Device> deviceList) {
		this.mInflater = LayoutInflater.from(context);
		this.deviceList=deviceList;
		// init has to run here because getCount and getView use mData and isSelected, which stay
		// null until it does.
		init();
	}

	// 根据设备列表生成图标和名称数据，并将所有选择状态置为未选
	private void init() {
		mData = new ArrayList<Map<String, Object>>();
			for(int i=0;i<deviceList.size();i++){
				Map<String, Object> map = new HashMap<String, Object>();
				// The picture number string selects an icon, but numbers and resource names do not
				// line up: "4" gives s2, "22" gives s21 and "23" gives s20. A value with no
				// matching branch, including null, leaves the map without an "img" entry.
				if("1".equals(deviceList.get(i).getPicNum())){
					map.put("img", R.drawable.s1);
				}else if("4".equals(deviceList.get(i).getPicNum())){
					map.put("img", R.drawable.s2);
				}else if("5".equals(deviceList.get(i).getPicNum())){
					map.put("img", R.drawable.s3);
				}else if("6".equals(deviceList.get(i).getPicNum())){
					map.put("img", R.drawable.s4);
				}else if("7".equals(deviceList.get(i).getPicNum())){
					map.put("img", R.drawable.s5);
				}else if("8".equals(deviceList.get(i).getPicNum())){
					map.put("img", R.drawable.s6);
				}else if("9".equals(deviceList.get(i).getPicNum())){
					map.put("img", R.drawable.s7);
				}else if("10".equals(deviceList.get(i).getPicNum())){
					map.put("img", R.drawable.s8);
				}else if("11".equals(deviceList.get(i).getPicNum())){
					map.put("img", R.drawable.s9);
				}else if("12".equals(deviceList.get(i).getPicNum())){
					map.put("img", R.drawable.s10);
				}else if("13".equals(deviceList.get(i).getPicNum())){
					map.put("img", R.drawable.s11);
				}else if("14".equals(deviceList.get(i).getPicNum())){
					map.put("img", R.drawable.s12);
				}else if("15".equals(deviceList.get(i).getPicNum())){
					map.put("img", R.drawable.s13);
				}else if("16".equals(deviceList.get(i).getPicNum())){
					map.put("img", R.drawable.s14);
				}else if("17".equals(deviceList.get(i).getPicNum())){
					map.put("img", R.drawable.s15);
				}else if("18".equals(deviceList.get(i).getPicNum())){
					map.put("img", R.drawable.s16);
				}else if("19".equals(deviceList.get(i).getPicNum())){
					map.put("img", R.drawable.s17);
				}else if("20".equals(deviceList.get(i).getPicNum())){
					map.put("img", R.drawable.s18);
				}else if("21".equals(deviceList.get(i).getPicNum())){
					map.put("img", R.drawable.s19);
				}else if("22".equals(deviceList.get(i).getPicNum())){
					map.put("img", R.drawable.s21);
				}else if("23".equals(deviceList.get(i).getPicNum())){
					map.put("img", R.drawable.s20);
				}else if("24".equals(deviceList.get(i).getPicNum())){
					map.put("img", R.drawable.s22);
				}else if("25".equals(deviceList.get(i).getPicNum())){
					map.put("img", R.drawable.s23);
				}else if("26".equals(deviceList.get(i).getPicNum())){
					map.put("img", R.drawable.s24);
				}else if("27".equals(deviceList.get(i).getPicNum())){
					map.put("img", R.drawable.s25);
				}else if("28".equals(deviceList.get(i).getPicNum())){
					map.put("img", R.drawable.s26);
				}else if("29".equals(deviceList.get(i).getPicNum())){
					map.put("img", R.drawable.s27);
				}else if("30".equals(deviceList.get(i).getPicNum())){
					map.put("img", R.drawable.s28);
				}else if("31".equals(deviceList.get(i).getPicNum())){
					map.put("img", R.drawable.s29);
				}else if("32".equals(deviceList.get(i).getPicNum())){
					map.put("img", R.drawable.s30);
				}else if("33".equals(deviceList.get(i).getPicNum())){
					map.put("img", R.drawable.s31);
				}
				map.put("title", deviceList.get(i).getName());
				// Rows are appended in deviceList order, so row i always describes
				// deviceList.get(i).
				mData.add(map);
			}
			// A fresh map is built, so earlier selections are dropped and every row starts
			// unchecked.
			isSelected = new HashMap<Integer, Boolean>();
			for (int i = 0; i < mData.size(); i++) {
				isSelected.put(i, false);
			}
		}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object or id is exposed; callers identify rows only by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled. A view is inflated only when convertView is null, and its children
		// are cached in a ViewHolder set as the tag, which the activities' click listeners read
		// back.
		ViewHolder holder = null;
		//实例化
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.task_select_device_list_item,
					null);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.cBox = (CheckBox) convertView.findViewById(R.id.cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		System.out.println("*********"+mData);
		Integer img = (Integer) mData.get(position).get("img");
		// A row with no "img" entry gets background resource 0, which clears the background
		// instead of unboxing null.
		holder.img.setBackgroundResource(img != null ? img : 0);
		holder.title.setText(mData.get(position).get("title").toString());
		// The check state is taken from isSelected rather than from the recycled view, so a reused
		// row does not show another row's state. The Boolean is unboxed, so this relies on init
		// having filled every position.
		holder.cBox.setChecked(isSelected.get(position));
		return convertView;
		}
	
	/**
	 * Caches one row's child views so getView and the click listeners avoid repeated findViewById
	 * calls.
	 */
	public final class ViewHolder {
		public ImageView img;
		public TextView title;
		public CheckBox cBox;
		}
}
