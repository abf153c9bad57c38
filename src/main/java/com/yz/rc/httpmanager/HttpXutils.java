/*
 * Implements HttpManager on top of xUtils: GET and POST go through one HttpUtils shared by all
 * instances, with url and params taken from the HttpRequestParam. A GET's success passes the
 * response body string to the param's listener, and a failure calls its onRequestFailed. The GET
 * handler is kept so cancel can stop it. The timeout setters change the shared client, so they
 * affect requests from every instance.
 */
package com.yz.rc.httpmanager;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.yz.rc.util.Logger;

/**
 * 第三方框架xutils实现http请求
 *
 */
public class HttpXutils implements HttpManager<HttpManager.HttpRequestParam<RequestParams, String>>{
	/**
	 * One client for the whole process, created when the class loads; the instance methods below
	 * all reach this same object.
	 */
	private static HttpUtils mHttpInstance = new HttpUtils();
	
	/**
	 * Set only by get and overwritten by each new GET, so cancel reaches just the most recent GET
	 * made through this instance.
	 */
	private HttpHandler<String> mHttpHandler = null;

	@Override
	public void get(HttpRequestParam<RequestParams, String> t) {
		mHttpHandler = mHttpInstance.send(HttpRequest.HttpMethod.GET, t.url, t.params, new RequestCallBack<String>(){
			@Override
			public Object getUserTag() {
				Logger.d("getUserTag");
				return super.getUserTag();
			}
			@Override
			public void onCancelled() {
				Logger.d("onCancelled");
				super.onCancelled();
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Logger.d("onFailure");
				// Both callbacks report through t.listener, which get captures from its argument.
				t.listener.onRequestFailed();
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				Logger.d("onLoadingtotal"+String.valueOf(total)+"current"+String.valueOf(current)+"isUploading"+String.valueOf(isUploading));
				super.onLoading(total, current, isUploading);
			}
			
			@Override
			public void onStart() {
				Logger.d("onStart");
				super.onStart();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// t.listener must not be null: success and failure both reach it.
				t.listener.onRequestSuccess(responseInfo.result);
			}
			
			@Override
			public void setUserTag(Object userTag) {
				Logger.d("setUserTag");
				super.setUserTag(userTag);
			}
	    });
	}

	@Override
	public void post(HttpRequestParam<RequestParams, String> t) {
		// The returned handler isn't stored, so cancel has no effect on POST requests.
		mHttpInstance.send(HttpRequest.HttpMethod.POST, t.url, t.params, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Logger.d("");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Logger.d("");
			}

			@Override
			public void onStart() {
				super.onStart();
				Logger.d("");
			}

			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				super.onLoading(total, current, isUploading);
				Logger.d("");
			}
		});
	}

	@Override
	public void setConnectTimeout(int timeOut) {
		// Accessed through this but static, so a call on any instance changes the timeout for all
		// of them.
		this.mHttpInstance.configTimeout(timeOut);
	}

	@Override
	public void setSoTimeOut(int timeOut) {
		this.mHttpInstance.configSoTimeout(timeOut);
	}

	@Override
	public void cancel() {
		// Does nothing until get has run at least once on this instance.
		if (mHttpHandler != null) {
			mHttpHandler.cancel(true);
		}
	}
}
