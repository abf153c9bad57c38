/*
 * Static helpers that test whether external storage is mounted and choose a base directory path
 * from that result.
 */
package com.yz.rc.common.util;

import android.os.Environment;

public class CommonUtil {

	/** 是否有SD卡 */
	public static boolean hasSDCard() {
		// A card mounted read-only reports a different state, so it counts as absent here.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** SD卡根目录, or /data/data/ without a card; ends with "/". */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		}
		return Environment.getDataDirectory().getAbsolutePath() + "/data/";
	}
}
