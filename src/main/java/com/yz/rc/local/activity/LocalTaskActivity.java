/*
 * Lists locally stored delayed tasks and deletes the ones whose time has run out. Each refresh
 * queries DBManager, lets deleteTask remove expired rows, then queries again so the shared list
 * field holds only what is left. Message 1 on the main-thread handler then pushes that list into
 * LocalTaskLvAdapter. Refreshes come from the pull gesture and from RunnableUpdateTaskStatus,
 * which onStart schedules every second and onStop cancels. The database work runs on a
 * ThreadPoolUtils thread, while adapter updates stay on the main thread.
 */
package com.yz.rc.local.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yz.rc.common.data.DBManager;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.device.ui.RefreshableView;
import com.yz.rc.task.activity.Task;
import com.yz.rc.ui.XListView;
import com.yz.uh.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocalTaskActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {

	// 头部
	private LinearLayout backLy;

	private XListView xList;
	private List<Task> list = new ArrayList<Task>();
	private LocalTaskLvAdapter adapter;
	private DBManager dbManager;
	private ImageView addIv;
	RefreshableView refreshableView;
	/**
	 * Posted on handler; each run triggers a refresh and reposts itself, so this one instance
	 * keeps a one-second loop alive.
	 */
	private RunnableUpdateTaskStatus mRunnableUpdateTaskStatus = new RunnableUpdateTaskStatus();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_task_page);
		
		initView();
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        // Starts the loop one second after the activity becomes visible; only onStop ends it.
        handler.postDelayed(mRunnableUpdateTaskStatus, 1000);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A null token clears every pending callback and message on this handler, which stops the
		// self-reposting refresh loop.
		handler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * 重新onRestart
	 */
	@Override
	protected void onRestart() {
		// The first query gives deleteTask rows to check, and the second reloads the table after
		// its deletions.
		list = dbManager.queryLocalTask();
		deleteTask();
		list = dbManager.queryLocalTask();
		adapter.setlist(list);
		adapter.notifyDataSetChanged();
		super.onRestart();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		dbManager = new DBManager(this);
		
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		
		addIv = (ImageView) super.findViewById(R.id.add_iv);
		addIv.setOnClickListener(this);
		
		list = dbManager.queryLocalTask();
		deleteTask();
		list = dbManager.queryLocalTask();
		
		adapter = new LocalTaskLvAdapter(this, list);
		
		xList = (XListView) findViewById(R.id.xListView);
		xList.setXListViewListener(this);
		xList.setAdapter(adapter);
	}

	/**
	 * 删除任务
	 */
	private void deleteTask() {
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				String startTime = list.get(i).getStartTime();
				// Long.parseLong throws NumberFormatException on a non-numeric minutes value,
				// which ends the whole pass.
				long minutes = Long.parseLong(list.get(i).getMinutes());// 设置的分钟
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
				Date now = null;
				try {
					// Formatting then parsing drops seconds and milliseconds, so now and the start
					// time are both whole minutes.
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
				// Example: start 10:00, now 10:30 and minutes 45 give l = 1,800,000 and l1 =
				// 2,700,000, so subTime = 900,000 and the row stays; at 10:45 subTime is 0 and the
				// row is deleted.
				long l = now.getTime() - date.getTime();     // 时间差 
				// 设置的分钟转换为毫秒
				long l1 = (minutes/60)*60*60*1000 + (minutes%60)*60*1000;
				// 设置的总时间-已经执行的时间 = 剩下的时间
				long subTime = l1 - l;
				
				// 刚进入页面的差值
				long day=subTime/(24*60*60*1000); 
				long hour=(subTime/(60*60*1000)-day*24); 
				long min=((subTime/(60*1000))-day*24*60-hour*60); 
				
				// A row is deleted once no time remains, so a task past its time by any amount is
				// removed; a task with whole days left is kept.
				if(subTime <= 0){
					// Rows are deleted by start time and minutes, so a longer task started in the
					// same minute stays.
					dbManager.delLocalTaskByTime(startTime, list.get(i).getMinutes());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:// 返回
			finish();
			// Build.VERSION.SDK is the API level as a string; the custom transition is applied
			// only above level 5.
			int sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
			if (sdkVersion > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
			break;
		case R.id.add_iv:// 新建执行
			startActivity(new Intent(getApplicationContext(), LocalYshiActivity.class));
			sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
			if (sdkVersion > 5) {
				overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Runs on a pool thread so queries and deletions stay off the main thread; the one-second
	 * sleep delays message 1, and an exception skips the message, so the adapter is not updated
	 * that round.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			try {
				list = dbManager.queryLocalTask();
				deleteTask();
				list = dbManager.queryLocalTask();
				
				Thread.sleep(1000);
				handler.sendEmptyMessage(1);

			} catch (Exception e) {
				Thread.currentThread().interrupt();// 再次确认中断
			}

		}
	};
	
	/**
	 * 处理返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			int sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
			if (sdkVersion > 5) {
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}
		// Returning false leaves the key event unconsumed after finish() and the exit animation.
		return false;
	}

	@Override
	public void onRefresh() {
		// Called by both the pull gesture and the timer, each call queueing a separate refresh on
		// the pool.
		ThreadPoolUtils.execute(runnable);
	}

	@Override
	public void onLoadMore() {

	}
	
	/**
	 * 定时更新任务状态
	 */
	private class RunnableUpdateTaskStatus implements Runnable {
		@Override
		public void run() {
			onRefresh();
			handler.postDelayed(mRunnableUpdateTaskStatus, 1000);
		}
	}
	
	/**
	 * Created on the main thread, so handleMessage runs there and may touch the adapter and list
	 * view.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 1:
				// Hands the adapter the list reference that the pool thread last assigned.
				adapter.setlist(list);
				adapter.notifyDataSetChanged();
				xList.stopRefresh();
				xList.setRefreshTime(getString(R.string.common_just_now));
				break;

			default:
				break;
			}
		}
	};
}
