/*
 * Shows a page whose only handled control is the back_ly area. Tapping it and pressing the Back
 * key take the same path: start MainActivity, finish this activity and, from API level 6 up, play
 * a zoom-in/slide-right transition.
 */
package com.yz.rc.more.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.yz.rc.device.activity.MainActivity;
import com.yz.uh.R;

public class TanSuoActivity extends Activity implements View.OnClickListener{

	
	private LinearLayout backLy;

	@Override 
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The no-title feature has to be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.more_tansuo_page); 
		 
		initView();
		
	}
	
	private void initView(){
		
		backLy = (LinearLayout)super.findViewById(R.id.back_ly);
		
		backLy.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		
		switch(v.getId()){
		
		 case R.id.back_ly:
			 Intent i = new Intent(getApplicationContext(),MainActivity.class);
			 startActivity(i);
			 finish();
			 // VERSION.SDK is a string, so it is parsed to an int; calling
			 // overridePendingTransition right after finish applies these animations to this exit.
			 if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5)  
				 overridePendingTransition(R.anim.zoomin, R.anim.slide_right); 
			 
			 break;
			 default:
				 break;
		}
		
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode ==KeyEvent.KEYCODE_BACK){
			 Intent i = new Intent(getApplicationContext(),MainActivity.class);
			 startActivity(i);
			 finish();
			 if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5)  
				 overridePendingTransition(R.anim.zoomin, R.anim.slide_right); 
		}
		
		
		return false;
	}
}
