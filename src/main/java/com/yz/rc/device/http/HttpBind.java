/*
 * Binds a device to a user by calling the bind endpoint with uid, sn and key in the query and uid
 * and token as headers, and returns the server's "result" string. The Context supplies the base
 * URL from resources. A failed, non-200 or unparsable reply yields null.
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

public class HttpBind {

	public Context	context;

	public HttpBind(Context context) {
		super();
		this.context = context;
	}
	/**
	 * 绑定设备
	 * @param uid
	 * @param sn
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public String bind(String uid, String sn, String key, String token) throws Exception {
		// Remains null unless the reply is 200 and contains "result".
		String result = null;
		// 请求的地址
		String httpUrl = context.getString(R.string.api_common_url) + "bind?uid=" + uid + "&sn=" + sn + "&key=" + key;
		// uid, sn and key are concatenated without encoding, so the logged URL is exactly the one
		// requested.
		Logger.d(httpUrl);
        // 请求信息：访问的地址
        HttpGet httpRequest = new HttpGet(httpUrl);
        // 定义一个请求处理，用来开启http
        HttpClient httpclient = new DefaultHttpClient();
        HttpParams parms = httpclient.getParams();
        // 6 * 1000 = 6000 ms for connecting and for reading.
        HttpConnectionParams.setConnectionTimeout(parms, 6 * 1000);// 设置请求超时6秒
        HttpConnectionParams.setSoTimeout(parms, 6 * 1000); // 设置等待数据超时
        httpRequest.addHeader("uid", uid);
        httpRequest.addHeader("token", token);
        try {
            // 返回的信息
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
               String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
               JSONObject jo = new JSONObject(strResult);
               Logger.d(jo.toString());
               // getString throws on a missing key, and the empty catch turns that into a null
               // return.
               result = jo.getString("result");
              
            }
        } catch (Exception e) {

        }
		return result;
	}
}
