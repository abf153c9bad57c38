/*
 * Shows one list row per device for firmware updating and keeps the rows current while the updates
 * run. setDeviceList stores the devices and registers this adapter as an observer on each one. A
 * device later calls update with a Bundle whose "type" entry names what changed, and
 * firmware-related changes trigger notifyDataSetChanged. The list then asks getView again, which
 * fills each row from its Device and switches the status widgets to match the device's update
 * status.
 */
package com.yz.rc.more.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yz.rc.device.activity.Device;
import com.yz.uh.R;

import java.util.List;

/**
 * more fwupdate list adapter
 * 
 */
public class Adapter extends BaseAdapter implements Device.IObserver {

	private LayoutInflater mInflater;
	private final Context mContext;
	/**
	 * Stays null until setDeviceList runs, and getCount and getView dereference it, so the list
	 * must be set before the adapter is attached to a list view.
	 */
	private List<Device> deviceList = null;

	public Adapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}
	
	/**
	 * set the devices to show and observe their changes
	 */
	public void setDeviceList(List<Device> list) {
		this.deviceList = list;
		// Each device in the list gets this adapter as an observer, so changes to that device
		// reach update below.
		for (Device device : deviceList) {
			device.addObserver(this);
		}
	}

	/**
	 * get number of rows
	 */
	@Override
	public int getCount() {
		// The row count is exactly the list size, so position in getView indexes deviceList
		// one-to-one.
		return deviceList.size();
	}

	/**
	 * get data row item
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * get row id
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * get row view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A fresh row is inflated and its child views are looked up once into a ViewHolder stored
		// as the tag. A recycled row reuses those references and skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.more_fwup_list_item, null);
			holder.mDeviceImage = (ImageView) convertView.findViewById(R.id.tv_more_fwup_device_image);
			holder.mDeviceName = (TextView) convertView.findViewById(R.id.tv_more_fwup_device_name);
			holder.mDeviceSn = (TextView) convertView.findViewById(R.id.tv_more_fwup_sn_content);
			holder.mCurVersion = (TextView) convertView.findViewById(R.id.tv_more_fwup_cur_version_content);
			holder.mLyTargetVersion = (LinearLayout) convertView.findViewById(R.id.more_fwupdate_ly_target_version);
			holder.mTargetVersion = (TextView) convertView.findViewById(R.id.tv_more_fwup_target_version_content);
			holder.mIvUpdateStatus = (ImageView) convertView.findViewById(R.id.iv_more_fwup_updateStatus);
			holder.mTvUpdateStatus = (TextView) convertView.findViewById(R.id.tv_more_fwup_updateStatus);
			holder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.pb_more_fwup_updating);
			//update tag of view
			convertView.setTag(holder);
		} else {
			/**
			 * reuse the recycled view
			 */
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Text fields are overwritten on every call because a recycled row still shows the
		// previous device's values.
		Device device = deviceList.get(position);
		holder.mDeviceImage.setImageResource(device.getImageId());
		holder.mDeviceName.setText(device.getName());
		holder.mDeviceSn.setText(device.getSn());
		holder.mCurVersion.setText(device.getCurrentFirmwareVersion());
		holder.mTargetVersion.setText(device.getTargetFirmwareVersion());
		
		// Every listed case sets the visibility of the icon, status text, progress bar and
		// target-version block, plus the current-version colour. This clears what a recycled row
		// showed for another device; the default case changes none of them.
		switch (device.getDeviceFrimwareUpdateStatus()) {
		// This case and HAVE_NEW_VERSION render the same way. INVISIBLE keeps the status text's
		// space in the layout, while GONE removes the icon entirely.
		case WAIT_FOR_REQUEST_UPDATE_RET:
			holder.mIvUpdateStatus.setVisibility(View.GONE);
			holder.mTvUpdateStatus.setVisibility(View.INVISIBLE);
			holder.mProgressBar.setVisibility(View.INVISIBLE);
			holder.mCurVersion.setTextColor(mContext.getResources().getColor(R.color.more_fwup_gray));
			holder.mLyTargetVersion.setVisibility(View.VISIBLE);
			break;
		case HAVE_NEW_VERSION:
			holder.mIvUpdateStatus.setVisibility(View.GONE);
			holder.mTvUpdateStatus.setVisibility(View.INVISIBLE);
			holder.mProgressBar.setVisibility(View.INVISIBLE);
			holder.mCurVersion.setTextColor(mContext.getResources().getColor(R.color.more_fwup_gray));
			holder.mLyTargetVersion.setVisibility(View.VISIBLE);
			break;
		// Only this case shows the progress bar, filled from the device's reported progress value.
		case UPDATING:
			holder.mIvUpdateStatus.setVisibility(View.GONE);
			holder.mTvUpdateStatus.setVisibility(View.VISIBLE);
			holder.mTvUpdateStatus.setTextColor(mContext.getResources().getColor(R.color.more_fwup_blue));
			holder.mTvUpdateStatus.setText(mContext.getString(R.string.more_fwup_updating));
			holder.mProgressBar.setVisibility(View.VISIBLE);
			holder.mProgressBar.setProgress(device.getFirmwareUpdateProgress());
			holder.mCurVersion.setTextColor(mContext.getResources().getColor(R.color.more_fwup_gray));
			holder.mLyTargetVersion.setVisibility(View.VISIBLE);
			break;
		// On success the target version block is hidden and the current version turns blue, so the
		// row shows the installed version as the result.
		case UPDATE_SUCCESS:
			holder.mIvUpdateStatus.setVisibility(View.VISIBLE);
			holder.mIvUpdateStatus.setImageResource(R.drawable.bg_firmware_upgrade_success);
			holder.mTvUpdateStatus.setVisibility(View.VISIBLE);
			holder.mTvUpdateStatus.setTextColor(mContext.getResources().getColor(R.color.more_fwup_blue));
			holder.mTvUpdateStatus.setText(mContext.getString(R.string.more_fwup_update_success));
			holder.mProgressBar.setVisibility(View.INVISIBLE);
			holder.mCurVersion.setTextColor(mContext.getResources().getColor(R.color.more_fwup_blue));
			holder.mLyTargetVersion.setVisibility(View.INVISIBLE);
			break;
		// Failure hides the target version like success does, but it keeps the current version
		// gray and shows red status text.
		case UPDATE_FAILED:
			holder.mIvUpdateStatus.setVisibility(View.VISIBLE);
			holder.mIvUpdateStatus.setImageResource(R.drawable.bg_firmware_upgrade_failed);
			holder.mTvUpdateStatus.setVisibility(View.VISIBLE);
			holder.mTvUpdateStatus.setText(mContext.getString(R.string.more_fwup_update_failed));
			holder.mTvUpdateStatus.setTextColor(mContext.getResources().getColor(R.color.more_fwup_red));
			holder.mProgressBar.setVisibility(View.INVISIBLE);
			holder.mCurVersion.setTextColor(mContext.getResources().getColor(R.color.more_fwup_gray));
			holder.mLyTargetVersion.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}

		return convertView;
	}

	/** 
	 * define a ViewHolder class
	 */
	public final class ViewHolder {
		public ImageView mDeviceImage = null;
		public TextView mDeviceName = null;
		public TextView mDeviceSn = null;
		public TextView mCurVersion = null;
		public LinearLayout mLyTargetVersion = null;
		public TextView mTargetVersion = null;
		public ImageView mIvUpdateStatus = null;
		public TextView mTvUpdateStatus = null;
		public ProgressBar mProgressBar = null;
	}

	@Override
	public void update(Bundle changes) {
		// The change kind arrives as a serialized Device.ChangeType under the "type" key. Four
		// firmware kinds redraw the whole list and every other kind is ignored.
		Device.ChangeType type = (Device.ChangeType)changes.getSerializable("type");
		switch (type) {
		case FIRMWARE_CURRENT_VERSION:
			notifyDataSetChanged();
			break;
		case FIRMWARE_TARGET_VERSION:
			notifyDataSetChanged();
			break;
		case FIRMWARE_UPDATE_UPDATE_STATUS:
			notifyDataSetChanged();
			break;
		case FIRMWARE_UPDATE_PROGRESS_BAR:
			notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
