/*
 * Joins the first candidate word of every segment in a dictation JSON result into one string.
 */
package com.yz.rc.device.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析语音听写结果
 */
public class JsonParser {

	/**
	 * 听写结果形如{"ws":[{"cw":[{"w":"词"}]}]}，取每段的第一个候选词拼接起来
	 */
	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				ret.append(items.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			// Malformed input, or a segment with an empty cw array, stops parsing. Words already
			// joined are still returned, so bad input gives a partial or empty string.
			e.printStackTrace();
		}
		return ret.toString();
	}
}
