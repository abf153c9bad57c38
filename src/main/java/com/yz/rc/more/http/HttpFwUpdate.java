/*
 * Sends a GET to upgrade_fw under the API base URL from string resources, with uid and sn in the
 * query and uid and token as headers, and returns the JSON body's result string.
 */
package com.yz.rc.more.http;

import android.content.Context;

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

public class HttpFwUpdate {

	private Context context;
	public HttpFwUpdate(Context context)
	{
		this.context=context;
	}
	public String update(String uid,String token,String sn) throws Exception
	{
		String httpUrl=context.getString(R.string.api_common_url)+"upgrade_fw?uid="+uid+"&sn="+sn;
		Logger.d(httpUrl);
		HttpGet httpRequest=new HttpGet(httpUrl);
		HttpClient httpclient=new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		// Connect and socket-read timeouts are both 10 * 1000 ms, ten seconds.
		HttpConnectionParams.setConnectionTimeout(parms,10 * 1000);
		HttpConnectionParams.setSoTimeout(parms,10 * 1000 );
		httpRequest.addHeader("uid",uid);
		httpRequest.addHeader("token",token);
		
		String result=null;
		try
		{
			HttpResponse httpResponse=httpclient.execute(httpRequest);
			// Only status 200 is parsed; any other status, a timeout, a non-JSON body or a missing
			// result key leaves result null, because the catch swallows the exception.
			if(httpResponse.getStatusLine().getStatusCode()==200)
			{
				String strResult=EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
				JSONObject jo=new JSONObject(strResult);
				
				result=jo.getString("result");
			}
			

		}catch(Exception e)
		{
			
		}
		
		return result;
	}

	
	
}
