/* Stand-in for the speech service SDK's data downloader (the app only creates it). */
package com.iflytek.cloud.speech;

import android.content.Context;

public class DataDownloader {

	public DataDownloader(Context context) {
	}
}
