/*
 * Sends two HTTP GET requests about the account's mobile number to the common API base URL, which
 * comes from the api_common_url string resource through the stored Context, and turns each JSON
 * reply into a UserResult. regist asks the server to set a new mobile number and sends uid and
 * token as request headers. verify confirms the change with an SMS code and the old and new
 * numbers, and on success reads a uid and token from the reply. Both methods return null unless
 * the server answers with status 200.
 */
package com.yz.rc.more.http;

import android.content.Context;

import com.yz.rc.user.http.UserResult;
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

public class HttpBindPhone {

	private Context context;
	public HttpBindPhone(Context context)
	{
		this.context=context;
	}
	/**
	 * The returned UserResult has its result code set to the reply's "result" string, for example
	 * "1". A status other than 200 returns null.
	 */
	public UserResult regist(String uid,String token,String phone) throws Exception
	{
		String httpUrl=context.getString(R.string.api_common_url)+"modify_user_mobile?uid="+uid+"&mobile="+phone;
		Logger.d(httpUrl);
		HttpGet httpRequest=new HttpGet(httpUrl);
		HttpClient httpclient=new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		// The connect and read timeouts are both 10 * 1000 = 10000 milliseconds.
		HttpConnectionParams.setConnectionTimeout(parms,10 * 1000);
		HttpConnectionParams.setSoTimeout(parms,10 * 1000 );
		httpRequest.addHeader("uid",uid);
		httpRequest.addHeader("token",token);
		UserResult result=null;
		try
		{
			HttpResponse httpResponse=httpclient.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode()==200)
			{
				result=new UserResult();
				String strResult=EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
				JSONObject jo=new JSONObject(strResult);
				result.setResultCode(jo.getString("result"));
			
				if("1".equals(jo.getString("result"))){
					
				
					
					
				}
			}
			

		}catch(Exception e)
		{
			
		}
		
		return result;
	}
	/**
	 * phone1 is sent as mobile_new and phone as mobile, so callers pass the new number before the
	 * current one.
	 */
	public UserResult verify(String sms_check,String phone1,String phone) throws Exception
	{
		String httpUrl=context.getString(R.string.api_common_url)+"sms_change_confirm?sms_check="+sms_check+"&mobile="+phone+"&mobile_new="+phone1;
		HttpGet httpRequest=new HttpGet(httpUrl);
		HttpClient client=new DefaultHttpClient();
		UserResult result=null;
		try
		{
			HttpResponse httpResponse=client.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode()==200)
			{
				result=new UserResult();
				String strResult=EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
				JSONObject jo=new JSONObject(strResult);
				result.setResultCode(jo.getString("result"));

				// setUid and setToken are called only when the result is "1", so callers should
				// check the result code before reading them.
				if("1".equals(jo.getString("result"))){
					result.setUid( jo.getString("uid"));
					result.setToken( jo.getString("token"));
				}
			}
			

		}catch(Exception e)
		{
			
		}
		
		return result;
	}
	
	
	
}
