/*
 * Stand-in for the xUtils library's request parameters: headers and query string.
 */
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	final List<String[]> headers = new ArrayList<String[]>();
	final StringBuilder query = new StringBuilder();

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public void addQueryStringParameter(String name, String value) {
		try {
			query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(name, "UTF-8"))
					.append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
