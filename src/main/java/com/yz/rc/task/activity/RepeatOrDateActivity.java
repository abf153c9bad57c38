/*
 * Lets the user pick either repeat weekdays or a single date, and returns the choice as an
 * activity result. A ToggleButton switches between a multi-select ListView of the seven weekday
 * names and a date label that opens a DateTimeDialog. The list's check states live in the
 * adapter's isSelected map. The dialog reports back through the handler, which checks the date
 * against the current time. Leaving by the back layout or the back key runs handleReturn, which
 * encodes the state of whichever mode is showing.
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
import com.yz.rc.util.DateTimeCompare;
import com.yz.uh.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 重复或日期
 **/
public class RepeatOrDateActivity extends Activity implements OnClickListener {
	private TextView dateTv;
	private LinearLayout backLy;
	private ToggleButton switchView;
	private ListView lv;
	private RepeatAdapter adapter;
	private List<String> list = new ArrayList<String>();
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 carries the chosen date as msg.obj text. The label is reset to the prompt
			// first, so a rejected date leaves no stale value behind.
			switch (msg.what) {
			case 0:
				dateTv.setText(getString(R.string.task_repeat_or_date_page_label_choose_date));
				
				String date = msg.obj.toString();
				// The current time is formatted as "yyyy-MM-dd HH:mm" to match the dialog's text
				// for compareDate. A positive result shows a toast and the date is not shown.
				SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String nowDate = sp.format(new Date());
				DateTimeCompare comp = new DateTimeCompare();
				int result = comp.compareDate(nowDate, date);
				if(result>0){
					Toast.makeText(getApplicationContext(), getString(R.string.repeatordateActivity_zhidingriqibunengwangyudangqian), 2000).show(); 
				}else{
					dateTv.setText(date);
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before setContentView for the title bar removal to
		// take effect.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.task_repeat_or_date_page);
		this.getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initView();
	}

	private void initView() {
		this.backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		this.backLy.setOnClickListener(this);
		this.dateTv = (TextView) findViewById(R.id.date_tv);
		this.dateTv.setOnClickListener(this);
		this.switchView = (ToggleButton) super.findViewById(R.id.switch_view);
		this.switchView
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton ckb,
							boolean checked) {
						// 切换重置所有的选择
						adapter = new RepeatAdapter(RepeatOrDateActivity.this,
								list);
						lv.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						// The chosen date is cleared too, so both modes start empty after every
						// switch.
						dateTv.setText(getString(R.string.task_repeat_or_date_page_label_choose_date));

						// Checked means date mode: the list is hidden and the date label is shown.
						if (checked) {
							lv.setVisibility(View.GONE);
							dateTv.setVisibility(View.VISIBLE);
						} else {
							lv.setVisibility(View.VISIBLE);
							dateTv.setVisibility(View.GONE);
						}
					}
				});

		this.lv = (ListView) super.findViewById(R.id.lv);
		
		// Order matters: index 0 is Sunday through index 6 Saturday, and handleReturn relies on
		// this to encode the days.
		list.add(getString(R.string.common_sunday));
		list.add(getString(R.string.common_monday));
		list.add(getString(R.string.common_tuesday));
		list.add(getString(R.string.common_wednesday));
		list.add(getString(R.string.common_thursday));
		list.add(getString(R.string.common_friday));
		list.add(getString(R.string.common_saturday));
		adapter = new RepeatAdapter(this, list);
		lv.setAdapter(adapter);
		lv.setItemsCanFocus(false);
		lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				RepeatAdapter.ViewHolder vHollder = (RepeatAdapter.ViewHolder) view
						.getTag();
				vHollder.cBox.toggle();
				// The toggled state is mirrored into isSelected by position, which is what
				// handleReturn reads.
				adapter.isSelected.put(position, vHollder.cBox.isChecked());
			}

		});
	}

	private void handleReturn() {
		String all = "";
		String one = "";
		// Indexes 1 to 6 are appended as digits, and Sunday at index 0 becomes "7" and goes last.
		// For example, Sunday, Monday and Wednesday give "13" + "7" = "137", and no selection
		// gives "".
		for (int i = 0; i < adapter.isSelected.size(); i++) {
			if (adapter.isSelected.get(i)) {
				if (i == 0)
					one = "7";
				else
					all += i;
			}

		}
		all += one;
		Intent i = new Intent();
		Bundle b = new Bundle();
		b.putString("flag", "0");

		// In date mode the label text is returned, which is still the prompt string if no date was
		// accepted.
		if (this.switchView.isChecked())
			b.putString("repeat", this.dateTv.getText().toString());
		else
			b.putString("repeat", all);
		i.putExtras(b);
		this.setResult(Activity.RESULT_OK, i);
		this.finish();
		// Build.VERSION.SDK is parsed as an integer, and the exit animation is applied only above
		// level 5.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly: {
			this.handleReturn();
			break;
		}
		case R.id.date_tv:
			DateTimeDialog dialog = new DateTimeDialog(this, handler);
			dialog.showDateDialog();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.handleReturn();
		}
		// handleReturn has already finished the activity; returning false leaves the key event
		// unconsumed.
		return false;
	}
}
