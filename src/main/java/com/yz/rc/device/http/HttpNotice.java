/*
 * Asks the server to close an item setting for one device and returns the "result" string of its
 * JSON reply. change builds a close_item_settings query from the base URL resource plus sn, uid,
 * type and task_id. It sends uid and token as headers with 5-second connect and read timeouts, and
 * parses the body only on HTTP 200.
 */
package com.yz.rc.device.http;

import android.content.Context;

import com.yz.rc.util.Logger;
import com.yz.uh.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpNotice {
	private Context context;
	
	
	
	
	
	public HttpNotice(Context context) {
		super();
		this.context = context;
	}




	/**
	 * None of the query values are encoded, so they must already be URL-safe; a non-200 status, a
	 * missing "result" key or any I/O error returns null.
	 */
	public String change(String uid,String sn,String token,String type,String task_id) throws Exception{
		String result = null;
		String httpUrl = context.getString(R.string.api_common_url)+"close_item_settings?sn="+ sn + "&uid="
				+ uid + "&type="+type+"&task_id="+task_id;
		Logger.d(httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(parms, 5000);
		HttpConnectionParams.setSoTimeout(parms, 5000);
		System.out.println("token\u6d93\ufffd=***"+"uid="+uid);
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
}
