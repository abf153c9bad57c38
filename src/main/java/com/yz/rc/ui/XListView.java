/*
 * Pull-to-refresh ListView. A header row is added in front, and its inner content height follows
 * the finger when the list is at the top. Releasing past refreshHeight sets refreshing, pins the
 * header at that height and calls onRefresh. stopRefresh collapses the header again. While
 * refreshing is set, drags fall through to normal scrolling.
 */
package com.yz.rc.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yz.uh.R;

/**
 * 下拉刷新的ListView。列表第0行是刷新头，所以数据行的position从1开始。
 */
public class XListView extends ListView {

	private View headerContent;// 高度随下拉变化的部分
	private TextView hintTv;
	private TextView timeTv;
	/**
	 * 60 dp in pixels, e.g. 180 px at density 3.0.
	 */
	private int refreshHeight;// 松开即刷新的高度
	/**
	 * -1 means no drag is being tracked. It is set on DOWN and reset on UP or CANCEL.
	 */
	private float lastY = -1;
	private boolean refreshing = false;
	private IXListViewListener listener;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		hintTv = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		timeTv = (TextView) header.findViewById(R.id.xlistview_header_time);
		refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		// Added as a non-selectable header with no data.
		addHeaderView(header, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * 结束刷新，收起刷新头
	 */
	public void stopRefresh() {
		// The flag is cleared before resizing so setHeaderHeight shows the normal hint, not the
		// loading one.
		refreshing = false;
		setHeaderHeight(0);
	}

	public void setRefreshTime(String time) {
		timeTv.setText(getContext().getString(R.string.xlistview_header_last_time) + " " + time);
	}

	private int getHeaderHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// The cast needs headerContent's parent in the header layout to be a LinearLayout.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		// Negative heights from pushing up are clamped to 0. The hint is then chosen in order:
		// loading while refreshing, ready when taller than refreshHeight, normal otherwise.
		lp.height = Math.max(height, 0);
		headerContent.setLayoutParams(lp);
		if (refreshing) {
			hintTv.setText(R.string.xlistview_header_hint_loading);
		} else if (lp.height > refreshHeight) {
			hintTv.setText(R.string.xlistview_header_hint_ready);
		} else {
			hintTv.setText(R.string.xlistview_header_hint_normal);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A MOVE with no DOWN seen starts tracking here, so its first delta is 0.
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// 在顶部下拉（或已拉出刷新头时上推）只改变刷新头高度
			if (!refreshing && getFirstVisiblePosition() == 0 && (dy > 0 || getHeaderHeight() > 0)) {
				// Drag distance is damped by 1.8, e.g. a 90 px finger move grows the header by 50
				// px.
				setHeaderHeight(getHeaderHeight() + (int) (dy / 1.8f));
				// 下拉不是点按：让列表取消行的长按
				MotionEvent cancel = MotionEvent.obtain(ev);
				// Passing a CANCEL copy to the list drops its pending press and long-press, and
				// the event is consumed so the list does not scroll.
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// On release with the header open: e.g. 200 px against a refreshHeight of 180 starts a
			// refresh and snaps to 180, while 100 px collapses to 0. Returning true keeps the
			// release from reaching the list as a tap.
			if (!refreshing && getHeaderHeight() > 0) {
				if (getHeaderHeight() > refreshHeight) {
					refreshing = true;
					setHeaderHeight(refreshHeight);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
				return true;
			}
			break;
		}
		// Every other event, including drags during a refresh, gets normal ListView handling.
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
