/* Stand-in for the speech service SDK's word-list uploader (the app only creates it). */
package com.iflytek.cloud.speech;

import android.content.Context;

public class DataUploader {

	public DataUploader(Context context) {
	}
}
