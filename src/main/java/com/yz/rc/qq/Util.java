package com.yz.rc.qq;

import android.app.ProgressDialog;
import android.content.Context;

public class Util {

	private static ProgressDialog dialog;

	/** Shows a progress dialog while QQ user info loads; BaseUIListener dismisses it. */
	public static void showProgressDialog(Context context, String title, String message) {
		// Any earlier dialog is dismissed first, so only one is held and none is left showing.
		dismissDialog();
		dialog = ProgressDialog.show(context, title, message);
	}

	public static void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
