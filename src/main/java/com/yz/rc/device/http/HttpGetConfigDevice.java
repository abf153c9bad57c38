/*
 * Fetches the devices a user can configure from item_list_config and maps each entry to a Device
 * with only sn, firmware, name, picture number and online flag. It follows the same pattern as the
 * full device list: null on failure before a 200 reply, a single error-marked Device when "result"
 * is "2", and a partial list if parsing fails midway.
 */
package com.yz.rc.device.http;

import android.content.Context;

import com.yz.rc.device.activity.Device;
import com.yz.rc.util.Logger;
import com.yz.rc.util.TimeZoneChange;
import com.yz.uh.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpGetConfigDevice {
	private Context context;

	public HttpGetConfigDevice(Context context) {
		this.context = context;
	}

	/**
	 * 获取可配置的设备列表
	 * 
	 * @param uid
	 * @param token
	 * @return 请求失败时为null，解析出错时为已解析的部分
	 */
	public List<Device> getList(String uid, String token) throws Exception {
		// Null until a 200 status is seen.
		List<Device> list = null;
		// 请求的地址
		String httpUrl = context.getString(R.string.api_common_url) + "item_list_config?uid=" + uid;
		Logger.d(httpUrl);
		// 请求信息：访问的地址
		HttpGet httpRequest = new HttpGet(httpUrl);

		// 定义一个请求处理，用来开启http
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(parms, 6 * 1000);// 设置请求超时6秒
		HttpConnectionParams.setSoTimeout(parms, 6 * 1000); // 设置等待数据超时
		httpRequest.addHeader("uid", uid);
		httpRequest.addHeader("token", token);
		try {
			// 返回的信息
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// Created before parsing, so a later exception still returns whatever was built.
				list = new ArrayList<Device>();
				String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				JSONObject jo = new JSONObject(strResult);
				Logger.d(jo.toString());
				// result为2时只返回一个错误标记的设备
				if ("2".equals(jo.getString("result"))) {
					// For example, {"result":"2"} returns a one-element list whose Device has
					// isErrData "1" and no other field set.
					Device d = new Device();
					d.setIsErrData("1");
					list.add(d);
					return list;
				}
				JSONArray list1 = jo.getJSONArray("list");
				new TimeZoneChange();
				for (int i = 0; i < list1.length(); i++) {
					Device d = new Device();
					JSONObject o = (JSONObject) list1.get(i);
					d.setSn(o.get("sn").toString());
					d.setFwType(o.getString("fw_v"));
					d.setName(o.getString("name"));
					d.setPicNum(o.getString("pic_num"));
					String isOnline = o.get("is_online").toString();
					// Only "0" means offline. A missing is_online throws and ends the loop.
					if (isOnline.equals("0")) {
						d.setOnLine(false);
					} else {
						d.setOnLine(true);
					}
					list.add(d);
				}
			}
		} catch (Exception e) {
			// Any exception prints a console line and falls through to return list. That list is
			// null if the exception came before the 200 check and partial otherwise.
			System.out.println("\u7487\u950b\u7730\u74d2\u546e\u6902##########");
		}
		return list;
	}

}
