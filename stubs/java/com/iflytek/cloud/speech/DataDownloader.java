package com.iflytek.cloud.speech;

import android.content.Context;

/** Stand-in for the speech service SDK's data downloader (the app only creates it). */
public class DataDownloader {

	public DataDownloader(Context context) {
	}
}
