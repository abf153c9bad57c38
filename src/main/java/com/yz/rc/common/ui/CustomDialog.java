/*
 * Shows a modal waiting dialog whose layout and text are chosen by the AlertType given at
 * construction. Most types share one loading layout and differ only in their message and whether
 * Back can cancel them. The two configuration types use a second layout and drive a handler loop:
 * message 0 counts seconds down in a text view, and message 1 cycles four images every 400 ms.
 * onCreate starts both loops, and onStop clears the handler queue, which is the only thing that
 * ends the image loop.
 */
package com.yz.rc.common.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.yz.rc.util.Logger;
import com.yz.uh.R;

/**
 * 自定義等待提示框
 * 
 */
public class CustomDialog extends AlertDialog implements android.view.View.OnClickListener{
	
	public enum AlertType {
		DIALOG_FORGETPWD,  //忘记密码
		DIALOG_RRGIST,     //注册
		DIALOG_BIND,       //设备强制绑定
		DIALOG_LOGIN,      //登录或自动登录
		DIALOG_LOGOUT,     //退出异步操作
		DIALOG_DELETE,     //删除异步操作
		DIALOG_COMMIT,     //提交异步操作
		DIALOG_CHECK,      //检测
		DIALOG_LOADING,    //加载更多
		DIALOG_CONNECT,    //连接设备
		DIALOG_CHANGE,     //修改配置
		DIALOG_CONFIG,     //配置
		DIALOG_CONFIGP1,   //配置第一步
	}

	private AlertType type = AlertType.DIALOG_LOGIN;
	Context context;
	private ImageView iv;  //兔子对话框
	private TextView text;  //兔子对话框
	/**
	 * Seconds shown by the countdown; it starts at 20, or at 30 for DIALOG_CONFIGP1.
	 */
	private int time = 20;  //兔子对话框
	/**
	 * Animation step, cycling 4, 3, 2, 1 and back to 4.
	 */
	private int time1 = 4;  //兔子对话框

	/**
	 * theme is a style resource passed on to AlertDialog; the other constructor uses the default
	 * theme.
	 */
	public CustomDialog(Context context, int theme, AlertType alertType) {
		super(context, theme);
		type = alertType;
		this.context = context;
	}

	public CustomDialog(Context context, AlertType alertType) {
		super(context);
		type = alertType;
		this.context = context;
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.d("custom start");
	}
	
