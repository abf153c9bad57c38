package com.lidroid.xutils.exception;

/**
 * Stand-in for the xUtils library's request failure.
 */
public class HttpException extends Exception {
	public HttpException(String msg) {
		super(msg);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
