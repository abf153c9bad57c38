/*
 * Shows a two-row menu for adding a device: the first row opens CaptureActivity for a result with
 * request code 0, and any other row opens HanderInputActivity. The config method opens
 * ConfigRouter0. Opening the page clears the add serial stored in UserPreference. Both the back
 * bar and the hardware back key start MainActivity and finish this page. Each transition applies a
 * custom animation only when the SDK level parsed from Build.VERSION.SDK is above 5.
 */
package com.yz.rc.device.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.config.activity.ConfigRouter0;
import com.yz.uh.R;

/**
 * 添加设备页面：可选择扫描二维码或手动输入
 */
public class AddDeviceActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private LinearLayout backLy;
	private UserPreference userP;
	private ListView lv;
	private myAdapter adapter;
	/**
	 * Static row labels read by myAdapter; initView fills them from string resources before the
	 * adapter is attached, and getCount depends on that order.
	 */
	private static String[] texts;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_add_device_page);
		initView();
	}

	private void initView() {
		backLy=(LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		userP=UserPreference.initInstance(this);
		// Reset on every creation, so each add flow starts with an empty stored serial.
		userP.setAddSn("");
		lv=(ListView) super.findViewById(R.id.lv);
		texts=new String[]{getResources().getString(R.string.sd_add_device_lv_scan_tv),getResources().getString(R.string.sd_add_device_lv_handler_input_tv)};
		adapter=new myAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_ly:
			Intent i=new Intent(this.getApplicationContext(),MainActivity.class);
			startActivity(i);
			finish();
			// Build.VERSION.SDK is a string, so it is parsed before the comparison; the animation
			// is requested right after startActivity and finish.
			if(Integer.valueOf(android.os.Build.VERSION.SDK)>5){
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Returning false still lets the default key handling run after MainActivity is started.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent i=new Intent(this.getApplicationContext(),MainActivity.class);
			startActivity(i);
			finish();
			if(Integer.valueOf(android.os.Build.VERSION.SDK)>5){
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 holds the scan label and position 1 the manual input label, matching the
		// order of texts.
		if(position==0){
			Intent openCameraIntent = new Intent(this.getApplicationContext(),CaptureActivity.class);
	        startActivityForResult(openCameraIntent, 0);  
	        int version = Integer.valueOf(android.os.Build.VERSION.SDK);  
	        if (version > 5) {  
	        	overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
	        } 
		}else{
			startActivity(new Intent(this.getApplicationContext(), HanderInputActivity.class));
	        int version = Integer.valueOf(android.os.Build.VERSION.SDK);  
	        if (version > 5) {  
	        	overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
	        }
		}
	}
	
	public void config(View view){
		startActivity(new Intent(this.getApplicationContext(), ConfigRouter0.class));
        int version = Integer.valueOf(android.os.Build.VERSION.SDK);  
        if (version > 5) {  
        	overridePendingTransition(R.anim.slide_left, R.anim.zoomout);
        }
	}
	
	class myAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return AddDeviceActivity.texts.length;
		}

		@Override
		public Object getItem(int positon) {
			// Fixed return values here and in getItemId; onItemClick works from the position
			// alone.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// The label is set only when a new row is inflated; a row view passed back in is
			// returned with its existing text.
			if(view==null){
				view=LayoutInflater.from(AddDeviceActivity.this.getApplicationContext()).inflate(R.layout.device_add_device_lv_item, null);
				TextView tv=(TextView) view.findViewById(R.id.tv);
				tv.setText(texts[position]);
			}
			return view;
		}
		
	}
}
