/*
 * Sends a device's new picture number and name to the server and returns the server's "result"
 * code as a string. modifyIcon issues a GET with uid and token headers and a 5-second timeout. It
 * returns null when the status is not 200 or when any exception occurs during sending or parsing,
 * since the catch block discards it.
 */
package com.yz.rc.device.http;

import android.content.Context;

import com.yz.rc.util.Logger;
import com.yz.uh.R;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 修改设备图标的http请求
 * 
 */
public class HttpModifyDeviceIcon {

	public Context context;

	public HttpModifyDeviceIcon(Context context) {
		this.context = context;
	}

	/**
	 * Only name is URL-encoded; uid, pic_num and sn are appended as given, so they must already be
	 * URL-safe. Exceptions from encoding the name happen before the try block and reach the
	 * caller.
	 */
	public String modifyIcon(String userId, String sn, String picNum,
			String name, String token) throws Exception {
		String modelList = null;
		String httpUrl = context.getString(R.string.api_common_url)
				+ "modify_item?uid=" + userId + "&pic_num=" + picNum + "&sn="
				+ sn + "&name=" + URLEncoder.encode(name, "utf-8");
		Logger.d(httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(parms, 5000);
		HttpConnectionParams.setSoTimeout(parms, 5000);
		httpRequest.addHeader("uid", userId);
		httpRequest.addHeader("token", token);
		HttpResponse httpResponse;
		try {
			// 发送请求并等待响应
			httpResponse = httpclient.execute(httpRequest);
			// 判断是否成功，200表示成功，其余为失败
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 获取响应的服务器数据
				String strResult = EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8");
				JSONObject jo = new JSONObject(strResult);
				Logger.d(jo.toString());
				// The raw result string is returned without interpretation; mapping codes to
				// outcomes is left to the caller.
				modelList = jo.getString("result");
			}
		} catch (Exception e) {

		}
		return modelList;
	}
}
