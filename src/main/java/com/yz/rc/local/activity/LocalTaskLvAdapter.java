/*
 * Adapts the task list for the list view, showing each task's target name with its on/off state
 * and the hours and minutes left before it runs. When the list is empty, getCount reports one row
 * and getView inflates a placeholder layout instead of a task row. Each row works out its
 * remaining time from start time and minutes the same way LocalTaskActivity's expiry check does,
 * so the countdown and the deletions agree.
 */
package com.yz.rc.local.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.task.activity.Task;
import com.yz.uh.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class  LocalTaskLvAdapter extends BaseAdapter {
	private Context context;
	private List<Task> list;
	private LayoutInflater listInflater;
	private UserPreference userP;
	private String onOff;

	public LocalTaskLvAdapter(Context context, List<Task> list) {
		this.context = context;
		this.list = list;
		init();
		userP = UserPreference.initInstance(context);
	}
	
	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged afterwards to redraw.
	 */
	public void setlist(List<Task> list){
		this.list = list;
	}

	private void init() {
		listInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Reporting one row for an empty list makes room for the no-data placeholder built in
		// getView.
		if(list.size() == 0){
			return 1;
		}else{
			return list.size();
		}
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
		
		// convertView is ignored, so each call inflates a fresh row and a new holder.
		ViewHolder holder = new ViewHolder();

		View view;
		if(list.size() == 0){
			view = listInflater.inflate(R.layout.task_list_item_nodata, null);
		}else{
			view = listInflater.inflate(R.layout.task_list_item, null);
			
			holder.taskIv = (ImageView) view.findViewById(R.id.iv);
			holder.nameTv = (TextView) view.findViewById(R.id.name_tv);
			holder.fromTv = (TextView) view.findViewById(R.id.from_tv);
			holder.taskTv = (TextView) view.findViewById(R.id.task_tv);
			holder.stateIb = (ToggleButton) view.findViewById(R.id.switch_view);
		}
		
		view.setTag(holder);
		
		if(list.size() > 0){
			holder.taskIv.setImageResource(R.drawable.task_yshi);
			String startTime = list.get(position).getStartTime();
			long minutes = Long.parseLong(list.get(position).getMinutes());// 设置的分钟
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
			Date now = null;
			try {
				now = df.parse(df.format(new Date())); //当前时间
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Date date = null;
			try {
				date = df.parse(startTime);//设置的时间
			} catch (ParseException e) {
				e.printStackTrace();
			} 
			// Elapsed time since the start; 10:00 to 10:30 gives 1,800,000 ms.
			long l = now.getTime() - date.getTime();     // 时间差 
			// 设置的分钟转换为毫秒
			long l1 = (minutes/60)*60*60*1000 + (minutes%60)*60*1000;
			// 设置的总时间-已经执行的时间 = 剩下的时间
			long subTime = l1 - l;
			
			// 刚进入页面的差值
			long day=subTime/(24*60*60*1000); 
			// With subTime 5,400,000 ms this gives day 0, hour 1 and min 30, which the format
			// string shows as hours and minutes.
			long hour=(subTime/(60*60*1000)-day*24); 
			long min=((subTime/(60*1000))-day*24*60-hour*60); 
			
			holder.taskTv.setText(String.format(context.getString(R.string.common_hours_mins_exe), hour, min));
			
			String state = null;
			// State "1" reads as on and "0" as off; any other value leaves state null.
			if ("1".equals(list.get(position).getState())) {
				state = context.getString(R.string.common_on);
			} else if ("0".equals(list.get(position).getState())) {
				state = context.getString(R.string.common_off);
			}
			holder.stateIb.setChecked(true);
			
			holder.stateIb.setVisibility(View.GONE);
			holder.nameTv.setText(list.get(position).getObject() + " " + state);
			
			holder.fromTv.setText(context.getString(R.string.local_task_lv_adapter_from_local));
		}
		
		return view;
	}

	public class ViewHolder {
		ImageView taskIv;
		TextView nameTv, fromTv, taskTv;
		ToggleButton stateIb;
	}
}
