/*
 * LinearLayout subclass that adds no behavior; both constructors only forward their arguments to
 * LinearLayout.
 */
package com.yz.rc.device.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 可刷新区域的容器布局
 */
public class RefreshableView extends LinearLayout {

	public RefreshableView(Context context) {
		super(context);
	}

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
