/*
 * ListView subclass that adds nothing; its two constructors only pass their arguments to ListView,
 * so it behaves exactly like one.
 */
package com.yz.rc.device.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 列表控件
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
