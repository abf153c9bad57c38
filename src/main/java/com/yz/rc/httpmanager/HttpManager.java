package com.yz.rc.httpmanager;

public interface HttpManager<T> {
	
	/**
	 * HttpGet请求
	 * @param t
	 */
	public abstract void get(T t);
	
	/**
	 * HttpPost请求
	 * @param t
	 */
	public abstract void post(T t);
	
	/**
	 * 设置http连接超时，单位：毫秒
	 * @param timeOut
	 */
	public abstract void setConnectTimeout(int timeOut);
	
	/**
	 * 设置http socket超时,单位：毫秒
	 * @param timeOut
	 */
	public abstract void setSoTimeOut(int timeOut);
	
	/**
	 * 取消http请求
	 */
	public void cancel();
	
        /**
         * http请求基本参数，请求地址，内容，事件监听
         * @param <M> 请求内容的参数类型
         * @param <N> 得到的返回结果类型
         */
	public static class HttpRequestParam<M, N> {
		/**
		 * url, params and listener are public and start as null. The caller must fill them before
		 * passing the object to get or post.
		 */
		public String url = null;
		public M      params = null;
		public HttpRequestListener<N> listener = null;
		/**
		 * N is the type of the result passed to onRequestSuccess.
		 */
		public static interface HttpRequestListener<N>
		{
			/**
			 * http请求开始
			 */
			void onRequestStart();
			/**
			 * http请求过程
			 */
			void onRequestLoading();
			/**
			 * http请求成功
			 * @param t
			 */
			void onRequestSuccess(N t);
			/**
			 * http请求失败
			 */
			void onRequestFailed();
		}
	}
}
