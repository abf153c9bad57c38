/*
 * Submits user feedback to the report endpoint and returns the server's "result" string. The GET
 * query carries the user's name and email from SelfInfo, a phone description and the message text.
 * The request uses 5-second timeouts and sends uid and token as headers.
 */
package com.yz.rc.more.http;

import android.content.Context;

import com.yz.rc.more.activity.SelfInfo;
import com.yz.rc.util.Logger;
import com.yz.uh.R;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpSuggest {
	
	private Context context;
	
	public HttpSuggest(Context context){
		this.context = context;
	}
	
	/**
	 * Returns null on a non-200 status or on any failure during the request or parsing. Only
	 * building the URL can throw: String.valueOf turns a null username or email into the text
	 * "null", but a null phoneType or content still fails there.
	 */
	public String suggest(String uid, String token, SelfInfo selfInfo, String phoneType, String content) 
			throws Exception{
		String result = null;
		// Spaces in phoneType are escaped; name, mail and content are URL-encoded.
		String httpUrl = context.getString(R.string.api_common_url) + "report?uid=" + uid + "&name=" + URLEncoder.encode(String.valueOf(selfInfo.getUsername()), "UTF-8") +
				"&mail=" + URLEncoder.encode(String.valueOf(selfInfo.getEmail()), "UTF-8") + "&mobile=" + phoneType.replaceAll(" ", "%20") + "&content=" + URLEncoder.encode(content, "UTF-8");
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
				// Prints the raw body to standard output before parsing, separately from Logger.
				System.out.println("\u7487\u950b\u7730\u7f01\u64b4\u7049\u6d93\u7334\u7d30" + strResult);
				JSONObject jo = new JSONObject(strResult);
				result = jo.getString("result");
			}
		}catch(Exception e){
			// Failures are only printed, and result stays null for the caller.
			System.out.println("\u7487\u950b\u7730\u74d2\u546e\u69023");
		}
		return result;
	}
}
