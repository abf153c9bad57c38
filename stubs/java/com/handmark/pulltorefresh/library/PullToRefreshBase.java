/*
 * Stand-in for the pull-to-refresh library: a vertical layout holding a progress header and the
 * refreshable view. A downward drag that starts with the view at its top, or setRefreshing(),
 * starts a refresh and calls the listener; onRefreshComplete() ends it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/**
		 * This stub never calls it, because it refreshes only on a pull down from the top; the
		 * library also calls it for a pull up from the end when its mode allows that.
		 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final ProgressBar mHeader;
	private final int mTouchSlop;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing = false;
	private boolean mPulling = false;
	private float mStartY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The library's header is a loading layout with a label and an image; here it is only a
		// progress bar.
		mHeader = new ProgressBar(context);
		mHeader.setVisibility(View.GONE);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		addView(mHeader, lp);
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setId(View.NO_ID);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	public final void setRefreshing() {
		if (!mRefreshing) {
			mRefreshing = true;
			mHeader.setVisibility(View.VISIBLE);
			if (mListener != null) {
				mListener.onPullDownToRefresh(this);
			}
		}
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mStartY = ev.getY();
			mPulling = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mRefreshing && isReadyForPullStart()
				&& ev.getY() - mStartY > mTouchSlop) {
			mPulling = true;
		}
		return mPulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean pulling = mPulling;
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mStartY = ev.getY();
			mPulling = pulling = !mRefreshing && isReadyForPullStart();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			mPulling = false;
			// Released far enough down: refresh.
			if (pulling && ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getY() - mStartY > mTouchSlop * 4) {
				setRefreshing();
			}
		}
		return pulling;
	}
}
