/*
 * Builds the app's file directory under CommonUtil's root path, with a trailing slash only when an
 * SD card is present.
 */
package com.yz.rc.common.util;

/** 
 * 文件管理工具类
 */
public class FileManager {
	/**
	 * 文件保存路径
	 */
	public static String getSaveFilePath() {    
		String dirPath;
		if (CommonUtil.hasSDCard()) {
			dirPath = CommonUtil.getRootFilePath() + "com.geniuseoe2012/files/";
		} else {
			dirPath = CommonUtil.getRootFilePath() + "com.geniuseoe2012/files";
		}
		return dirPath;
	}
}
