/*
 * Stand-in for the xUtils HTTP helper library: runs requests and downloads with
 * HttpURLConnection on a small thread pool; callbacks arrive on the main thread.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils {
	private static final ThreadPoolExecutor sPool = new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	private int mConnectTimeout = 15000;
	private int mSoTimeout = 15000;

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		HttpHandler<T> handler = new HttpHandler<T>(method, url, params, null, false, callBack,
				mConnectTimeout, mSoTimeout);
		sPool.execute(handler);
		return handler;
	}

	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		// autoRename is ignored in this stub, unlike xUtils, which can rename a finished download
		// after the file name the server sends.
		HttpHandler<File> handler = new HttpHandler<File>(HttpRequest.HttpMethod.GET, url, null,
				new File(target), autoResume, callBack, mConnectTimeout, mSoTimeout);
		sPool.execute(handler);
		return handler;
	}

	public void configTimeout(int timeout) {
		mConnectTimeout = timeout;
	}

	public void configSoTimeout(int timeout) {
		mSoTimeout = timeout;
	}

	public void configRequestThreadPoolSize(int size) {
		if (size > sPool.getMaximumPoolSize()) {
			sPool.setMaximumPoolSize(size);
			sPool.setCorePoolSize(size);
		} else {
			sPool.setCorePoolSize(size);
			sPool.setMaximumPoolSize(size);
		}
	}
}
