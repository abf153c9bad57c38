/*
 * Adds an authorized user to a device through add_item_user, with uid and token repeated as
 * headers, and returns the "result" string of the JSON reply. Any failure during the request or
 * parsing gives null, while an encoding failure while building the URL propagates.
 */
package com.yz.rc.device.http;

import android.content.Context;

import com.yz.rc.util.Logger;
import com.yz.uh.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpAddUser {
	public Context context;

	public HttpAddUser(Context context) {
		this.context = context;
	}

	/**
	 * 添加授权用户
	 * 
	 * @param uid
	 * @param sn
	 * @param name
	 * @param token
	 * @return 服务器返回的result，失败时为null
	 */
	public String addUser(String uid, String sn, String name, String token) throws Exception {
		// Only the user name is URL-encoded, with spaces becoming '+'; uid and sn go into the
		// query as given.
		String result = null;
		// 请求的地址
		String httpUrl = context.getString(R.string.api_common_url) + "add_item_user?uid=" + uid + "&sn=" + sn + "&auth_user=" + URLEncoder.encode(name, "utf-8");
		Logger.d(httpUrl);
		// 请求信息：访问的地址
		HttpGet httpRequest = new HttpGet(httpUrl);
		// 定义一个请求处理，用来开启http
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		// 5 * 1000 = 5000 ms for both the connect and the read timeout.
		HttpConnectionParams.setConnectionTimeout(parms, 5 * 1000);// 设置请求超时5秒
		HttpConnectionParams.setSoTimeout(parms, 5 * 1000); // 设置等待数据超时
		httpRequest.addHeader("uid", uid);
		httpRequest.addHeader("token", token);
		try {
			// 返回的信息
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				JSONObject jo = new JSONObject(strResult);
				Logger.d(jo.toString());
				// A reply without "result" throws here, and the empty catch turns it into null,
				// the same as a non-200 status.
				result = jo.getString("result");
				
			}
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * 对url进行UTF8转换
	 * 
	 * @param url
	 * @return
	 */
	public String getUtf8Url(String url) {
		// Encodes the whole string as form data, so "a b" gives "a+b". The input comes back
		// unchanged on an encoding exception.
		try {
			url = URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

}
