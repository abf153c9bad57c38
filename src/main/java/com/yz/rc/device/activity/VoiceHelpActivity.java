/*
 * Shows a voice help page with a back control and one help entry whose detail layout is switched
 * between visible and invisible each time the entry is tapped. The back control and the hardware
 * back key both finish the activity with a slide-out transition.
 */
package com.yz.rc.device.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.jpush.android.api.TagAliasCallback;

import com.yz.uh.R;

import java.util.Set;

/**
 * 语音帮助
 */
public class VoiceHelpActivity extends Activity implements View.OnClickListener, TagAliasCallback {
	
	
	/**
	 * The detail layout is kept as a field because onClick toggles it; the entry header is only a
	 * local since just its listener is needed.
	 */
	private LinearLayout backLy, vhelpc1childLy;// 返回按钮、帮助条目的展开内容


	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_voice_help_page);

		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		backLy = (LinearLayout) findViewById(R.id.back_ly);
		backLy.setOnClickListener(this);
		LinearLayout vhelpc1Ly = (LinearLayout) findViewById(R.id.vhelp_c1_ly);
		vhelpc1Ly.setOnClickListener(this);
		vhelpc1childLy = (LinearLayout) findViewById(R.id.vhelpc1_child_ly);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			finish();
			if (Integer.valueOf(Build.VERSION.SDK) > 5) {
				overridePendingTransition(0, R.anim.slide_right);
			}
			break;
		case R.id.vhelp_c1_ly:
			// isShown is true only if this view and all its ancestors are visible; INVISIBLE hides
			// the detail but keeps its space in the layout.
			if (vhelpc1childLy.isShown()) {
				vhelpc1childLy.setVisibility(View.INVISIBLE);
			}
			else {
				vhelpc1childLy.setVisibility(View.VISIBLE);
			}
		default:
			break;
		}
	}


	@Override
	public void gotResult(int arg0, String arg1, Set<String> arg2) {

	}

	/**
	 * 监听实体键盘的返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			finish();
			if(Integer.valueOf(Build.VERSION.SDK) > 5) {
				overridePendingTransition(0, R.anim.slide_right);
			}
		}
		// Returns false for every key without calling super, after finishing on the back key.
		return false;
	}

}
