/*
 * Updates one user profile field through a form-encoded POST to modify_user_info and returns the
 * server's "result" string. The flag picks which field carries a value from SelfInfo. Of
 * user_name, password, email and photo, the other three are sent as empty strings, and uid is
 * always included. uid and token also go out as headers. The client keeps its default timeouts,
 * and a non-200 status returns null.
 */
package com.yz.rc.more.http;

import android.content.Context;

import com.yz.rc.more.activity.SelfInfo;
import com.yz.rc.util.Logger;
import com.yz.uh.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpModifyUserInfo {
	
	private Context context;
	
	public HttpModifyUserInfo(Context context){
		this.context = context;
	}
	
	/**
	 * A failed request, a non-JSON body or a missing "result" key throws to the caller rather than
	 * being caught.
	 */
	public String modifyUserInfo(String uid, String token, SelfInfo selfInfo, String flag) throws Exception{
		String result = null;
		final String httpUrl = context.getString(R.string.api_common_url) + "modify_user_info";
		Logger.d(httpUrl);
		HttpPost httpPost = new HttpPost(httpUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Flags "1" to "4" select user_name, password, email and photo in that order. For example,
		// "3" sends only selfInfo's email. Any other flag, including null, leaves the list empty,
		// so the POST carries no form fields.
		if ("1".equals(flag)){
			params.add(new BasicNameValuePair("uid", uid));
			params.add(new BasicNameValuePair("user_name", selfInfo.getUsername()));
			params.add(new BasicNameValuePair("password", ""));
			params.add(new BasicNameValuePair("email", ""));
			params.add(new BasicNameValuePair("photo", ""));
		} else if ("2".equals(flag)){
			params.add(new BasicNameValuePair("uid", uid));
			params.add(new BasicNameValuePair("user_name", ""));
			params.add(new BasicNameValuePair("password", selfInfo.getPwd()));
			params.add(new BasicNameValuePair("email", ""));
			params.add(new BasicNameValuePair("photo", ""));
		} else if ("3".equals(flag)){
			params.add(new BasicNameValuePair("uid", uid));
			params.add(new BasicNameValuePair("user_name", ""));
			params.add(new BasicNameValuePair("password", ""));
			params.add(new BasicNameValuePair("email", selfInfo.getEmail()));
			params.add(new BasicNameValuePair("photo", ""));
		} else if ("4".equals(flag)){
			params.add(new BasicNameValuePair("uid", uid));
			params.add(new BasicNameValuePair("user_name", ""));
			params.add(new BasicNameValuePair("password", ""));
			params.add(new BasicNameValuePair("email", ""));
			params.add(new BasicNameValuePair("photo", selfInfo.getPhoto()));
		}
		httpPost.addHeader("uid", uid);
		httpPost.addHeader("token", token);
		// Form values are percent-encoded as UTF-8, so non-ASCII names and emails are sent as
		// multi-byte escapes.
		httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
		if(httpResponse.getStatusLine().getStatusCode() == 200){
			String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			JSONObject jo = new JSONObject(strResult);
			result = jo.getString("result");
		}
		return result;
	}
}
