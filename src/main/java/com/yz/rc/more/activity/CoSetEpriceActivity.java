/*
 * Shows and edits a peak/valley electricity price setting. On start it fetches the current
 * settings on a pool thread. It then lets the user toggle the feature, enter an average, peak and
 * valley price, and pick whole-hour peak start and end times, and finally posts the edited object
 * back. The shared EupDown object, the whatRun switch and the picker's flag all live in fields.
 * Every background result comes back to the UI thread as a numbered message to the handler, which
 * updates views, shows toasts or closes the page. The valley period is never picked on its own:
 * each picker and clear button changes a peak time and its paired valley time together.
 */
package com.yz.rc.more.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.more.http.HttpGetEupAndDown;
import com.yz.rc.more.http.HttpModifyEupDown;
import com.yz.uh.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 峰谷电设置页面
 * @ClassName: CoSetEpriceActivity 
 * @Description: 峰谷电设置页面
 *
 */
@SuppressWarnings("deprecation")
public class CoSetEpriceActivity extends Activity implements OnClickListener {
	
	private CustomDialog dialog;
	/**
	 * Which pair of times the next picker result goes to: 1 means peak start with valley end, any
	 * other value means peak end with valley start. It is set just before each picker is shown.
	 */
	private int flag = 1;
	private UserPreference userP;
	/**
	 * Chooses what the shared runnable does: 0 fetches the settings and anything else saves them.
	 * The save button sets it to 1 and nothing sets it back.
	 */
	private int whatRun = 0;
	private LinearLayout backLy,closeLy,openLy;
	private ToggleButton switchView;
	private TextView saveTv;
	private TextView averPriceInfoTv,upPriceInfoTv,downPriceInfoTv;
	private EditText averPriceEt,upPriceEt,downPriceEt;
	private TextView upStartTv,upEndTv,downStartTv,downEndTv;
	private ImageView upStartIv,upEndIv,downStartIv,downEndIv;
	
