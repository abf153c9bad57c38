/*
 * Vertical LinearLayout that places a zero-height header above its content and grows it as the
 * user drags down while the content is at its top. onInterceptTouchEvent decides when a drag
 * becomes a pull and takes over the gesture. onTouchEvent then resizes the header through
 * setHeaderHeight, and on release either starts a refresh or collapses the header. state moves
 * from DONE to PULL_To_REFRESH to REFRESHING, and stays REFRESHING until the owner calls
 * onHeaderRefreshComplete.
 */
package com.yz.rc.device.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yz.uh.R;

/**
 * 可下拉刷新的布局：第一个子控件是刷新头，内容在顶部时下拉，松开超过刷新头高度即回调刷新。
 */
public class PullToRefreshView extends LinearLayout {

	private View header;
	private TextView tipsTv;
	private int refreshHeight;// 松开即刷新的高度
	private int touchSlop;
	private float startY;
	private int state = IPullDownElastic.DONE;
	private OnHeaderRefreshListener onHeaderRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		// Inflating with this as root but unattached gives the header LinearLayout params, which
		// setHeaderHeight casts to.
		header = LayoutInflater.from(context).inflate(R.layout.refresh_header, this, false);
		tipsTv = (TextView) header.findViewById(R.id.refresh_header_tv);
		header.getLayoutParams().height = 0;
		// 布局里的子控件在此之后加入，所以刷新头总在最前
		addView(header, 0);
		// 60 dp in pixels, e.g. 120 px at density 2.0.
		refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		onHeaderRefreshListener = listener;
	}

	/**
	 * 刷新结束，收起刷新头
	 */
	public void onHeaderRefreshComplete() {
		state = IPullDownElastic.DONE;
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		// Dragging above the start point gives a negative height, which is clamped to 0.
		lp.height = Math.max(height, 0);
		header.setLayoutParams(lp);
		if (state == IPullDownElastic.REFRESHING) {
			tipsTv.setText(R.string.xlistview_header_hint_loading);
		} else if (lp.height > refreshHeight) {
			tipsTv.setText(R.string.xlistview_header_hint_ready);
		} else {
			tipsTv.setText(R.string.xlistview_header_hint_normal);
		}
	}

	/**
	 * 内容是否已在顶部
	 */
	private boolean isContentAtTop() {
		// With no content child there is nothing to scroll, so a pull may always start.
		if (getChildCount() < 2) {
			return true;
		}
		View content = getChildAt(1);
		if (content instanceof AdapterView) {
			AdapterView<?> av = (AdapterView<?>) content;
			View first = av.getChildAt(0);
			// An empty AdapterView counts as at top. Otherwise row 0 must be visible and not
			// scrolled above the top padding.
			return first == null || (av.getFirstVisiblePosition() == 0 && first.getTop() >= av.getPaddingTop());
		}
		return content.getScrollY() == 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (state != IPullDownElastic.REFRESHING && ev.getRawY() - startY > touchSlop && isContentAtTop()) {
				// Resetting startY here measures the header from where the pull took over, not
				// from the first touch.
				startY = ev.getRawY();
				state = IPullDownElastic.PULL_To_REFRESH;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, every touch is swallowed, so the header stays at refreshHeight.
		if (state == IPullDownElastic.REFRESHING) {
			return true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getRawY();
			return true;
		case MotionEvent.ACTION_MOVE:
			state = IPullDownElastic.PULL_To_REFRESH;
			// The header grows at 1/1.8 of finger travel: 216 px of drag gives 120 px, which at
			// density 2.0 is not yet above refreshHeight.
			setHeaderHeight((int) ((ev.getRawY() - startY) / 1.8f));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (header.getLayoutParams().height > refreshHeight) {
				state = IPullDownElastic.REFRESHING;
				setHeaderHeight(refreshHeight);
				if (onHeaderRefreshListener != null) {
					onHeaderRefreshListener.onHeaderRefresh(this);
				}
			} else {
				state = IPullDownElastic.DONE;
				setHeaderHeight(0);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新的回调
	 */
	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}
}
