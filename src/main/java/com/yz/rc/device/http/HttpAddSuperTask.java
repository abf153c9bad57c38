/*
 * Creates a scheduled task on the server with one HTTP GET that carries every task field in the
 * query string, sending uid and token as headers too, and returns the "result" string of the JSON
 * reply. The Context is used only to read the base API URL from resources. A non-200 status, a
 * network error or an unparsable reply gives null, while an exception thrown while building the
 * URL reaches the caller.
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

public class HttpAddSuperTask {
	public Context context;

	public HttpAddSuperTask(Context context) {
		this.context = context;
	}

	/**
	 * 添加定时任务
	 * 
	 * @param uid
	 * @param sn
	 * @param token
	 * @return 服务器返回的result，失败时为null
	 */
	public String addSuperTask(String uid, String sn, String type, String name, String status, String task_time, String start_time, String end_time, String mimutes,
			String interval, String repeat_date, String timezone, String repeatType, String repeatTime, String timezonedesc, String token) throws Exception {
		// Stays null unless a 200 reply parses and has "result". In the URL below, the task name
		// and the zone description are URL-encoded and their '+' becomes "%20", so "My Task" is
		// sent as "My%20Task". The time zone is left raw except that '+' becomes "%2B", so
		// "+08:00" is sent as "%2B08:00". repeatTime is encoded but keeps '+' for spaces.
		String result = null;
		// 请求的地址
		String httpUrl = context.getString(R.string.api_common_url) + "add_item_super_task?uid=" + uid + "&sn=" + sn + 
				"&type=" + type + "&task_name=" + URLEncoder.encode(name, "utf-8").replaceAll("\\+", "%20") + 
				"&status=" + status + "&task_time=" + task_time + "&start_time=" + start_time + "&end_time=" + end_time + "&minutes=" + mimutes + 
				"&interval=" + interval + "&repeat_date=" + repeat_date + "&time_zone=" + timezone.replaceAll("\\+", "%2B") + "&repeat_type=" + repeatType +
				"&repeat_time=" + URLEncoder.encode(repeatTime, "utf-8") + "&time_zone_str=" + URLEncoder.encode(timezonedesc, "utf-8").replaceAll("\\+", "%20");
		Logger.d(httpUrl);
		// 请求信息：访问的地址
		HttpGet httpRequest = new HttpGet(httpUrl);
		// 定义一个请求处理，用来开启http
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		// Both limits are 10 * 1000 = 10000 ms, one for connecting and one for waiting on data.
		HttpConnectionParams.setConnectionTimeout(parms, 10 * 1000);// 设置请求超时10秒
		HttpConnectionParams.setSoTimeout(parms, 10 * 1000); // 设置等待数据超时
		httpRequest.addHeader("uid", uid);
		httpRequest.addHeader("token", token);
		try {
			// 返回的信息
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				JSONObject jo = new JSONObject(strResult);
				Logger.d(jo.toString());
				// getString throws when "result" is missing, and the empty catch turns that into a
				// null return, the same as any execute or parse error.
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
		// Encodes the whole string as form data, so "a b/c" becomes "a+b%2Fc". On an encoding
		// exception the input is returned unchanged.
		try {
			url = URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

}
