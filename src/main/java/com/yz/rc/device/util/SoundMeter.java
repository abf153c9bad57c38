/*
 * Holds an optional MediaRecorder and tears it down in stop(); a second stop() does nothing
 * because the field is set to null.
 */
package com.yz.rc.device.util;

import android.media.MediaRecorder;

/**
 * 录音音量计
 */
public class SoundMeter {

	private MediaRecorder mRecorder = null;

	/**
	 * 停止并释放录音
	 */
	public void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mRecorder.release();
			mRecorder = null;
		}
	}
}
