/*
 * Stand-in for the pull-to-refresh library's grid: a plain GridView (the app adds no header or
 * footer views).
 */
package com.handmark.pulltorefresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewWithHeaderAndFooter extends GridView {
	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
