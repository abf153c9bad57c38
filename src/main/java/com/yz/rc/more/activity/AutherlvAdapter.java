/*
 * Turns a list of Device objects into one row map each, holding an image resource chosen from the
 * device's picture number, its name and its serial, and shows those rows in a list through a
 * ViewHolder-based adapter. The constructor builds every row once in init, so later changes to the
 * device list do not show until a new adapter is made. Construction also resets the static
 * isSelected map, which other code can read or update to track each row's selection by position.
 */
package com.yz.rc.more.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yz.rc.device.activity.Device;
import com.yz.uh.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutherlvAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Map<String, Object>> mData;
	/**
	 * Static, so it is shared by every instance and replaced each time an adapter is constructed;
	 * keys are row positions 0 to count-1.
	 */
	public static Map<Integer, Boolean> isSelected;
	private final Context mContext;
	private List<Device> deviceList;

	public AutherlvAdapter(Context context,List<Device> deviceList) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.deviceList=deviceList;
		init();
	}
	
	/**
	 * Must run after deviceList is assigned, as the constructor does, because it reads that list.
	 */
	private void init() {
		mData = new ArrayList<Map<String, Object>>();
		for(int i=0;i<deviceList.size();i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			// Picture numbers are compared as strings: "1" maps to s1, and "4" through "33" map to
			// s2 onwards, except that "22" gives s21 and "23" gives s20. Any other value,
			// including "2", "3" or null, leaves the row without an "img" key.
			if("1".equals(deviceList.get(i).getPicNum()))
			{
				map.put("img", R.drawable.s1);
			}else if("4".equals(deviceList.get(i).getPicNum()))
			{
				map.put("img", R.drawable.s2);
			}else if("5".equals(deviceList.get(i).getPicNum()))
			{
				map.put("img", R.drawable.s3);
			}else if("6".equals(deviceList.get(i).getPicNum()))
			{
				map.put("img", R.drawable.s4);
			}else if("7".equals(deviceList.get(i).getPicNum()))
			{
				map.put("img", R.drawable.s5);
			}else if("8".equals(deviceList.get(i).getPicNum()))
			{
				map.put("img", R.drawable.s6);
			}else if("9".equals(deviceList.get(i).getPicNum()))
			{
				map.put("img", R.drawable.s7);
			}else if("10".equals(deviceList.get(i).getPicNum()))
			{
				map.put("img", R.drawable.s8);
			}else if("11".equals(deviceList.get(i).getPicNum()))
			{
				map.put("img", R.drawable.s9);
			}else if("12".equals(deviceList.get(i).getPicNum()))
			{
				map.put("img", R.drawable.s10);
			}else if("13".equals(deviceList.get(i).getPicNum()))
			{
				map.put("img", R.drawable.s11);
			}else if("14".equals(deviceList.get(i).getPicNum()))
			{
				map.put("img", R.drawable.s12);
			}else if("15".equals(deviceList.get(i).getPicNum()))
			{
				map.put("img", R.drawable.s13);
			}else if("16".equals(deviceList.get(i).getPicNum()))
			{
				map.put("img", R.drawable.s14);
			}else if("17".equals(deviceList.get(i).getPicNum()))
			{
				map.put("img", R.drawable.s15);
			}else if("18".equals(deviceList.get(i).getPicNum()))
			{
				map.put("img", R.drawable.s16);
			}else if("19".equals(deviceList.get(i).getPicNum()))
			{
				map.put("img", R.drawable.s17);
			}else if("20".equals(deviceList.get(i).getPicNum()))
			{
				map.put("img", R.drawable.s18);
			}else if("21".equals(deviceList.get(i).getPicNum()))
			{
				map.put("img", R.drawable.s19);
			}else if("22".equals(deviceList.get(i).getPicNum()))
			{
				map.put("img", R.drawable.s21);
			}else if("23".equals(deviceList.get(i).getPicNum()))
			{
				map.put("img", R.drawable.s20);
			}else if("24".equals(deviceList.get(i).getPicNum()))
			{
				map.put("img", R.drawable.s22);
			}else if("25".equals(deviceList.get(i).getPicNum()))
			{
				map.put("img", R.drawable.s23);
			}else if("26".equals(deviceList.get(i).getPicNum()))
			{
				map.put("img", R.drawable.s24);
			}else if("27".equals(deviceList.get(i).getPicNum()))
			{
				map.put("img", R.drawable.s25);
			}else if("28".equals(deviceList.get(i).getPicNum()))
			{
				map.put("img", R.drawable.s26);
			}else if("29".equals(deviceList.get(i).getPicNum()))
			{
				map.put("img", R.drawable.s27);
			}else if("30".equals(deviceList.get(i).getPicNum()))
			{
				map.put("img", R.drawable.s28);
			}else if("31".equals(deviceList.get(i).getPicNum()))
			{
				map.put("img", R.drawable.s29);
			}else if("32".equals(deviceList.get(i).getPicNum()))
			{
				map.put("img", R.drawable.s30);
			}else if("33".equals(deviceList.get(i).getPicNum()))
			{
				map.put("img", R.drawable.s31);
			}
			//获取名称，通过属性名
			map.put("title", deviceList.get(i).getName());
			//获取序列号
			map.put("sn", deviceList.get(i).getSn());
			// A row's index in mData always equals its device's index in deviceList.
			mData.add(map);
		}
		
		// Every row starts unselected; an empty device list gives an empty map.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < mData.size(); i++) {
			isSelected.put(i, false);
		}
	}

	/**
	 * get number of rows
	 */
	@Override
	public int getCount() {
		// The count comes from the rows built in init, not from the current device list.
		return mData.size();
	}

	/**
	 * get data row item
	 */
	@Override
	public Object getItem(int position) {
		// Always null, so callers must look up the device by position in their own list.
		return null;
	}

	/**
	 * get row id
	 */
	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * get row view
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated and looked up only for a new row; a recycled row already carries its
		// holder as its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.more_auther_device_list_item, null);
			
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.sn = (TextView) convertView.findViewById(R.id.sn);
			/**
			 * set tag for view
			 */
			convertView.setTag(holder);

		} else {
			/**
			 * reuse the recycled view
			 */
			holder = (ViewHolder) convertView.getTag();
		}

		/**
		 * every value show
		 */
		Object img = mData.get(position).get("img");
		// A row with no "img" key passes 0, which clears any background left on a recycled view.
		holder.img.setBackgroundResource(img != null ? (Integer) img : 0);
		holder.title.setText(mData.get(position).get("title").toString());
		// The serial is shown after the localized adapter_serials text, so a serial "A1" appears
		// as that text followed by "A1".
		holder.sn.setText(mContext.getString(R.string.adapter_serials)+mData.get(position).get("sn").toString());
		return convertView;

	}

	/** 
	 * define a ViewHolder class
	 */
	public final class ViewHolder {
		/**
		 * Cached child views of one inflated row, filled once and reused whenever the row is
		 * recycled.
		 */
		public ImageView img;
		public TextView title, sn;
	}

}
