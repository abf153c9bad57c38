/*
 * Applies the Futura font from the app's assets to the TextView given at construction, loading the
 * typeface again on each setTextType call.
 */
package com.yz.rc.device.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontType {
	
	private Context context;
	private TextView tv;
	
	public FontType(Context context,TextView tv) {
		this.context = context;
		this.tv = tv;
	}
	
	public void setTextType(){
		Typeface fontFace = Typeface.createFromAsset(context.getAssets(), "fonts/Futura-Md-BT.ttf");
		tv.setTypeface(fontFace);
	}

}