	@Override
	protected void onStop() {
		Logger.d("custom stop");
		super.onStop();
		// Removing every pending message stops both configuration loops, so they do not keep
		// posting after the dialog closes.
		if(h != null) {
			h.removeCallbacksAndMessages(null);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs on the first show(), after construction has set the type and created the handler.
		super.onCreate(savedInstanceState);
		TextView tv;
		switch (type) {
		case DIALOG_LOGIN:   //登录
			this.setContentView(R.layout.common_loading_layout);
			tv = (TextView) this.findViewById(R.id.tv);
			tv.setText(context.getResources().getString(R.string.user_login_dialog));
			// The login, bind, register and forgot-password types can be cancelled with Back;
			// every other type cannot.
			this.setCancelable(true);
			break;
		case DIALOG_BIND:   //强制绑定
			this.setContentView(R.layout.common_loading_layout);
			tv = (TextView) this.findViewById(R.id.tv);
			tv.setText(context.getResources().getString(R.string.user_regist_dialog));
			this.setCancelable(true);
			break;
		case DIALOG_RRGIST:  //注册
			this.setContentView(R.layout.common_loading_layout);
			tv = (TextView) this.findViewById(R.id.tv);
			tv.setText(context.getResources().getString(R.string.user_regist_dialog));
			this.setCancelable(true);
			break;
		case DIALOG_FORGETPWD:  //忘记密码
			this.setContentView(R.layout.common_loading_layout);
			tv = (TextView) this.findViewById(R.id.tv);
			tv.setText(context.getResources().getString(R.string.user_pwd_dialog_send_content_tv));
			this.setCancelable(true);
			break;
		case DIALOG_LOGOUT:  //退出
			this.setContentView(R.layout.common_loading_layout);
			tv = (TextView) this.findViewById(R.id.tv);
			tv.setText(context.getString(R.string.custom_dialog_msg1));
			this.setCancelable(false);
			break;
		case DIALOG_DELETE:  //删除
			this.setContentView(R.layout.common_loading_layout);
			tv = (TextView) this.findViewById(R.id.tv);
			tv.setText(context.getString(R.string.custom_dialog_msg2));
			this.setCancelable(false);
			break;
		case DIALOG_COMMIT:  //提交
			this.setContentView(R.layout.common_loading_layout);
			tv = (TextView) this.findViewById(R.id.tv);
			tv.setText(context.getString(R.string.custom_dialog_msg3));
			this.setCancelable(false);
			break;
		case DIALOG_CHECK:   //检测
			this.setContentView(R.layout.common_loading_layout);
			tv = (TextView) this.findViewById(R.id.tv);
			tv.setText(context.getString(R.string.custom_dialog_msg4));
			this.setCancelable(false);
			break;
		case DIALOG_LOADING: //加载
			this.setContentView(R.layout.common_loading_layout);
			tv = (TextView) this.findViewById(R.id.tv);
			tv.setText(context.getString(R.string.custom_dialog_msg5));
			this.setCancelable(false);
			break;
		case DIALOG_CONNECT: //连接设备
			this.setContentView(R.layout.common_loading_layout);
			tv = (TextView) this.findViewById(R.id.tv);
			tv.setText(context.getString(R.string.custom_dialog_msg6));
			this.setCancelable(false);
			break;
		case DIALOG_CHANGE:  //修改配置
			this.setContentView(R.layout.common_loading_layout);
			tv = (TextView) this.findViewById(R.id.tv);
			tv.setText(context.getString(R.string.custom_dialog_msg7));
			this.setCancelable(false);
			break;
		case DIALOG_CONFIG:  //配网兔子对话框
			this.setContentView(R.layout.dialog_config_layout);
			iv = (ImageView) this.findViewById(R.id.iv);
			text = (TextView) this.findViewById(R.id.tv);
			// h is already set because field initializers run at construction; message 0 starts
			// the countdown and message 1 starts the image loop.
			h.sendEmptyMessage(0);
			h.sendEmptyMessage(1);
			this.setCancelable(false);
			break;
		case DIALOG_CONFIGP1:  //配网兔子对话框
			// Raised before the loops start, so the countdown begins at 30s.
			time = 30;
			this.setContentView(R.layout.dialog_config_layout);
			iv = (ImageView) this.findViewById(R.id.iv);
			text = (TextView) this.findViewById(R.id.tv);
			h.sendEmptyMessage(0);
			h.sendEmptyMessage(1);
			this.setCancelable(false);
			break;
		}
	}
	
	/**
	 * Bound to the looper of the thread that constructs the dialog, so the dialog must be
	 * constructed on a thread with a looper, such as the UI thread.
	 */
	private Handler h = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == 0) {
				if(time >= 0) {
					// The post-decrement shows the value, then lowers it: from 20 it shows 20s,
					// 19s, down to 0s, 21 ticks about a second apart. time then reaches -1 and
					// message -1 is sent, which matches no branch and ends the countdown.
					text.setText((time--)+"s");
					h.sendEmptyMessageDelayed(0, 1000);
				} else {
					h.sendEmptyMessage(-1);
				}
			} else if(msg.what == 1) {
				if(time1 > 0) {
					// Each 400 ms tick shows t0, t1, t2, t3 in turn. At 1 the step is set to 5, so
					// the decrement below brings it back to 4; since it never reaches 0, the loop
					// stops only when onStop clears the queue.
					if(time1 == 4) {
						iv.setImageResource(R.drawable.t0);
					} else if(time1 == 3) {
						iv.setImageResource(R.drawable.t1);
					} else if(time1 == 2) {
						iv.setImageResource(R.drawable.t2);
					} else if(time1 == 1) {
						iv.setImageResource(R.drawable.t3);
						time1 = 5;
					}
					time1--;
					h.sendEmptyMessageDelayed(1, 400);
				}
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onClick(View v) {
		dismiss();
	}
	
	// 设置窗口显示
	public void setProperty() {
		Window window = this.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// 根据x，y坐标设置窗口需要显示的位置
		wl.x = 0; // x小于0左移，大于0右移
		wl.y = 51; // y小于0上移，大于0下移
		wl.gravity = Gravity.BOTTOM;
		window.setAttributes(wl);
	}
	
}
