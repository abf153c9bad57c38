/*
 * Feeds a list view of Wi-Fi networks held as WifiBean items. When the list is empty it reports
 * one row and shows a no-data layout. Otherwise each row shows the SSID, a signal icon chosen from
 * the strength and whether the network is open, and a marker visible only on the row whose index
 * equals currentPosition. setWifiBeanList and setCurrentPosition change what the next getCount and
 * getView calls read.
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

public class ConfigChildLvAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater listInflater;
	private List<WifiBean> wifiBeanList;

	/**
	 * -1 matches no row index, so no marker shows until a position is set.
	 */
	public int currentPosition = -1;

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	public void setWifiBeanList(List<WifiBean> wifiBeanList) {
		this.wifiBeanList = wifiBeanList;
	}

	public ConfigChildLvAdapter(Context context,
			List<WifiBean> wifiBeanList) {
		this.context = context;
		
		this.wifiBeanList = wifiBeanList;

		init();
	}

	private void init() {
		listInflater = LayoutInflater.from(this.context);

	}

	@Override
	public int getCount() {
		// Reports 1 for an empty list so the placeholder row from getView appears.
		return wifiBeanList.size()==0?1:wifiBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return wifiBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so no icon or
		// marker state carries over from another row.
		View view = null;
		//判断是数据还是提示框
		if (wifiBeanList.size() == 0) {
			view = listInflater.inflate(R.layout.wifi_list_item_nodata, null);
		} else {
			view = listInflater.inflate(R.layout.config_child_lv_item, null);

			TextView tv1 = (TextView) view.findViewById(R.id.left_tv);
			TextView tv = (TextView) view.findViewById(R.id.tv);
			ImageView iv = (ImageView)view.findViewById(R.id.iv);
			tv.setText(wifiBeanList.get(position).getSsid());
			// Strength is parsed as an int; an empty string clears the icon instead.
			if(!"".equals(wifiBeanList.get(position).getStrength())){
				int strength = Integer.parseInt(wifiBeanList.get(position).getStrength());
				// "YES" or null picks the open icons; any other value picks the lock icons.
				if("YES".equals(wifiBeanList.get(position).getIsOpen())||wifiBeanList.get(position).getIsOpen()==null){
					// 0 gives _0, -100 < s <= -75 gives _25, -75 < s <= -50 gives _50, -50 <= s <
					// -25 gives _75, and -25 < s <= 0 gives _100; for example -60 gives _50, and
					// values that fit no bucket, such as -25, -100 or positive numbers, set no
					// icon.
					if(strength == 0)
						iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.config_page_wifi_bean_lv_wifi_strength_0));
					else if(strength<= -75 && strength > -100){
						iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.config_page_wifi_bean_lv_wifi_strength_25));
					}else if(strength > -75 && strength <= -50 ){
						iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.config_page_wifi_bean_lv_wifi_strength_50));
					}else if(strength < -25 && strength >= -50){
						iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.config_page_wifi_bean_lv_wifi_strength_75));
					}else if(strength > -25 && strength <= 0){
						iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.config_page_wifi_bean_lv_wifi_strength_100));
					}
				}else{
					// Same strength buckets as above, using the lock variants.
					if(strength == 0)
						iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.config_page_wifi_bean_lv_wifi_strength_lock_0));
					else if(strength<= -75 && strength > -100){
						iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.config_page_wifi_bean_lv_wifi_strength_lock_25));
					}else if(strength > -75 && strength <= -50 ){
						iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.config_page_wifi_bean_lv_wifi_strength_lock_50));
					}else if(strength < -25 && strength >= -50){
						iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.config_page_wifi_bean_lv_wifi_strength_lock_75));
					}else if(strength > -25 && strength <= 0){
						iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.config_page_wifi_bean_lv_wifi_strength_lock_100));
					}
				}
			}else{
				iv.setBackgroundDrawable(null);
			}
		      
			

			// INVISIBLE hides tv1 but still takes its layout space, unlike GONE.
			if (currentPosition == position) {
				tv1.setVisibility(View.VISIBLE);
			} else
				tv1.setVisibility(View.INVISIBLE);

		}
		return view;
	}

}
