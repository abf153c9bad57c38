/*
 * Configures the smart-config base activity and reacts to its callbacks. renderView sets
 * SMART_CONFIG_TIMEOUT to 30000, fills the tip strings from resources, inflates the layout into
 * the inherited view fields and records whether one or many devices are expected. Success and
 * single-device timeout show toasts, while the dialog and message hooks are left empty.
 */
package com.yz.rc.config.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velmevan.smartconfig.lib.ConfigStatus;
import com.velmevan.smartconfig.lib.SmartConfigActivity;
import com.yz.uh.R;

public class SmartConfigActivityDemo extends SmartConfigActivity {

	/**
	 * Alias for this, used inside the anonymous listener, where this would refer to the listener
	 * itself.
	 */
	private SmartConfigActivityDemo me = this;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("ON create=--");
	}
	
	@Override
	protected void renderView(Bundle savedInstanceState) {
		System.out.println("render--");
		SMART_CONFIG_TIMEOUT = 30000;
		
		TIP_CONFIGURING_DEVICE = me.getString(R.string.tip_configuring_device);
		TIP_DEVICE_CONFIG_SUCCESS = me.getString(R.string.tip_device_config_success);
		TIP_WIFI_NOT_CONNECTED = me.getString(R.string.tip_wifi_not_connected);
		
		setContentView(R.layout.smart_config);
		connectBtn = (Button) findViewById(R.id.connect);
		ssidEt = (TextView) findViewById(R.id.ssid);
		pwdEt = (EditText) findViewById(R.id.pwd);
		showPwd = (CheckBox) findViewById(R.id.showPwd);
		deviceCountGroup = (RadioGroup) findViewById(R.id.deviceCountGroup);
		deviceCountGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the single-device radio selects DEVICE_COUNT_ONE; every other checked id
				// sets multiple mode.
				if (checkedId == R.id.deviceCountSingle) {
					me.deviceCountMode = DEVICE_COUNT_ONE;
				} else {
					me.deviceCountMode = DEVICE_COUNT_MULTIPLE;
				}
				
			}
		});
	}

	

	@Override
	protected void onShowConfigDialog() {
		
		
	}

	@Override
	protected void onDismissConfigDialog() {
	
		
	}

	@Override
	protected void onShowWifiNotConnectedMsg() {
		
		
	}

	@Override
	protected void onShowDeviceConfigSuccessMsg(String arg0) {

		
	}

	@Override
	protected void onSuccess(ConfigStatus configStatus) {
		System.out.println("sss=--");
		// In single mode the success string is formatted with the device MAC. In multiple mode the
		// timeout tip is shown instead, and any other mode shows nothing.
		if (me.deviceCountMode == DEVICE_COUNT_ONE) {
			Toast.makeText(me, 
					String.format(me.getString(R.string.tip_device_config_success), configStatus.mac), 
					Toast.LENGTH_SHORT).show();
		} else if (me.deviceCountMode == DEVICE_COUNT_MULTIPLE) {
			Toast.makeText(me, me.getString(R.string.tip_timeout), Toast.LENGTH_LONG).show();
		}
		
	}

	@Override
	protected void onSingleConfigTimeout() {
		System.out.println("ffff=--");
		Toast.makeText(me, me.getString(R.string.tip_timeout), Toast.LENGTH_LONG).show();
	}

}
