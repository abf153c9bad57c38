/* Stand-in for the Weibo open API: an error answer {error, error_code}. */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONObject;

public class ErrorInfo {

	public String error;
	public String error_code;

	public static ErrorInfo parse(String jsonString) {
		ErrorInfo info = new ErrorInfo();
		try {
			JSONObject jo = new JSONObject(jsonString);
			info.error = jo.optString("error");
			info.error_code = jo.optString("error_code");
		} catch (Exception e) {
			info.error = jsonString;
		}
		return info;
	}

	@Override
	public String toString() {
		return "error: " + error + ", error_code: " + error_code;
	}
}
