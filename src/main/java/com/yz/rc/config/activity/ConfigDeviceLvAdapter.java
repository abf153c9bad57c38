/*
 * Feeds a list view of Device items, each row showing the device name and an icon chosen by its
 * picture number. Online devices use the f drawables and offline ones the c drawables, with the
 * same number mapping for both. If the list is empty or its first device carries the error flag
 * "1", rows are still inflated but left without text or image. setlist replaces the list that
 * getCount and getView read; selectIndex is only stored and returned here.
 */
package com.yz.rc.config.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.device.activity.Device;
import com.yz.uh.R;

import java.util.List;

public class ConfigDeviceLvAdapter extends BaseAdapter {

	private LayoutInflater listInflater;
	private List<Device> list;
	private String onOff;
	/**
	 * Kept for callers through the getter and setter; getView does not read it.
	 */
	private int selectIndex;
	private UserPreference userP;
	
	public int getSelectIndex() {
		return selectIndex;
	}




	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}
	/**
	 * Replaces the list reference; the adapter reads the new list on its next getCount or getView
	 * call.
	 */
	public void setlist(List<Device> list){
		this.list = list;
	}
	

	private Context context;

	/**
	 * 显示设置
	 * 
	 * @param context
	 * @param list
	 */
	public ConfigDeviceLvAdapter(Context context, List<Device> list) {
		// Keeps the given list itself, not a copy, sets up the inflater from the context, and
		// fetches the UserPreference instance for this context.
		super();
		this.context = context;
		this.list = list;
		init();
		userP =  UserPreference.initInstance(context);

	}

	private void init() {
		listInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// Counts every device even when the first one carries the error flag, so such a list
		// yields that many blank rows.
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
		// A new holder and a new row are made on every call and the caller's convertView is
		// overwritten, so the tag is set but never read back here.
		ViewHolder holder = new ViewHolder();
		// The row is inflated even for the error flag "1"; that row is left blank below.
		convertView = listInflater.inflate(R.layout.config_router0_item_list, null);
		holder.deviceIv = (ImageView) convertView.findViewById(R.id.iv);
		holder.tv = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);

			// Only list.get(0) is checked for the error flag, so a flagged first item blanks every
			// row, while flags on later items are ignored.
			if (list.size() > 0 && !"1".equals(list.get(0).getIsErrData())) {
				Device d = list.get(position);
					// Online state picks the f series and offline state the c series.
					if (d.isOnLine()) {
						holder.tv.setText(d.getName());
						String indexStr  = d.getPicNum();
						// Picture number "1" maps to icon 1, and "4" through "33" map to icons 2
						// through 31, that is the number minus 2, so "10" gives f8. "2", "3",
						// numbers past "33", null or any other text match no branch and leave the
						// image as inflated.
						if("1".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.f1);
						else if("4".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.f2);
						else if("5".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.f3);
						else if("6".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.f4);
						else if("7".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.f5);
						else if("8".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.f6);
						else if("9".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.f7);
						else if("10".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.f8);
						else if("11".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.f9);
						else if("12".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.f10);
						else if("13".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.f11);
						else if("14".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.f12);
						else if("15".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.f13);
						else if("16".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.f14);
						else if("17".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.f15);
						else if("18".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.f16);
						else if("19".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.f17);
						else if("20".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.f18);
						else if("21".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.f19);
						else if("22".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.f20);
						else if("23".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.f21);
						else if("24".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.f22);
						else if("25".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.f23);
						else if("26".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.f24);
						else if("27".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.f25);
						else if("28".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.f26);
						else if("29".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.f27);
						else if("30".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.f28);
						else if("31".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.f29);
						else if("32".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.f30);
						else if("33".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.f31);
					} else {
						// Same name and number mapping as the online branch; for example "10"
						// gives c8 and "33" gives c31.
						holder.tv.setText(d.getName());
						String indexStr = d.getPicNum();
						if("1".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.c1);
						else if("4".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.c2);
						else if("5".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.c3);
						else if("6".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.c4);
						else if("7".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.c5);
						else if("8".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.c6);
						else if("9".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.c7);
						else if("10".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.c8);
						else if("11".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.c9);
						else if("12".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.c10);
						else if("13".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.c11);
						else if("14".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.c12);
						else if("15".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.c13);
						else if("16".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.c14);
						else if("17".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.c15);
						else if("18".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.c16);
						else if("19".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.c17);
						else if("20".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.c18);
						else if("21".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.c19);
						else if("22".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.c20);
						else if("23".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.c21);
						else if("24".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.c22);
						else if("25".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.c23);
						else if("26".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.c24);
						else if("27".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.c25);
						else if("28".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.c26);
						else if("29".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.c27);
						else if("30".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.c28);
						else if("31".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.c29);
						else if("32".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.c30);
						else if("33".equals(indexStr))
							holder.deviceIv.setImageResource(R.drawable.c31);

					}
			 }

		// Returned whether or not the branch above filled the row.
		return convertView;
	}

	/**
	 * Holds the two views of one row and is attached to it as its tag.
	 */
	public class ViewHolder {
		TextView tv;
		ImageView deviceIv;

	}

}
