/*
 * Supplies the rows of a Wi-Fi network list, where each row shows a network's SSID, an icon picked
 * from its signal strength string and open flag, and a left marker. The marker shows only on the
 * row whose index equals currentPosition. The list and the marked index come from the constructor
 * and the two setters. getView reads both afresh on every call, so changes appear once the list
 * view next asks for its rows.
 */
package com.yz.rc.config.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yz.uh.R;

import java.util.List;

public class WifiLvAdapter extends BaseAdapter {
	// 填充数据的list
	private List<WifiBean> wifiBeanList;

	// 用来导入布局
	private LayoutInflater listInflater;
	/**
	 * Index of the marked row; -1 matches no position, since positions start at 0, so no marker
	 * shows until setCurrentPosition is called.
	 */
	public int currentPosition = -1;

	private Context context;

	public WifiLvAdapter(Context context, List<WifiBean> wifiBeanList) {
		this.context = context;
		this.wifiBeanList = wifiBeanList;
		init();
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	public void setWifiBeanList(List<WifiBean> wifiBeanList) {
		// Only swaps the reference; rows change when the list view next calls getCount and
		// getView, for example after notifyDataSetChanged.
		this.wifiBeanList = wifiBeanList;
	}

	private void init() {
		// Runs from the constructor, so the inflater exists before any getView call uses it.
		listInflater = LayoutInflater.from(context);
	}

	// 获得长度，也就是数据源的长度，有多少数据便有多少项
	@Override
	public int getCount() {
		return wifiBeanList.size();
	}

	// 获得数据源中的某条数据
	@Override
	public Object getItem(int position) {
		return wifiBeanList.get(position);
	}

	// 获得某项id，这里直接用位置
	@Override
	public long getItemId(int position) {
		return position;
	}

	// 获得某项view
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call and convertView is ignored, so nothing carries
		// over from a previously shown row.
		View view = listInflater.inflate(R.layout.config_wifi_bean_lv_item,
				null);
		TextView leftTv = (TextView) view.findViewById(R.id.left_tv);
		TextView tv = (TextView) view.findViewById(R.id.tv);
		ImageView iv = (ImageView) view.findViewById(R.id.iv);
		tv.setText(wifiBeanList.get(position).getSsid());

		// An empty strength string clears the icon; otherwise the string is parsed as an integer
		// and sorted into one of five icon levels.
		if (!"".equals(wifiBeanList.get(position).getStrength())) {
			int strength = Integer.parseInt(wifiBeanList.get(position)
					.getStrength());
			// 开放网络（或未知）显示普通图标，加密网络显示带锁图标
			if ("YES".equals(wifiBeanList.get(position).getIsOpen())
					|| wifiBeanList.get(position).getIsOpen() == null) {
				// A "YES" or null open flag selects the plain icons, and any other value the lock
				// icons. Exactly 0 is tested first, so it gets the 0 icon rather than the 100 one.
				// Example: "-60" parses to -60, fails the 0 test and the -100 < s <= -75 test, and
				// lands in -75 < s <= -50, the 50 icon.
				if (strength == 0) {
					iv.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.config_page_wifi_bean_lv_wifi_strength_0));
				} else if (strength <= -75 && strength > -100) {
					iv.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.config_page_wifi_bean_lv_wifi_strength_25));
				} else if (strength <= -50 && strength > -75) {
					iv.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.config_page_wifi_bean_lv_wifi_strength_50));
				} else if (strength < -25 && strength >= -50) {
					iv.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.config_page_wifi_bean_lv_wifi_strength_75));
				} else if (strength <= 0 && strength > -25) {
					iv.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.config_page_wifi_bean_lv_wifi_strength_100));
				}
			} else {
				// Same buckets with lock icons; 1 also clears the background. Values outside every
				// bucket leave the background as inflated.
				if (strength == 0) {
					iv.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.config_page_wifi_bean_lv_wifi_strength_lock_0));
				} else if (strength <= -75 && strength > -100) {
					iv.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.config_page_wifi_bean_lv_wifi_strength_lock_25));
				} else if (strength <= -50 && strength > -75) {
					iv.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.config_page_wifi_bean_lv_wifi_strength_lock_50));
				} else if (strength < -25 && strength >= -50) {
					iv.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.config_page_wifi_bean_lv_wifi_strength_lock_75));
				} else if (strength <= 0 && strength > -25) {
					iv.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.config_page_wifi_bean_lv_wifi_strength_lock_100));
				} else if (strength == 1) {
					System.out.println("\u6d93\u8679\u2516");
					iv.setBackgroundDrawable(null);
				}
			}
		} else {
			iv.setBackgroundDrawable(null);
		}

		// INVISIBLE rather than GONE keeps the marker's space, so marked and unmarked rows share
		// one layout width.
		if (currentPosition == position) {
			leftTv.setVisibility(View.VISIBLE);
		} else {
			leftTv.setVisibility(View.INVISIBLE);
		}
		// 返回视图
		return view;
	}
}
