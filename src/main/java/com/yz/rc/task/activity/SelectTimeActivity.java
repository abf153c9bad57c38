/*
 * Lets the user choose a duration either from shortcut minute values in a list or as hours and
 * minutes from a DateTimeDialog, and returns it as an activity result. A ToggleButton switches
 * between the two modes and resets every field. List clicks record a shortcut, and the dialog
 * reports back through the handler. When the user leaves, handleActivityResult adds any shortcut
 * to the minutes and sends hour and minute with flag "1".
 */
package com.yz.rc.task.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.yz.rc.common.ui.DateTimeDialog;
import com.yz.uh.R;

/**
 * 选择时长
 **/
public class SelectTimeActivity extends Activity implements OnClickListener {
	private TextView dateTv;
	private LinearLayout backLy;
	private ToggleButton switchView;
	private ListView lv;
	private TimeLongLvAdapter adapter;
	
	/**
	 * Shortcut durations in minutes, index-aligned with the list rows.
	 */
	private int[] mShortcutTimeArray = {1, 5, 10, 20, 45};
	/**
	 * 0 means no shortcut is chosen; the value is added to mMin only when the result is built.
	 */
	private int mShortcutTimeChoosed = 0;
	private int mMin = 0;
	private int mHour = 0;
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: 
				// Message 1 carries "hour" and "minute" ints in its data bundle. A zero duration
				// shows a toast, leaves the label unchanged and keeps both fields at 0.
				Bundle retBundle = msg.getData();
				mHour = retBundle.getInt("hour");
				mMin = retBundle.getInt("minute");
				
				if(mHour == 0 && mMin == 0){
					Toast.makeText(getApplicationContext(), getString(R.string.selectTimeActivity_msg2), 2000).show();
				}else{
					dateTv.setText(String.format(getString(R.string.common_hour_min), mHour, mMin));
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.task_select_time_page);
		this.getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initView();
	}

	private void initView() {
		this.backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		this.backLy.setOnClickListener(this);
		this.dateTv = (TextView) findViewById(R.id.date_tv);
		this.dateTv.setOnClickListener(this);
		
		this.lv = (ListView) super.findViewById(R.id.lv);
		
		adapter = new TimeLongLvAdapter(this, mShortcutTimeArray);
		lv.setAdapter(adapter);
		lv.setItemsCanFocus(false);
		lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Only one shortcut is kept, so a later click replaces an earlier one; for
				// example, row 3 sets 20 minutes.
				mShortcutTimeChoosed = mShortcutTimeArray[position];
				// The adapter marks this one position as current; -1 elsewhere clears the mark.
				adapter.setCurrentPosition(position);
				adapter.notifyDataSetChanged();
				
			}
		});
		
		this.switchView = (ToggleButton) super.findViewById(R.id.switch_view);
		this.switchView
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton ckb,
							boolean checked) {
						// 切换重置所有的选择
						
						mHour = 0;
						// Clearing the time and shortcut here means the result holds only what was
						// picked in the mode now showing.
						mMin = 0;
						mShortcutTimeChoosed = 0;
						adapter.setCurrentPosition(-1);
						adapter.notifyDataSetChanged();

						if (checked) {
							lv.setVisibility(View.GONE);
							dateTv.setVisibility(View.VISIBLE);
						} else {
							lv.setVisibility(View.VISIBLE);
							dateTv.setVisibility(View.GONE);
						}
					}
				});
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly: {
			this.handleActivityResult();
			break;
		}
		case R.id.date_tv:
			// Both fields are cleared before each dialog, so only the new pick counts.
			mMin = 0;
			mHour = 0;
			DateTimeDialog dialog = new DateTimeDialog(this, handler);
			dialog.showTimeDialog1();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.handleActivityResult();
		}
		return false;
	}
	
	private void handleActivityResult(){
		Intent i = new Intent();
		Bundle b = new Bundle();
		
		
		// For example, with shortcut 20 in list mode the result is hour 0, minute 20. After a
		// toggle the shortcut is 0, so a dialog pick of 1 h 30 min returns hour 1, minute 30.
		mMin += mShortcutTimeChoosed;
		
		// Flag "1" marks a duration result, while RepeatOrDateActivity sends "0".
		b.putString("flag", "1");
		b.putInt("hour", mHour);
		b.putInt("minute", mMin);
		
		i.putExtras(b);
		this.setResult(Activity.RESULT_OK, i);
		this.finish();
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
		}	
	}
}
