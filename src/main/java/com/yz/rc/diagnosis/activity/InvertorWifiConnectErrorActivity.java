/*
 * Shows the Wi-Fi settings held in the local database (SSID, encryption and password) and lets the
 * user pick an encryption type from a dialog. onCreate builds the list of encryption labels, then
 * init finds the views, wires the clicks and fills them through getDbData. Tapping the encryption
 * row opens a single-choice dialog whose confirm button writes the picked label into the
 * encryption text view, while the back row closes the page. Both onDismiss methods set the window
 * back to full opacity.
 */
package com.yz.rc.diagnosis.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yz.rc.common.data.DBManager;
import com.yz.uh.R;

public class InvertorWifiConnectErrorActivity extends Activity implements
		OnClickListener, OnDismissListener, PopupWindow.OnDismissListener {

	private TextView titleTv;
	private LinearLayout backLy;
	private RelativeLayout safeRl;

	private TextView ssdiTv;
	private TextView encryptionTv;
	private EditText pwdEt;
	private TextView currentPwdTv;
	private Dialog dialog;
	private LayoutInflater layoutInf;
	private int btnFlag = 0;
	private Button checkBtn;

	private String safeData;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	private TextView tv6;
	private TextView tv7;
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private ImageView iv4;
	private ImageView iv5;
	private ImageView iv6;
	private ImageView iv7;
	private Button okBtn;
	private Button cancelBtn;

	private DBManager dbManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.diagnosis_invertor_wifi_connect_error_page);
		
		// Built after super.onCreate so getString can reach the activity's resources; index 0 is
		// the localized label for no encryption, and this order defines the row indices the dialog
		// reports.
		encryptionItems = new String[] {
				getString(R.string.common_none), "WEP-TKIP","WEP-AES",
				"WPAPSK-TKIP", "WPAPSK-AES", "WPA2PSK-TKIP", "WPA2PSK-AES" };
		init();
	}

	private void init() {
		layoutInf = getLayoutInflater();
		
		if (dbManager == null) {
			dbManager = new DBManager(this);
		}
		// Queries the stored Wi-Fi record a second time only to print its SSID to standard output.
		System.out.println("DB="+dbManager.queryUserWifiInfo().getWifiSsid());
		
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		
		ssdiTv = (TextView) super.findViewById(R.id.ssid_tv);
		encryptionTv = (TextView) super.findViewById(R.id.safe_tv);
		currentPwdTv = (TextView) super.findViewById(R.id.current_pwd_tv);
		pwdEt = (EditText) super.findViewById(R.id.pwd_et);
		safeRl = (RelativeLayout) super.findViewById(R.id.safe_rl);
		safeRl.setOnClickListener(this);
		
		checkBtn = (Button) super.findViewById(R.id.diagnosis_wifi_error_check_btn);
		checkBtn.setOnClickListener(this);
		
		// Runs last because it writes into the text views looked up above.
		getDbData();
	}
	
	/**
	 * Copies SSID, encryption and password from the stored record into their text views; the
	 * password appears as plain text in currentPwdTv.
	 */
	private void getDbData() {
		ResultBean bean = dbManager.queryUserWifiInfo();
		ssdiTv.setText(bean.getWifiSsid());
		encryptionTv.setText(bean.getEncryption());
		currentPwdTv.setText(bean.getWifiPwd());
	}
	
	/**
	 * Overwritten with the row index on each radio tap in the dialog and starts at 1.
	 */
	int chooseItem = 1;
	String[] encryptionItems = null;
	private void dialog() { 
		new AlertDialog.Builder(this)
			.setTitle(getString(R.string.invertor_wifi_connect_error_activity_please_input))
			.setSingleChoiceItems(encryptionItems, -1,new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							chooseItem = which;
						}
					})
			.setPositiveButton(getString(R.string.common_confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// On confirm, values 0 to 6 are replaced by one greater and the dialog
							// is dismissed, so picking WEP-AES (row 2) leaves chooseItem at 3; any
							// other value is left as it is.
							switch (chooseItem) {
							case 0:
								dialog.dismiss();
								chooseItem = 1;
								break;
							case 1:
								dialog.dismiss();
								chooseItem = 2;
								break;
							case 2:
								dialog.dismiss();
								chooseItem = 3;
								break;
							case 3:
								dialog.dismiss();
								chooseItem = 4;
								break;
							case 4:
								dialog.dismiss();
								chooseItem = 5;
								break;
							case 5:
								dialog.dismiss();
								chooseItem = 6;
								break;
							case 6:
								dialog.dismiss();
								chooseItem = 7;
								break;
							default:
								break;
							}
							// Shows the row picked in this dialog; confirming without a pick keeps the text.
							int row = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
							if (row >= 0) {
								encryptionTv.setText(encryptionItems[row]);
							}
						}
					}).setNegativeButton(getString(R.string.common_cancel), null).show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_ly) {
			finish();
		} else if (v.getId() == R.id.safe_rl) {
			dialog();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Restores full window opacity (alpha 1.0) when a dialog using this activity as its
		// dismiss listener closes.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
	}
	
	@Override
	public void onDismiss() {
		// Same opacity reset for a PopupWindow dismissal.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
	}
}
