/*
 * Pushes a device's timing settings to the server as query parameters and returns the server's
 * "result" string. modifySetting reads the fields from a Setting, sends them in a GET with uid and
 * token headers and a 5-second timeout, and parses the JSON body on HTTP 200. A non-200 status or
 * any caught exception returns null.
 */
package com.yz.rc.device.http;

import android.content.Context;

import com.yz.rc.device.activity.Setting;
import com.yz.rc.util.Logger;
import com.yz.uh.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 修改开关时间、定时等设置的http请求
 * 
 */
public class HttpModifyItemSetting {

	public Context context;

	public HttpModifyItemSetting(Context context) {
		this.context = context;
	}

	/**
	 * setting must be non-null: its getters are called while building the URL, outside the try
	 * block, so a null throws to the caller. Of the fields HttpGetItemSet fills, is_admin and the
	 * user lists are not sent.
	 */
	public String modifySetting(String userId, String sn, Setting setting,
			String token) throws Exception {
		String modelList = null;
		// Values are concatenated unencoded, so each getter must return URL-safe text. A null
		// getter result is appended as the literal text "null".
		String httpUrl = context.getString(R.string.api_common_url)
				+ "modify_item_settings?uid=" + userId + "&sn=" + sn
				+ "&delay_time=" + setting.getDelayTime() + "&after_time="
				+ setting.getAfterTime() + "&before_time="
				+ setting.getBeforeTime() + "&is_poweroff="
				+ setting.getIsPowerOff() + "&is_offline="
				+ setting.getIsOffLine() + "&is_before=" + setting.getIsBefore()
				+ "&is_after=" + setting.getIsAfter() + "&is_delay="
				+ setting.getIsDelay();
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
				// The result code is passed back unchanged; a body without "result" throws inside
				// the try block and ends in a null return.
				modelList = jo.getString("result");
			}
		} catch (Exception e) {

		}
		return modelList;
	}
}
