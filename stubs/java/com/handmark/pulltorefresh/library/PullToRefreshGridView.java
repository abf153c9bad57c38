/*
 * Stand-in for the pull-to-refresh library's grid; the layout's attributes also go to the grid.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.view.GridViewWithHeaderAndFooter;

public class PullToRefreshGridView extends PullToRefreshBase<GridViewWithHeaderAndFooter> {
	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridViewWithHeaderAndFooter createRefreshableView(Context context, AttributeSet attrs) {
		return new GridViewWithHeaderAndFooter(context, attrs);
	}

	@Override
	protected boolean isReadyForPullStart() {
		GridViewWithHeaderAndFooter grid = getRefreshableView();
		return grid.getChildCount() == 0
				|| (grid.getFirstVisiblePosition() == 0 && grid.getChildAt(0).getTop() >= grid.getPaddingTop());
	}
}
