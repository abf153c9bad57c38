/*
 * Lists every device from the local database in a multi-select list and, on leaving, saves the
 * checked devices to user preferences. Rows come from MyAdapter, whose static isSelected map is
 * flipped by the row click listener. On exit that map is read back by index into the same device
 * list. Both the back layout and the back key build comma-joined serial and name strings, store
 * them through UserPreference, and then finish. When nothing is checked they store empty strings
 * instead.
 */
package com.yz.rc.task.activity;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.yz.rc.common.data.DBManager;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.device.activity.Device;
import com.yz.uh.R;

import java.util.List;

public class SelectDeviceActivity extends Activity implements OnClickListener {
	private LinearLayout backLy;
	private ListView lv;
	private DBManager dbManager;
	private UserPreference userP;
	private List<Device>list;
	@SuppressWarnings("unused")
	private CustomDialog dialog;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				break;
			case 1:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.task_select_device_page);
		this.getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initView();
	}

	private void initView() {
		userP = UserPreference.initInstance(SelectDeviceActivity.this);
		this.backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		this.backLy.setOnClickListener(this);
		dbManager=new DBManager(this);
		// MyAdapter builds rows in this list's order, which is what lets exit code map a selected
		// index i to list.get(i).
		list=dbManager.queryAllDevice();
		
		this.lv = (ListView) super.findViewById(R.id.lv);
		
		MyAdapter adapter=new MyAdapter(this,list);
		lv.setAdapter(adapter);
		lv.setItemsCanFocus(false);
		lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MyAdapter.ViewHolder vHollder = (MyAdapter.ViewHolder) view
						.getTag();
				vHollder.cBox.toggle();
				// The selection is written through the class-level map, the same one read when
				// leaving.
				MyAdapter.isSelected.put(position, vHollder.cBox.isChecked());
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly: {
			// 拼接以 null 开头，substring(4) 去掉开头的 "null" 和末尾的逗号
			String allSn=null;
			String allDevice=null;
			for(int i=0;i<MyAdapter.isSelected.size();i++){
				if(MyAdapter.isSelected.get(i)){
					System.out.println(i);
					allSn+=(list.get(i).getSn()+",");
					allDevice+=(list.get(i).getName()+",");
				}
			}
			// allSn stays null only when no row is checked.
			if((allSn==null)){
				userP.setSelectSn("");
				userP.setSelectDevice("");
			}else{
				// For example, rows with serials A and C checked give allSn = "nullA,C,", and
				// substring(4, length-1) yields "A,C"; names are trimmed the same way.
				userP.setSelectSn(allSn.substring(4,allSn.length()-1));
				userP.setSelectDevice(allDevice.substring(4,allDevice.length()-1));
			}
			
			this.finish();
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				this.overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
			break;
		}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same selection-saving steps as the back_ly case, so changes to one must be made in
			// the other.
			String allSn=null;
			String allDevice=null;
			for(int i=0;i<MyAdapter.isSelected.size();i++){
				if(MyAdapter.isSelected.get(i)){
					System.out.println(i);
					allSn+=(list.get(i).getSn()+",");
					allDevice+=(list.get(i).getName()+",");
				}
			}
			if((allSn==null)){
				userP.setSelectSn("");
				userP.setSelectDevice("");
			}else{
				userP.setSelectSn(allSn.substring(4,allSn.length()-1));
				userP.setSelectDevice(allDevice.substring(4,allDevice.length()-1));
			}
			
			this.finish();
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				this.overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}
		return false;
	}
}
