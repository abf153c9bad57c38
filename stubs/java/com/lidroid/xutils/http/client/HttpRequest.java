/*
 * Stand-in for the xUtils library's request class: only its method names.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		/**
		 * The library's enum also has PUT, DELETE, HEAD and others.
		 */
		GET, POST
	}
}
