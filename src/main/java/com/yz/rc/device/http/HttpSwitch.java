/*
 * Sends an on/off status for one device to the item_switch endpoint and returns the "result"
 * string of the JSON reply. The request is a GET carrying uid, sn and status in the query, with
 * uid and token also sent as headers.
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

public class HttpSwitch {
	private Context context;

	
	
	
	public HttpSwitch(Context context) {
		super();
		this.context = context;
	}




	public String change(String uid,String sn,String token,String status) throws Exception{
		String result = null;
		String httpUrl = context.getString(R.string.api_common_url)+"item_switch?uid="+ uid + "&sn="
				+ sn + "&status="+status;
		Logger.d(httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		// Six-second connect and read timeouts, a second longer than the task endpoints use.
		HttpConnectionParams.setConnectionTimeout(parms, 6000);
		HttpConnectionParams.setSoTimeout(parms, 6000);
		System.out.println("token\u6d93\ufffd=***");
		httpRequest.addHeader("uid", uid);
		httpRequest.addHeader("token", token);
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// Any other status, a body without a "result" key, or an exception from execute leaves
			// result null.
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
