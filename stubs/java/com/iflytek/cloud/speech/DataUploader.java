package com.iflytek.cloud.speech;

import android.content.Context;

/** Stand-in for the speech service SDK's word-list uploader (the app only creates it). */
public class DataUploader {

	public DataUploader(Context context) {
	}
}