	/**
	 * Empty settings object used until a fetch succeeds; its fields stay null until set, and the
	 * runnable may swap it for the fetched one.
	 */
	private EupDown eupDown = new EupDown();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_coset_eprice_page);
		// Keeps the soft keyboard hidden when the page opens, even though the page contains price
		// fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initView();
	}
	
	private void initView(){
		
		backLy = (LinearLayout) super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		
		saveTv = (TextView) super.findViewById(R.id.save_tv);
		saveTv.setOnClickListener(this);
		
		averPriceInfoTv = (TextView) super.findViewById(R.id.averPriceInfo_tv);
		averPriceEt = (EditText) super.findViewById(R.id.averPrice_et);
		
		upPriceInfoTv = (TextView) super.findViewById(R.id.upPriceInfo_tv);
		upPriceEt = (EditText) super.findViewById(R.id.upPrice_et);
		
		upStartTv = (TextView) super.findViewById(R.id.upStart_tv);
		upStartTv.setOnClickListener(this);
		upStartIv = (ImageView) super.findViewById(R.id.upStart_iv);
		upStartIv.setOnClickListener(this);
		upEndTv = (TextView) super.findViewById(R.id.upEnd_tv);
		upEndTv.setOnClickListener(this);
		upEndIv = (ImageView) super.findViewById(R.id.upEnd_iv);
		upEndIv.setOnClickListener(this);
		
		downPriceInfoTv = (TextView) super.findViewById(R.id.downPriceInfo_tv);
		downPriceEt = (EditText) super.findViewById(R.id.downPrice_et);
		
		downStartTv = (TextView) super.findViewById(R.id.downStart_tv);
		downStartTv.setOnClickListener(this);
		downStartIv = (ImageView) super.findViewById(R.id.downStart_iv);
		downStartIv.setOnClickListener(this);
		downEndTv = (TextView) super.findViewById(R.id.downEnd_tv);
		downEndTv.setOnClickListener(this);
		downEndIv = (ImageView) super.findViewById(R.id.downEnd_iv);
		downEndIv.setOnClickListener(this);
		
		closeLy = (LinearLayout) super.findViewById(R.id.close_ly);
		openLy = (LinearLayout) super.findViewById(R.id.open_ly);
		
		switchView = (ToggleButton) super.findViewById(R.id.switch_view);
		userP = UserPreference.initInstance(this);
		
		// Keeps the state field in step with the switch, as "1" for on and "0" for off, and shows
		// only the matching panel. The setChecked calls in initData also reach this listener when
		// they change the switch.
		switchView.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if(isChecked){
					eupDown.setState("1");
					closeLy.setVisibility(View.GONE);
					openLy.setVisibility(View.VISIBLE);
				}else{
					eupDown.setState("0");
					closeLy.setVisibility(View.VISIBLE);
					openLy.setVisibility(View.GONE);
				}
			}
		});
		
		// whatRun is still 0 here, so this run fetches the settings; the loading dialog stays up
		// until the handler receives message 1 or 2.
		dialog = new CustomDialog(CoSetEpriceActivity.this, R.style.AskDialogStyle,CustomDialog.AlertType.DIALOG_LOADING);
		dialog.show();
		ThreadPoolUtils.execute(runnable);
	}
	
	/**
	 * Copies the fetched settings into the views; it is called only from the handler after a
	 * successful fetch, on the UI thread. Hours are stored as bare numbers and shown with zero
	 * minutes, e.g. "7" becomes "07:00".
	 */
	private void initData(){
		
		// Any state other than "0", null included, shows the switch as on.
		if("0".equals(eupDown.getState())){
			switchView.setChecked(false);
			closeLy.setVisibility(View.VISIBLE);
			openLy.setVisibility(View.GONE);
		}else{
			switchView.setChecked(true);
			closeLy.setVisibility(View.GONE);
			openLy.setVisibility(View.VISIBLE);
		}
		
		// Peak start and valley end are displayed as one pair, so a non-empty peak start also
		// fills the valley end field; parseInt expects a plain hour number here.
		if(!"".equals(eupDown.getUpStartTime())){
			upStartIv.setImageResource(R.drawable.uncheck_press);
			upStartTv.setText(String.format("%02d:%02d", Integer.parseInt(eupDown.getUpStartTime()), 0));
			 
			downEndIv.setImageResource(R.drawable.uncheck_press);
			downEndTv.setText(String.format("%02d:%02d", Integer.parseInt(eupDown.getDownEndTime()), 0));
		}
		
		if(!"".equals(eupDown.getUpEndTime())){
			upEndIv.setImageResource(R.drawable.uncheck_press);
			upEndTv.setText(String.format("%02d:%02d", Integer.parseInt(eupDown.getUpEndTime()), 0));
			 
			downStartIv.setImageResource(R.drawable.uncheck_press);
			downStartTv.setText(String.format("%02d:%02d", Integer.parseInt(eupDown.getDownStartTime()), 0));
		}
		
		// The same label is used for all three prices, with the server's unit appended in
		// parentheses, e.g. label + "(" + unit + ")".
		averPriceInfoTv.setText(getResources().getString(R.string.more_223) + "(" + eupDown.getUnit() + ")");
		averPriceEt.setText(eupDown.getAverPrice());
		
		upPriceInfoTv.setText(getResources().getString(R.string.more_223) + "(" + eupDown.getUnit() + ")");
		upPriceEt.setText(eupDown.getUpPrice());
		
		downPriceInfoTv.setText(getResources().getString(R.string.more_223) + "(" + eupDown.getUnit() + ")");
		downPriceEt.setText(eupDown.getDownPrice());
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			case R.id.back_ly:
				CoSetEpriceActivity.this.finish();
				// Build.VERSION.SDK is a string, so it is parsed before comparing; the custom exit
				// animation is applied only when the level is above 5.
				if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
					CoSetEpriceActivity.this.overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
				}
				break;
			
			case R.id.save_tv:
				
				// Hides the keyboard before saving; all of the page's fields share one window
				// token, so upPriceEt's token is enough.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);     
				imm.hideSoftInputFromWindow(upPriceEt.getWindowToken(), 0);
				
				// Saving is refused while either peak time still shows the placeholder text that
				// the clear buttons put in. The valley times are not checked because they mirror
				// these two.
				if(getResources().getString(R.string.more_228).equals(upStartTv.getText().toString()) || getResources().getString(R.string.more_229).equals(upEndTv.getText().toString())){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.to16), 1000).show();
				}else{
					eupDown.setAverPrice(averPriceEt.getText().toString());
					eupDown.setUpPrice(upPriceEt.getText().toString());
					// Only the hour part before ":" is kept, so "08:00" is sent as "08".
					eupDown.setUpStartTime(upStartTv.getText().toString().split(":")[0]);
					eupDown.setUpEndTime(upEndTv.getText().toString().split(":")[0]);
					
					eupDown.setDownPrice(downPriceEt.getText().toString());
					// The valley period is stored as the mirror of the peak period: its end is the
					// peak start and its start is the peak end, both read from the peak views.
					eupDown.setDownEndTime(upStartTv.getText().toString().split(":")[0]);
					eupDown.setDownStartTime(upEndTv.getText().toString().split(":")[0]);
					
					dialog = new CustomDialog(CoSetEpriceActivity.this, R.style.AskDialogStyle,CustomDialog.AlertType.DIALOG_COMMIT);
					dialog.show();
					// Switches the shared runnable to save mode before it runs; the commit dialog
					// is closed by message 5 or 2.
					whatRun = 1;
					ThreadPoolUtils.execute(runnable);
				}
				
				break;
			
			case R.id.upStart_tv:
				flag = 1;
				// The picker always opens at 00:00 in 24-hour view. The chosen value arrives in
				// timeSetListener, which reads flag to know where it goes.
				new MyTimePickerDialog(this,timeSetListener, 0, 0, true).show();
				break;
				
			case R.id.upStart_iv:
				// Clearing the peak start also clears the valley end, restoring the placeholder
				// text and the unset icon to both.
				upStartIv.setImageResource(R.drawable.chacha);
				downEndIv.setImageResource(R.drawable.chacha);
				upStartTv.setText(getResources().getString(R.string.more_228));
				downEndTv.setText(getResources().getString(R.string.more_228));
				break;
			case R.id.upEnd_tv:
				flag = 2;
				new MyTimePickerDialog(this,timeSetListener, 0, 0, true).show();
				break;
			case R.id.upEnd_iv:
				upEndIv.setImageResource(R.drawable.chacha);
				downStartIv.setImageResource(R.drawable.chacha);
				upEndTv.setText(getResources().getString(R.string.more_229));
				downStartTv.setText(getResources().getString(R.string.more_229));
				break;
			// Valley start holds the same value as peak end, so it uses flag 2, as the peak end
			// picker does.
			case R.id.downStart_tv:
				flag = 2;
				new MyTimePickerDialog(this,timeSetListener, 0, 0, true).show();
				break;
			case R.id.downStart_iv:
				upEndIv.setImageResource(R.drawable.chacha);
				downStartIv.setImageResource(R.drawable.chacha);
				upEndTv.setText(getResources().getString(R.string.more_229));
				downStartTv.setText(getResources().getString(R.string.more_229));
				break;
			// Valley end pairs with peak start, so it uses flag 1.
			case R.id.downEnd_tv:
				flag = 1;
				new MyTimePickerDialog(this,timeSetListener, 0, 0, true).show();
				break;
			case R.id.downEnd_iv:
				upStartIv.setImageResource(R.drawable.chacha);
				downEndIv.setImageResource(R.drawable.chacha);
				upStartTv.setText(getResources().getString(R.string.more_228));
				downEndTv.setText(getResources().getString(R.string.more_228));
				break;
			default:
				break;
		}
	}

	Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
	private String timeStr;
	//声明TimePickerDialog.OnTimeSetListener监听器  
    OnTimeSetListener timeSetListener =new OnTimeSetListener() {  
        @Override  
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {  
        	// Minutes are dropped: the hour is kept and the minutes are forced to zero, e.g. 8:45
        	// becomes "08:00". The text is kept in timeStr, and the views are updated through the
        	// handler rather than here.
        	timeStr = String.format("%02d:%02d", hourOfDay, 0);
            if(flag == 1){
            	handler.sendEmptyMessage(3);
            }else{
            	handler.sendEmptyMessage(4);
			}
        }
    };
    /**
     * TimePickerDialog whose onStop is overridden with an empty body, so the base class onStop
     * does not run when the dialog stops.
     */
    class MyTimePickerDialog extends TimePickerDialog{

		public MyTimePickerDialog(Context context,
				OnTimeSetListener callBack, int hourOfDay, int minute,
				boolean is24HourView) {
			super(context, callBack, hourOfDay, minute, is24HourView);
		}
	    @Override
	    protected void onStop(){
	    	
	    }
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			
			// Runs on a pool thread; results reach the UI only through handler messages, because
			// views must not be touched from here.
			try{
				if(whatRun == 0){
					// A fetched object replaces the default one, so the switch listener and the
					// save step write into the server's copy afterwards.
					EupDown fetched =
							new HttpGetEupAndDown(getApplicationContext()).getE(userP.getUserId(), userP.getUserToken());
					if(fetched != null){
						eupDown = fetched;
					}
					// A null result or an isError of "1" counts as failure and gives message 2;
					// anything else lets message 1 fill the views.
					if(fetched != null && !"1".equals(fetched.getIsError())){
						handler.sendEmptyMessage(1);
					}else{
						handler.sendEmptyMessage(2);
					}
				}else{
					String result =
							new HttpModifyEupDown(getApplicationContext()).modifyEupDown(userP.getUserId(), userP.getUserToken(), eupDown);
					// Only the exact reply "1" counts as saved; any other reply, or null, gives
					// message 2.
					if(result != null && "1".equals(result)){
						handler.sendEmptyMessage(5);
					}else{
						handler.sendEmptyMessage(2);
					}
				}
			}catch(Exception e){
				// Any exception, including a network failure, reports failure and then sets the
				// pool thread's interrupt flag.
				handler.sendEmptyMessage(2);
				Thread.currentThread().interrupt();
			} 
		}
	};
    
    /**
     * Message codes: 1 fetched, 2 failed, 3 peak start and valley end picked, 4 peak end and
     * valley start picked, 5 saved. Cases 1, 2 and 5 close the dialog that was opened before the
     * runnable started.
     */
    @SuppressLint("HandlerLeak") private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 1:
					dialog.cancel();
					initData();
					break;
					
				case 2:
					dialog.cancel();
					// The page stays open after a failure and the dialog is already cancelled, so
					// save can be pressed again.
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.to5), 2000).show();
					break;
					
				case 3:
					upStartIv.setImageResource(R.drawable.uncheck_press);
					downEndIv.setImageResource(R.drawable.uncheck_press);
					
					upStartTv.setText(timeStr);
					downEndTv.setText(timeStr);
					break;
					
				case 4:
					upEndIv.setImageResource(R.drawable.uncheck_press);
					downStartIv.setImageResource(R.drawable.uncheck_press);
					
					upEndTv.setText(timeStr);
					downStartTv.setText(timeStr);
					break;
					
				// After a successful save, the page closes with the same exit animation as the
				// back button.
				case 5:
					dialog.cancel();
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.to10), 2000).show();
					CoSetEpriceActivity.this.finish();
					if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
						CoSetEpriceActivity.this.overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
					}
					break;
					
				default:
					break;
			}
			super.handleMessage(msg);
		}
    };

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page with the exit animation; the method returns false for every key, so
		// the event is not reported as handled.
		if (keyCode == event.KEYCODE_BACK){
			CoSetEpriceActivity.this.finish();
			if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
				CoSetEpriceActivity.this.overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}
		return false;
	}
}
