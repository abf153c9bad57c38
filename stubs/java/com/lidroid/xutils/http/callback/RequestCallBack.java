/*
 * Stand-in for the xUtils library's request callback; every method runs on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
	private Object mUserTag;

	public void onStart() {
	}

	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);

	public void onCancelled() {
	}

	public Object getUserTag() {
		return mUserTag;
	}

	public void setUserTag(Object userTag) {
		mUserTag = userTag;
	}
}
