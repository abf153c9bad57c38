/* Stand-in for the Weibo open API: the fields of a user the app reads. */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

	public String id;
	public String screen_name;
	public String avatar_hd;

	/** Null when the text is not a user's JSON. */
	public static User parse(String jsonString) {
		try {
			JSONObject jo = new JSONObject(jsonString);
			User user = new User();
			user.id = jo.getString("idstr");
			user.screen_name = jo.optString("screen_name");
			user.avatar_hd = jo.optString("avatar_hd");
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}
