/* Stand-in for the Weibo sign-in SDK: a failed request; the message is the server's error JSON. */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	public WeiboException(String message) {
		super(message);
	}
}
