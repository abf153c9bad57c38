/*
 * Sends the price and time settings held in an EupDown to the set_power_price endpoint as GET
 * query parameters and returns the server's "result" string. The query carries the up and down
 * prices with their start and end times, the average price, the active state, and a unit taken
 * from LocaleUtils.getCountry. uid and token also go out as headers.
 */
package com.yz.rc.more.http;

import android.content.Context;

import com.yz.rc.more.activity.EupDown;
import com.yz.rc.util.LocaleUtils;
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

public class HttpModifyEupDown {
	
	private Context context;
	
	public HttpModifyEupDown(Context context){
		this.context = context;
	}
	
	/**
	 * Code before the try, such as reading the string resource or calling eupDown's getters, can
	 * throw. The request and parsing cannot throw, because the catch-all covers them.
	 */
	public String modifyEupDown(String uid, String token, EupDown eupDown) throws Exception{
		String result = null;
		final String httpUrl = context.getString(R.string.api_common_url) + "set_power_price?uid=" + uid +
				"&p_price=" + eupDown.getUpPrice() + "&p_start_time=" + eupDown.getUpStartTime() + 
				"&p_end_time=" + eupDown.getUpEndTime() + "&l_price=" + eupDown.getDownPrice() + 
				"&l_start_time=" + eupDown.getDownStartTime() + "&l_end_time=" + eupDown.getDownEndTime() +
				"&price=" + eupDown.getAverPrice() + "&active=" + eupDown.getState() + 
				"&unit=" + LocaleUtils.getCountry(context);
		Logger.d(httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		// Both connect and read time out after 5 seconds, half the wait used by the version
		// lookups.
		HttpConnectionParams.setConnectionTimeout(parms, 5000);
		HttpConnectionParams.setSoTimeout(parms, 5000);
		httpRequest.addHeader("uid", uid);
		httpRequest.addHeader("token", token);
		try{
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// Only a 200 reply is parsed. getString throws if "result" is missing, and that
			// failure is absorbed below.
			if (httpResponse.getStatusLine().getStatusCode() == 200){
				String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				JSONObject jo = new JSONObject(strResult);
				result = jo.getString("result");
			}
		}catch(Exception e){
			// failures leave the result null
		}
		return result;
	}
}
