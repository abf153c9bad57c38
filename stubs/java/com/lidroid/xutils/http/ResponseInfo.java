/*
 * Stand-in for the xUtils library's response: the body string or the downloaded file.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
