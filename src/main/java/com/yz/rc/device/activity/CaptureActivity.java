/*
 * Scans a QR code with the camera and binds the scanned device to the signed-in account. The
 * camera opens in onResume or surfaceCreated, whichever finds the preview surface ready, and
 * closes in onPause. handleDecode splits the decoded text into sn and pwd and posts message 0 to
 * uihandler, which shows a progress dialog and runs the bind request on a worker thread. The
 * worker reports its outcome back as messages 1 to 5. On success (message 1), the Wi‑Fi password
 * is saved, a device type is recorded from the serial prefix and ConfigRouter1 opens; every other
 * outcome shows an alert and restarts this scanner.
 */
package com.yz.rc.device.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.config.activity.ConfigRouter1;
import com.yz.rc.config.activity.WifiBean;
import com.yz.rc.device.http.HttpBind;
import com.yz.rc.device.http.HttpModifyDeviceIcon;
import com.yz.rc.jpush.DeviceId;
import com.yz.rc.util.Logger;
import com.yz.uh.R;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.CaptureActivityHandler;
import com.zxing.decoding.InactivityTimer;
import com.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

/**
 * This activity opens the camera and scans a device's QR code. It draws a
 * viewfinder to help the user place the code correctly, and then binds the
 * scanned device to the user's account.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,View.OnClickListener,TagAliasCallback
{
	/**
	 * Decode loop for the open camera; made in initCamera only when null and set to null in
	 * onPause, so each resume builds a fresh one.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True while the preview surface exists; onResume reads it to decide whether to open the
	 * camera at once or wait for surfaceCreated.
	 */
	private boolean hasSurface;
	/**
	 * Reset to null in each onResume and passed unchanged to CaptureActivityHandler.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Cleared in onResume when the ringer mode is not normal, which suppresses both loading and
	 * playing the beep.
	 */
	private boolean playBeep;
	/**
	 * Applied to both left and right channels of the beep player.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	/**
	 * Vibration length in milliseconds for each successful decode.
	 */
	private static final long VIBRATE_DURATION = 200L;
	private LinearLayout backLy;
	/**
	 * First assigned in message 0 of uihandler, before runnable is submitted; runnable and
	 * changeNameToPlug read it and depend on that order.
	 */
	private UserPreference userP;
	
	/**
	 * Serial and password from the scanned code; handleDecode sets them only when the text has
	 * exactly two comma-separated parts.
	 */
	private String sn;
	private String pwd;
	private String zoneStr;
	
	/**
	 * Progress dialog shown by message 0 and cancelled by each of messages 1 to 5.
	 */
	private CustomDialog dialog;
	/**
	 * Random 32-character id kept in preferences and reused on later scans; setPush uses it as the
	 * push tag.
	 */
	private String deviceId;
	private String timezone;
	private int zone;
	
	
	/**
	 * Runs on the thread pool because the HTTP calls block; it never touches views and reports
	 * every outcome through uihandler instead.
	 */
	Runnable runnable = new Runnable() {
    	
        public void run() {
        Logger.d("");
        String result = null;
        try
        {
	   		 // Sends user id, scanned serial, password and token; the returned status string picks
	   		 // the message posted below.
	   		 result = new HttpBind(getApplicationContext()).bind(userP.getUserId(),sn,pwd,userP.getUserToken());
	    
	    	if(result != null && !"".equals(result))
	    	{
	    		// On "1", records the config flag, waits half a second, then renames the device;
	    		// changeNameToPlug posts message 1 however the rename turns out.
	    		if("1".equals(result))
		    	{
		    		userP.setConfigInfoFlag("1");
		    		
		    		Thread.sleep(500);
			    		changeNameToPlug(sn);
		    	}
				else if("10".equals(result))
				{
					// Status mapping: "10" posts 3, "23" posts 5, "24" posts 2; any other value,
					// including null or empty, posts 4.
					uihandler.sendEmptyMessage(3);
				}
				else if("23".equals(result))
				{
					uihandler.sendEmptyMessage(5);
				}
				else if("24".equals(result))
				{
					uihandler.sendEmptyMessage(2);
				}
				else
				{
					uihandler.sendEmptyMessage(4);
				}
	    	}else
			{
				uihandler.sendEmptyMessage(4);
			}
        }catch(Exception e)
		{
        	// Catching InterruptedException clears the thread's interrupt flag, so it is set again
        	// here; any exception still ends in message 4.
        	if(e instanceof InterruptedException)
        	{
        		Thread.currentThread().interrupt();
        	}
        	uihandler.sendEmptyMessage(4);
		}
     
    	}
    };
    
    /**
     * Created during construction on the main thread, so its messages run where dialogs may be
     * shown: 0 starts binding, 1 handles success, and 2 to 5 each show a one-button failure alert.
     */
    private Handler uihandler = new Handler()
    {
    	@Override
  			public void handleMessage(Message msg) 
  		  	{
  			 switch(msg.what)
  			 {
	  			 case 0:
	  				userP = UserPreference.initInstance(getApplicationContext());
	  			 	// An empty or null stored id counts as missing; the null check still runs
	  			 	// because "".equals(null) is false.
	  			 	if("".equals(userP.getDeviceId())||userP.getDeviceId() == null)
	  		    	{
	  		    		deviceId = new DeviceId().getRandomString(32);
	  		    		userP.setDeviceId(deviceId);
	  		    	}
	  		    	else
	  		    	{
	  		    		deviceId = userP.getDeviceId();
	  		    	}
	  			 	
	  			 	// The dialog is shown before the worker is submitted, so the cancel() in
	  			 	// messages 1 to 5 always has a dialog to close.
	  			 	dialog = new CustomDialog(CaptureActivity.this, R.style.AskDialogStyle, CustomDialog.AlertType.DIALOG_BIND);
	  			 	dialog.show();
	  			 	ThreadPoolUtils.execute(runnable);
	  				break;
	  			 case 1:
	  				dialog.cancel();
	  				// Saves the password under two SSID spellings; serial "0212345" stores it for
	  				// both "Reco0212345" and "Reco_0212345".
	  				WifiBean bean = new WifiBean();
		  			bean.setSsid("Reco" + sn);
					bean.setPwd(pwd);
					userP.setPwdBySsid(bean);
					
					bean = new WifiBean();
					bean.setSsid("Reco_" + sn);
					bean.setPwd(pwd);
					userP.setPwdBySsid(bean);
					
					userP.setAddSn(sn);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(CaptureActivity.this);
	    			builder.setTitle(getString(R.string.capture_activity_title1));
	    			builder.setMessage(getString(R.string.capture_activity_msg2));
	            	builder.setPositiveButton(getString(R.string.common_i_know), new DialogInterface.OnClickListener() 
	            	{
	  	                public void onClick(DialogInterface dialog, int whichButton) 
	  	                {
	  	                	dialog.dismiss();
	  	                	// The first two serial characters choose the stored value: "00" or
	  	                	// "01" gives "0", "02" gives "1", "03" "2", "07" "3", "08" "4", "09"
	  	                	// "5", "04" "6". Other prefixes leave it unchanged. The serial needs
	  	                	// at least two characters or substring throws.
	  	                	if(sn.substring(0,2).equals("02"))
	  	                	{
	  	                		UserPreference.initInstance(getApplicationContext()).setIsWhatReco("1");
	  	                	}
	  	                	else if("00".equals(sn.substring(0,2)) || "01".equals(sn.substring(0,2)))
	  	                	{
	  	                		UserPreference.initInstance(getApplicationContext()).setIsWhatReco("0");
	  	                	}
	  	                	else if ("03".equals(sn.substring(0,2)))
	  	                	{
	  	                		UserPreference.initInstance(getApplicationContext()).setIsWhatReco("2");
	  	                	}
	  	                	else if("07".equals(sn.substring(0,2)))
	  	                	{
	  	                		UserPreference.initInstance(getApplicationContext()).setIsWhatReco("3");
	  	                	}
	  	                	else if("08".equals(sn.substring(0,2)))
	  	                	{
	  	                		UserPreference.initInstance(getApplicationContext()).setIsWhatReco("4");
	  	                	}
	  	                	else if("09".equals(sn.substring(0,2)))
	  	                	{
	  	                		UserPreference.initInstance(getApplicationContext()).setIsWhatReco("5");
	  	                	}
	  	                	else if ("04".equals(sn.substring(0,2)))
	  	                	{
	  	                		UserPreference.initInstance(getApplicationContext()).setIsWhatReco("6");
	  	                	}
	  		        		// The router setup screen opens and this scanner finishes, so pressing
	  		        		// back there does not return to the camera.
	  		        		startActivity(new Intent(getApplicationContext(), ConfigRouter1.class));
	  		    			CaptureActivity.this.finish();
	  		     
	  		    		 	// Build.VERSION.SDK is a string; it is parsed, and the custom
	  		    		 	// transition is applied only above API level 5.
	  		    		 	if(Integer.valueOf(android.os.Build.VERSION.SDK)> 5)
	  	    				{
	  		    		 		overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
	  	    				}
	  		            }
	  		        });
	            	builder.show();
	  				break;	
	  			    
	  			 case 2:
	  				dialog.cancel();
	  				// Messages 2 to 5 differ only in their message text; dismissing finishes this
	  				// activity and starts a new one, so scanning begins again from a clean state.
	  				AlertDialog.Builder builder2 = new AlertDialog.Builder(CaptureActivity.this);
    				builder2.setTitle(getString(R.string.capture_activity_title2));
    				builder2.setMessage(getString(R.string.capture_activity_msg3));
		            builder2.setPositiveButton(getString(R.string.common_i_know), new DialogInterface.OnClickListener() 
		            {

  		                public void onClick(DialogInterface dialog, int whichButton) 
  		                {
  		                	dialog.dismiss();
  		                	CaptureActivity.this.finish();
  		                	startActivity(new Intent(getApplicationContext(),CaptureActivity.class));
  		                }
  		            });
		            builder2.show();
	  				break;	
  				 case 3:
  					dialog.cancel();
  					AlertDialog.Builder builder3 = new AlertDialog.Builder(CaptureActivity.this);
    				builder3.setTitle(getString(R.string.capture_activity_title2));
    				builder3.setMessage(getString(R.string.capture_activity_msg4));
		            builder3.setPositiveButton(getString(R.string.common_i_know), new DialogInterface.OnClickListener() 
		            {

  		                public void onClick(DialogInterface dialog, int whichButton) 
  		                {
  		                	dialog.dismiss();
  		                	CaptureActivity.this.finish();
  		                	startActivity(new Intent(getApplicationContext(),CaptureActivity.class));
  		                }
  		            });
		            builder3.show();
		            break;
  				 case 4:
  					dialog.cancel();
  					AlertDialog.Builder builder4 = new AlertDialog.Builder(CaptureActivity.this);
    				builder4.setTitle(getString(R.string.capture_activity_title2));
    				builder4.setMessage(getString(R.string.capture_activity_msg5));
		            builder4.setPositiveButton(getString(R.string.common_i_know), new DialogInterface.OnClickListener() 
		            {

  		                public void onClick(DialogInterface dialog, int whichButton) 
  		                {
  		                	dialog.dismiss();
  		                	CaptureActivity.this.finish();
  		                	startActivity(new Intent(getApplicationContext(),CaptureActivity.class));
  		                }
  		            });
		            builder4.show();
		            break;
  				 case 5: 
  					dialog.cancel();
  					AlertDialog.Builder builder5 = new AlertDialog.Builder(CaptureActivity.this);
    				builder5.setTitle(getString(R.string.capture_activity_title2));
    				builder5.setMessage(getString(R.string.capture_activity_msg6));
		            builder5.setPositiveButton(getString(R.string.common_i_know), new DialogInterface.OnClickListener() 
		            {

  		                public void onClick(DialogInterface dialog, int whichButton) 
  		                {
  		                	dialog.dismiss();
  		                	CaptureActivity.this.finish();
  		                	startActivity(new Intent(getApplicationContext(),CaptureActivity.class));
  		                }
  		            });
		            builder5.show();
		            break;	
  			 }
  		     super.handleMessage(msg);
  		   	}
    };

	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView( R.layout.device_add_device_scancode_page);
		// 初始化 CameraManager
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		backLy = (LinearLayout)super.findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		
		hasSurface = false;
		// Shut down in onDestroy; handleDecode reports activity to it on each decode.
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// A surface kept across a pause lets the camera open now; otherwise surfaceCreated opens
		// it once the callback fires.
		if (hasSurface)
		{
			initCamera(surfaceHolder);
		}
		else
		{
			surfaceHolder.addCallback(this);
			// Push-buffer type is what camera preview needs on older API levels.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
		{
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Stops decoding synchronously before the camera driver is closed, so no frame is handed
		// to a closed camera.
		if (handler != null)
		{
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy()
	{
		inactivityTimer.shutdown();
		super.onDestroy();
	}
	/**
	 * Runs on the worker thread; sets the icon index to "1" and the name to "Smart Plug" on the
	 * server, and mirrors both locally only when the call returns "1".
	 */
	private void changeNameToPlug(String sn) throws Exception
	{
		
	    String result = new HttpModifyDeviceIcon(getApplicationContext()).modifyIcon(userP.getUserId(), sn,"1","Smart Plug",userP.getUserToken());   
	   
	    if("1".equals(result))
	    {
	    	userP.setDeviceInconIndex("1");
			userP.setCurrDeviceName("Smart Plug");
	    }
	    
	    // Posted even when the rename fails, because binding has already succeeded.
	    uihandler.sendEmptyMessage(1);
	}
	/**
	 * Handler scan result
	 * 
	 * @param result
	 * @param barcode
	 */
	public void handleDecode(Result result, Bitmap barcode)
	{
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		String resultString = result.getText();
		if (resultString.equals(""))
		{
			Toast.makeText(CaptureActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
		}
		else
		{
			// "ABC,xyz" gives sn "ABC" and pwd "xyz"; "ABC" or "A,B,C" leaves sn and pwd as they
			// were.
			String[] results = resultString.split(",");
			if(results.length == 2)
			{
				sn = results[0];
				pwd = results[1];
			}
			
    		   uihandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Opens the camera on the given surface. If opening fails it returns silently without creating
	 * a handler, so no decoding starts.
	 */
	private void initCamera(SurfaceHolder surfaceHolder)
	{
		try
		{
			CameraManager.get().openDriver(surfaceHolder);
		}
		catch (IOException ioe)
		{
			return;
		}
		catch (RuntimeException e)
		{
			return;
		}
		if (handler == null)
		{
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{

	}

	public void surfaceCreated(SurfaceHolder holder)
	{
		// Guards against a second callback opening the camera twice.
		if (!hasSurface)
		{
			hasSurface = true;
			initCamera(holder);
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Makes the next onResume register the callback again instead of opening the camera on a
		// dead surface.
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView()
	{
		return viewfinderView;
	}

	public Handler getHandler()
	{
		return handler;
	}

	public void drawViewfinder()
	{
		viewfinderView.drawViewfinder();

	}

	/**
	 * Loads the beep once per player. On IOException the player is dropped, so later decodes
	 * vibrate without sound.
	 */
	private void initBeepSound()
	{
		if (playBeep && mediaPlayer == null)
		{
			// Points the hardware volume keys at the music stream that the beep plays on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try
			{
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				// The descriptor can be closed once setDataSource has taken it.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			}
			catch (IOException e)
			{
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate()
	{
		// Requires both the ringer check and a successfully prepared player.
		if (playBeep && mediaPlayer != null)
		{
			mediaPlayer.start();
		}
		if (vibrate)
		{
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener()
	{
		public void onCompletion(MediaPlayer mediaPlayer)
		{
			// Rewinding after each play lets the next start() replay the beep without preparing it
			// again.
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * The back bar finishes the activity with the same transition as the back key.
	 */
	public void onClick(View v) {
			switch (v.getId()) 
			{
				 case R.id.back_ly:  
					 	finish();
					 	if(Integer.valueOf(android.os.Build.VERSION.SDK)> 5)
		   				{
						 overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
		   				}
						break;
				 default:
						break;
		 	}
	}
	
	/**
	 * The back key finishes the activity with the custom transition; the method returns false for
	 * every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode ==KeyEvent.KEYCODE_BACK)
		{
			finish();
			if(Integer.valueOf(android.os.Build.VERSION.SDK)> 5)
			{
				overridePendingTransition(R.anim.zoomin, R.anim.slide_right);
			}
		}
		
		return false;
	}
	
	/**
	 * JPush callback for setAliasAndTags; the result is ignored.
	 */
	@Override
	public void gotResult(int arg0, String arg1, Set<String> arg2) 
	{
		
	}
	
	/**
	 * Registers deviceId as the only push tag with a null alias, with this activity receiving the
	 * result in gotResult.
	 */
	private void setPush()
    {
        Set<String> tag = new LinkedHashSet<String>();
        tag.add(deviceId);
        JPushInterface.setAliasAndTags(this, null, tag,this);
    }

}
