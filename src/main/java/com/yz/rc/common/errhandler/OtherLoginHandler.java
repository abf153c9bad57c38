/*
 * Prompts the user after the account has been signed in elsewhere, offering either to log in again
 * with the stored credentials or to go back to the entry screen. Construction shows the prompt at
 * once. Choosing to log in shows a waiting dialog and hands the runnable to the thread pool, which
 * calls the login service and reports back through the handler by message code. The handler
 * dismisses the waiting dialog and shows a toast, so that dialog must exist before the runnable
 * starts.
 */
package com.yz.rc.common.errhandler;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.common.ui.CustomDialog;
import com.yz.rc.common.util.ThreadPoolUtils;
import com.yz.rc.device.activity.MainActivity;
import com.yz.rc.first.viewpage.FirstActivity;
import com.yz.rc.user.http.HttpLogin;
import com.yz.rc.user.http.UserResult;
import com.yz.uh.R;

/**
 * 多平台登录
 */
public class OtherLoginHandler {
	private UserPreference userP;
	private Context context;
	private CustomDialog cdialog;
	/**
	 * Set by the runnable to "1" on success, "2" on a rejected login and "3" when there is no
	 * result or an exception occurs.
	 */
	private String resultStr = null;

	public OtherLoginHandler(Context context) {
		this.context = context;
		userP = UserPreference.initInstance(context);
		// Field initializers have already created the handler and runnable by this point, so the
		// button listeners can use them.
		offlinenoticeDialog();
	}

	/**
	 * 掉线重连
	 */
	private void offlinenoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.other_login_handler_msg1));
		builder.setMessage("\n"+context.getString(R.string.other_login_handler_msg2)+"\n");
		builder.setPositiveButton(context.getString(R.string.other_login_handler_msg3),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Created here, before the runnable is queued, so the handler always has a dialog
				// to dismiss.
				cdialog = new CustomDialog(context, R.style.AskDialogStyle,
						CustomDialog.AlertType.DIALOG_LOGIN);
				cdialog.show();
				ThreadPoolUtils.execute(runnable);
			}
		});
		builder.setNeutralButton(context.getString(R.string.other_login_handler_msg4),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(context, FirstActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is needed because the context given to this class need
				// not be an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				MainActivity.getInstance().finish();
			}
		});
		builder.show();
	}

	/**
	 * A no-argument Handler runs on the constructing thread's looper; code 0 means success, 1 a
	 * rejected login or an exception, and 2 no result object.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				cdialog.dismiss();
				Toast.makeText(context,context.getString(R.string.common_login_success) , 2000).show();
				break;
			case 1:
				cdialog.dismiss();
				Toast.makeText(context,context.getString(R.string.common_login_failed), 2000).show();
				break;
			case 2:
				cdialog.dismiss();
				Toast.makeText(context,context.getString(R.string.other_login_handler_msg5) , 2000).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				HttpLogin login = new HttpLogin(context);
				UserResult result = login.login11(userP.getUserName(), userP.getPwd(), userP.getDeviceId());
				// Keeps the waiting dialog on screen at least half a second longer after the call
				// returns.
				Thread.sleep(500);
				if (!(result == null || "".equals(result))) {
					// Only result code "1" counts as success; the returned uid and token are
					// saved, the auto-login flag is set to "1" and the login type to 0.
					if ("1".equals(result.getResultCode())) {
						userP.setUserId(result.getUid());
						userP.setUserToken(result.getToken());
						userP.setAutoLoginFlag("1");
						userP.setLoginType(0);
						resultStr = "1";
						OtherLoginHandler.this.handler.sendEmptyMessage(0);

					} else {
						resultStr = "2";
						OtherLoginHandler.this.handler.sendEmptyMessage(1);
					}
				} else {
					resultStr = "3";
					OtherLoginHandler.this.handler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				// Any exception, including an interrupted sleep, is reported as a failed login
				// (message 1) rather than as no result.
				e.printStackTrace();
				Thread.currentThread().interrupt();
				resultStr = "3";
				OtherLoginHandler.this.handler.sendEmptyMessage(1);
			}
		}
	};
}
