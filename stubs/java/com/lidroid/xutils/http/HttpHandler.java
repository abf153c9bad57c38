/*
 * Stand-in for the xUtils library's request handle: runs one request or download on a pool
 * thread, posts the callbacks to the main thread, and can be cancelled.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpHost;
import org.apache.http.conn.HttpHostConnectException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {
	public enum State {
		WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
	}

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final HttpRequest.HttpMethod mMethod;
	private final String mUrl;
	private final RequestParams mParams;
	private final File mTarget;
	private final boolean mResume;
	private final RequestCallBack<T> mCallBack;
	private final int mConnectTimeout;
	private final int mSoTimeout;
	private volatile State mState = State.WAITING;
	private volatile boolean mCancelled = false;

	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, File target,
			boolean resume, RequestCallBack<T> callBack, int connectTimeout, int soTimeout) {
		mMethod = method;
		mUrl = url;
		mParams = params;
		mTarget = target;
		mResume = resume;
		mCallBack = callBack;
		mConnectTimeout = connectTimeout;
		mSoTimeout = soTimeout;
	}

	public State getState() {
		return mState;
	}

	public boolean isCancelled() {
		return mCancelled;
	}

	public void cancel() {
		cancel(true);
	}

	public synchronized boolean cancel(boolean mayInterruptIfRunning) {
		if (mState == State.SUCCESS || mState == State.FAILURE) {
			return false;
		}
		mCancelled = true;
		mState = State.CANCELLED;
		return true;
	}

	private synchronized boolean setState(State state) {
		if (!mCancelled) {
			mState = state;
		}
		return !mCancelled;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void run() {
		HttpURLConnection conn = null;
		try {
			if (!setState(State.STARTED)) {
				throw new InterruptedException();
			}
			mMainHandler.post(() -> mCallBack.onStart());
			String url = mUrl;
			if (mParams != null && mParams.query.length() > 0) {
				url += (url.indexOf('?') < 0 ? "?" : url.endsWith("?") || url.endsWith("&") ? "" : "&") + mParams.query;
			}
			URL u = new URL(url);
			conn = (HttpURLConnection) u.openConnection();
			conn.setConnectTimeout(mConnectTimeout);
			conn.setReadTimeout(mSoTimeout);
			conn.setRequestMethod(mMethod.name());
			if (mParams != null) {
				for (String[] h : mParams.headers) {
					conn.addRequestProperty(h[0], h[1]);
				}
			}
			if (mResume && mTarget.exists()) {
				conn.setRequestProperty("Range", "bytes=" + mTarget.length() + "-");
			}
			int code;
			try {
				if (mMethod == HttpRequest.HttpMethod.POST) {
					conn.setDoOutput(true);
					conn.getOutputStream().close();
				}
				code = conn.getResponseCode();
			} catch (ConnectException e) {
				throw new HttpHostConnectException(e, new HttpHost(u.getHost(), u.getPort()));
			}
			if (code >= 300) {
				// The status code goes only into the message here; the xUtils HttpException also
				// carries it as its exception code.
				throw new HttpException(code + " " + conn.getResponseMessage());
			}
			boolean append = mTarget != null && code == HttpURLConnection.HTTP_PARTIAL;
			long current = append ? mTarget.length() : 0;
			long total = conn.getContentLengthLong() < 0 ? -1 : conn.getContentLengthLong() + current;
			OutputStream out = mTarget == null ? new ByteArrayOutputStream() : new FileOutputStream(mTarget, append);
			try (InputStream in = conn.getInputStream()) {
				byte[] buf = new byte[8192];
				long last = 0;
				int n;
				while (!mCancelled && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					current += n;
					// Progress goes out at most once per fixed 300 ms here. In xUtils the
					// callback's own rate sets the interval, 1000 ms unless changed.
					if (System.currentTimeMillis() - last > 300) {
						last = System.currentTimeMillis();
						loading(total, current);
					}
				}
			} finally {
				out.close();
			}
			loading(total < 0 ? current : total, current);
			final T result = (T) (mTarget == null ? ((ByteArrayOutputStream) out).toString("UTF-8") : mTarget);
			if (setState(State.SUCCESS)) {
				mMainHandler.post(() -> mCallBack.onSuccess(new ResponseInfo<T>(result)));
			}
		} catch (Exception e) {
			final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
			if (setState(State.FAILURE)) {
				mMainHandler.post(() -> mCallBack.onFailure(error, error.getMessage()));
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (mCancelled) {
			mMainHandler.post(() -> mCallBack.onCancelled());
		}
	}

	private void loading(final long total, final long current) {
		if (setState(State.LOADING)) {
			mMainHandler.post(() -> mCallBack.onLoading(total, current, false));
		}
	}
}
