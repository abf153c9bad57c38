/*
 * Sends a text content value to item_voice_switch and returns the "result" string of the server's
 * JSON reply. The GET carries uid and the encoded content in the query, with uid and token also
 * sent as headers and 6-second timeouts. Non-200 replies and any send or parse failure return
 * null.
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpVoiceSwitch {
	private Context context;
	
	

	public HttpVoiceSwitch(Context context) {
		super();
		this.context = context;
	}


	public String change(String uid,String token,String content) throws Exception{
		String result = null;
		// Only content is encoded, with form encoding, so a space in it reaches the server as "+",
		// unlike the %20 used for task names; a null content throws before any request is made.
		String httpUrl = context.getString(R.string.api_common_url)+"item_voice_switch?uid="+ uid + "&content="	+ URLEncoder.encode(content,"utf-8");
		Logger.d(httpUrl+"000000000");
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(parms, 6000);
		HttpConnectionParams.setSoTimeout(parms, 6000);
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
