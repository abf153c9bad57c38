/*
 * Reports whether external storage is mounted; every other state, read-only included, gives false.
 */
package com.yz.rc.more.activity;

import android.os.Environment;

public class Tools {
	public static boolean hasSdcard(){
		String state = Environment.getExternalStorageState();
		if(state.equals(Environment.MEDIA_MOUNTED)){
			return true;
		}else{
			return false;
		}
	}

}
