/*
 * Feeds a grid with one cell per ScanBean, showing its position, wattage, name or serial, and an
 * icon chosen by power state and image index. Cells are inflated once and then recycled through a
 * ViewHolder kept in the view's tag. Taps on the icon and the select area are forwarded as raw
 * Views to the LocalDeviceFragment, which must work out the item itself. The list is held by
 * reference and can be swapped with setList.
 */
package com.yz.rc.local.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yz.uh.R;

import java.util.List;

public class GvAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The same list object the caller passed, not copied; it must be non-null, since getCount and
	 * getView read it directly.
	 */
	private List<ScanBean> mlist;
	/**
	 * Receives both tap callbacks; it must be non-null before a user taps an icon or a select
	 * area.
	 */
	private LocalDeviceFragment   mListener = null;

	public GvAdapter(Context context, List<ScanBean> list, LocalDeviceFragment listener) {
		this.mContext = context;
		this.mlist = list;
		this.mListener = listener;
	}
	/**
	 * Only swaps the reference; the grid keeps showing old cells until notifyDataSetChanged is
	 * called.
	 */
	public void setList(List<ScanBean> list) {
		this.mlist = list;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the ScanBean, so callers must read the bean from their
		// own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder is built on every call but is discarded when a recycled view supplies its
		// own from the tag.
		ViewHolder vh = new ViewHolder();
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.local_grid_item, null);
			vh.deviceIv = (ImageView) convertView
					.findViewById(R.id.local_device_iv_icon);
			vh.name = (TextView) convertView.findViewById(R.id.tv);
			vh.positionTv = (TextView) convertView.findViewById(R.id.position_tv);
			vh.downPositionTv = (TextView) convertView.findViewById(R.id.down_position_tv);
			vh.powerTv = (TextView) convertView.findViewById(R.id.power_tv);
			vh.selectArea = (ImageView) convertView.findViewById(R.id.local_device_iv_select_area);
			// Listeners are attached only on inflation and pass just the tapped View, not the
			// position; recycled cells keep these same listeners for whatever item they show next.
			vh.deviceIv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					mListener.onLocalDeviceClicked(v);
				}
			});
			vh.selectArea.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					mListener.onLocalDeviceSelected(v);
				}
			});
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// Both labels show the zero-based position, e.g. the third cell shows "2".
		vh.positionTv.setText(String.valueOf(position));
		vh.downPositionTv.setText(String.valueOf(position));
		
		double power = mlist.get(position).getPower();
		// Zero power shows nothing; otherwise the double is appended as is, e.g. 12.5 gives
		// "12.5w" and 40 gives "40.0w".
		if(power == 0){
			vh.powerTv.setText("");
		}else{
			vh.powerTv.setText(power + "w");
		}
		
		
		// An empty or null name falls back to the serial number; "".equals(null) is false, so a
		// null name reaches the second test.
		if("".equals(mlist.get(position).getName()) || mlist.get(position).getName() == null)
		{
			vh.name.setText(mlist.get(position).getSn());
		}
		else
		{
			vh.name.setText(mlist.get(position).getName());
		}
		String indexStr = mlist.get(position).getImgIndex();
		// Only the exact string "1" counts as powered on; null or any other value selects the c
		// drawables.
		if ("1".equals(mlist.get(position).getIsPowerOn())) {
			// indexStr "1" to "31" picks the matching f drawable, e.g. "7" gives f7; any other
			// value, including null, sets no image, so a recycled cell keeps the icon it showed
			// before.
			if ("1".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.f1);
			} else if ("2".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.f2);
			} else if ("3".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.f3);
			} else if ("4".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.f4);
			} else if ("5".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.f5);
			} else if ("6".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.f6);
			} else if ("7".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.f7);
			} else if ("8".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.f8);
			} else if ("9".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.f9);
			} else if ("10".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.f10);
			} else if ("11".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.f11);
			} else if ("12".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.f12);
			} else if ("13".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.f13);
			} else if ("14".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.f14);
			} else if ("15".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.f15);
			} else if ("16".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.f16);
			} else if ("17".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.f17);
			} else if ("18".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.f18);
			} else if ("19".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.f19);
			} else if ("20".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.f20);
			} else if ("21".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.f21);
			} else if ("22".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.f22);
			} else if ("23".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.f23);
			} else if ("24".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.f24);
			} else if ("25".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.f25);
			} else if ("26".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.f26);
			} else if ("27".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.f27);
			} else if ("28".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.f28);
			} else if ("29".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.f29);
			} else if ("30".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.f30);
			} else if ("31".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.f31);
			}
		} else {
			// Clears the wattage set above, so a device that is off never shows a power figure.
			vh.powerTv.setText("");
			if ("1".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.c1);
			} else if ("2".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.c2);
			} else if ("3".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.c3);
			} else if ("4".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.c4);
			} else if ("5".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.c5);
			} else if ("6".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.c6);
			} else if ("7".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.c7);
			} else if ("8".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.c8);
			} else if ("9".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.c9);
			} else if ("10".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.c10);
			} else if ("11".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.c11);
			} else if ("12".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.c12);
			} else if ("13".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.c13);
			} else if ("14".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.c14);
			} else if ("15".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.c15);
			} else if ("16".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.c16);
			} else if ("17".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.c17);
			} else if ("18".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.c18);
			} else if ("19".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.c19);
			} else if ("20".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.c20);
			} else if ("21".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.c21);
			} else if ("22".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.c22);
			} else if ("23".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.c23);
			} else if ("24".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.c24);
			} else if ("25".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.c25);
			} else if ("26".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.c26);
			} else if ("27".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.c27);
			} else if ("28".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.c28);
			} else if ("29".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.c29);
			} else if ("30".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.c30);
			} else if ("31".equals(indexStr)) {
				vh.deviceIv.setImageResource(R.drawable.c31);
			}
		}
		return convertView;
	}

	/**
	 * Caches the cell's child views and is stored as the cell's tag, so reuse skips findViewById.
	 */
	public final class ViewHolder {
		public ImageView deviceIv;
		public TextView name;
		public TextView powerTv;
		public TextView positionTv;
		public TextView downPositionTv;
		public ImageView selectArea;
	}

	/**
	 * Callback shapes for the two tap targets; the adapter calls the fragment's methods of the
	 * same names directly through its LocalDeviceFragment field.
	 */
	public static interface LocalDeviceClickedListener
	{
		void onLocalDeviceClicked(View v);
	}
	public static interface LocalDeviceSelectedListener
	{
		void onLocalDeviceSelected(View v);
	}
}
