package com.lidroid.xutils.http.client;

/**
 * Stand-in for the xUtils library's request class: only its method names.
 */
public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
