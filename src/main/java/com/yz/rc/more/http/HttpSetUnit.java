/*
 * Sends the user's currency unit to set_user_money and reports the outcome as an
 * HttpRequestRetFlag instead of throwing. The country string goes in the query and uid and token
 * go in headers, with connect and read timeouts of 5 seconds each.
 */
package com.yz.rc.more.http;

import android.content.Context;

import com.yz.rc.more.activity.UnitSetActivity.HttpRequestRetFlag;
import com.yz.rc.util.Logger;
import com.yz.uh.R;

import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpSetUnit {
	private Context context;
	
	public HttpSetUnit(Context context){
		this.context = context;
	}
	
	/**
	 * Never throws. A "result" of "1" gives SETUNIT_OK, any other result gives SETUNIT_ERROR, and
	 * a non-200 status gives HTTP_UNKNOW_ERROR. Timeouts get their own flags.
	 */
	public HttpRequestRetFlag setUnit(String uid, String token, 
			String country) {
		// Every path below reassigns this, so this starting value is never the one returned.
		HttpRequestRetFlag flag = HttpRequestRetFlag.SETUNIT_ERROR;
		String httpUrl = context.getString(R.string.api_common_url) + "set_user_money?uid=" + uid + "&unit=" + country;
		Logger.d(httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(parms, 5000);
		HttpConnectionParams.setSoTimeout(parms, 5000);
		httpRequest.addHeader("uid", uid);
		httpRequest.addHeader("token", token);
		
		try{
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200){
				String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				JSONObject jo = new JSONObject(strResult);
				// A missing "result" key throws JSONException here, which the last catch maps to
				// HTTP_UNKNOW_ERROR.
				if (jo.getString("result").equals("1")){
					flag = HttpRequestRetFlag.SETUNIT_OK;
				} else {
					flag = HttpRequestRetFlag.SETUNIT_ERROR;
				}
			} else {
				flag = HttpRequestRetFlag.HTTP_UNKNOW_ERROR;
			}
		}catch (ConnectTimeoutException e) {
			flag = HttpRequestRetFlag.HTTP_CONN_TIMEOUT;
		} catch (SocketTimeoutException e){
			flag = HttpRequestRetFlag.HTTP_SOCKET_TIMEOUT;
		} catch (Exception e){
			flag = HttpRequestRetFlag.HTTP_UNKNOW_ERROR;
		}
		return flag;
	}
}
