/*
 * Turns one super task of a device on or off through set_item_super_task and returns the "result"
 * string of the JSON reply. The task id and active flag go into the query unencoded next to uid
 * and sn. uid and token also go as headers, and both timeouts are 5000 ms.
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

public class HttpSwitchTask {
	private Context context;
	
	
	
	
	public HttpSwitchTask(Context context) {
		super();
		this.context = context;
	}




	public String change(String uid,String sn,String taskId,String active,String token) throws Exception{
		String result = null;
		String httpUrl = context.getString(R.string.api_common_url)+"set_item_super_task?uid="+ uid + "&sn="
				+ sn + "&task_id=" + taskId + "&active=" + active;
		Logger.d(httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(parms, 5000);
		HttpConnectionParams.setSoTimeout(parms, 5000);
		httpRequest.addHeader("uid", uid);
		httpRequest.addHeader("token", token);
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// Only a 200 reply is parsed; other statuses, parse errors and network failures all
			// end in a null return, so callers see one outcome for every failure.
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
