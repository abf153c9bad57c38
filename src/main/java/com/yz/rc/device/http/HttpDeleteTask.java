/*
 * Deletes a scheduled task by task_id through delete_item_super_task, sending uid and token as
 * headers, and returns the "result" string of the JSON reply, or null on any request or parse
 * failure.
 */
package com.yz.rc.device.http;

import android.content.Context;

import com.yz.rc.util.Logger;
import com.yz.uh.R;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpDeleteTask {
	private Context context;

	public HttpDeleteTask(Context context) {
		this.context = context;
	}

	/**
	 * 删除定时任务
	 * 
	 * @param uid
	 * @param sn
	 * @param taskId
	 * @param token
	 * @return
	 */
	public String change(String uid, String sn, String taskId,String token) throws Exception {
		// Set only from a 200 reply that has "result".
		String result = null;
		// 请求的地址
		String httpUrl = context.getString(R.string.api_common_url) + "delete_item_super_task?uid=" + uid + "&sn=" + sn + "&task_id=" + taskId;
		// All three query values are inserted without encoding.
		Logger.d(httpUrl);
		// 请求信息：访问的地址
		HttpGet httpRequest = new HttpGet(httpUrl);

		// 定义一个请求处理，用来开启http
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		// 10 * 1000 = 10000 ms, twice the 5000 ms used by the user and log deletions.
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
				result = jo.getString("result");
			}
		} catch (Exception e) {
		}
		return result;
	}

}
