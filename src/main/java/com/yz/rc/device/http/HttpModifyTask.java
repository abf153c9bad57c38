/*
 * Sends a super-task change to the server as one HTTP GET and returns the "result" string of its
 * reply. modifyItem builds the query from the base URL string resource, logs it, and sends uid and
 * token as headers with 5-second timeouts. It parses the body as JSON only on status 200, and any
 * other status or failure yields null. getUtf8Url is a separate encoding helper that modifyItem
 * does not call.
 */
package com.yz.rc.device.http;

import android.content.Context;

import com.yz.rc.util.Logger;
import com.yz.uh.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpModifyTask {

	public Context context;
	
	
	public HttpModifyTask(Context mContext) {
		super();
		this.context = mContext;
	}


	/**
	 * Throws only while building the URL, for example a NullPointerException when taskName,
	 * task_time, repeat_time, timezone or timezoneStr is null; network and JSON errors are
	 * swallowed and return null.
	 */
	public String modifyItem(String uid, String sn, String taskId, String type,
			String taskName, String status, String task_time, String start_time,
			String end_time, String mimutes, String interval,
			String repeat_date, String repeat_type, String repeat_time,
			String timezone, String timezoneStr, String token) throws Exception {
		// Form encoding turns spaces into "+", hence the swaps below: a task name "a b" becomes
		// "a%20b", and a timezone "+08:00" becomes "%2B08:00" so the server does not read the sign
		// as a space.
		String result = null;
		// Only task_name, task_time, repeat_time and time_zone_str are percent-encoded; every other
		// value goes into the query exactly as passed, so callers must supply URL-safe text.
		String httpUrl = context.getString(R.string.api_common_url)
				+ "modify_item_super_task?uid=" + uid + "&sn=" + sn
				+ "&task_id=" + taskId + "&type=" + type + "&task_name="
				+ URLEncoder.encode(taskName, "utf-8").replaceAll("\\+", "%20") + "&status="
				+ status + "&task_time=" + URLEncoder.encode(task_time, "utf-8")
				+ "&start_time=" + start_time + "&end_time="
				+ end_time + "&minutes=" + mimutes + "&interval="
				+ interval + "&repeat_date=" + repeat_date + "&repeat_type="
				+ repeat_type + "&repeat_time=" + URLEncoder.encode(repeat_time, "utf-8") + "&time_zone="
				+ timezone.replaceAll("\\+", "%2B") + "&time_zone_str=" + URLEncoder.encode(timezoneStr,"utf-8").replaceAll("\\+", "%20");
						
		Logger.d(httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(parms, 5000);
		HttpConnectionParams.setSoTimeout(parms, 5000);
		httpRequest.addHeader("uid", uid);
		httpRequest.addHeader("token", token);
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
				JSONObject jo = new JSONObject(strResult);
				Logger.d(jo.toString());
				result = jo.getString("result");
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	
	/**
	 * Form-encodes str as UTF-8, so spaces become "+"; on UnsupportedEncodingException the input
	 * is returned unchanged.
	 */
	public String getUtf8Url(String str) {

		try {
			str = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		return str;

	}
	
	
}
