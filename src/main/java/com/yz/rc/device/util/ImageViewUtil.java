/*
 * Sets an ImageView's height from a signal value; the view's layout params must be FrameLayout
 * params.
 */
package com.yz.rc.device.util;

import android.widget.FrameLayout;
import android.widget.ImageView;

public class ImageViewUtil {
	
	private ImageView iv;
	public ImageViewUtil(ImageView iv) {
		this.iv = iv;
	}
	public void updateDisplay(int signalEMA) {
		FrameLayout.LayoutParams para =
				(FrameLayout.LayoutParams)iv.getLayoutParams();
		// The value is capped at 30 and then doubled, so 45 gives a height of 60 and 12 gives 24.
		para.height = (signalEMA>30?30:signalEMA)*2;
		iv.setLayoutParams(para);
	}
	
}
