package com.sina.weibo.sdk.exception;

/** Stand-in for the Weibo sign-in SDK: a failed request; the message is the server's error JSON. */
public class WeiboException extends RuntimeException {

	public WeiboException(String message) {
		super(message);
	}
}
