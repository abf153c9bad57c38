/*
 * Fetches the user's profile from the get_user_info_1_5 endpoint and maps the JSON reply into a
 * SelfInfo: username, password, mobile, email, photo, third-party flag and upgrade alert. The
 * query also sends app_typ=2 and the caller's app version. uid and token go as headers, with
 * 10-second connect and read timeouts.
 */
package com.yz.rc.more.http;

import android.content.Context;

import com.yz.rc.more.activity.SelfInfo;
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

public class HttpGetMore {

	private Context context;
	public HttpGetMore(Context context)
	{
		this.context=context;
	}
	/**
	 * Returns null on a status other than 200. Result "2" gives isError "2", while "999" or any
	 * thrown exception gives isError "1". Result "1" gives a filled SelfInfo, and any other code
	 * returns a SelfInfo with no setters called.
	 */
	public SelfInfo getMore(String uid,String token,String appVer) throws Exception
	{
		String httpUrl=context.getString(R.string.api_common_url)+"get_user_info_1_5?uid="+uid+"&app_typ=2&app_version="+appVer;
		Logger.d(httpUrl);
		HttpGet httpRequest=new HttpGet(httpUrl);
		HttpClient httpclient=new DefaultHttpClient();		
		HttpParams parms = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(parms,10 * 1000);
		HttpConnectionParams.setSoTimeout(parms,10 * 1000 );
		httpRequest.addHeader("uid",uid);
		httpRequest.addHeader("token",token);
		SelfInfo result=null;
		try
		{
			HttpResponse httpResponse=httpclient.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode()==200)
			{
				result=new SelfInfo();
				String strResult=EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
				JSONObject jo=new JSONObject(strResult);
				
			
				if("2".equals(jo.getString("result"))){
					SelfInfo result1=new SelfInfo();
					result1.setIsError("2");
					result=result1;
				}else if("999".equals(jo.getString("result"))){
					SelfInfo result1=new SelfInfo();
					result1.setIsError("1");
					result=result1;
				}else if("1".equals(jo.getString("result"))){
				result=new SelfInfo();
				// Keys are read exactly as the server names them, such as usrname and
				// is_thirdparty. A missing key throws, and the catch then returns the isError "1"
				// object instead.
				result.setUsername(jo.getString("usrname"));
				result.setPwd(jo.getString("password"));
				result.setPhone(jo.getString("mobile"));
				result.setEmail(jo.getString("email"));
				result.setPhoto(jo.getString("photo"));
				result.setIsThirdLogin(jo.getString("is_thirdparty"));
				result.setIsRed(jo.getString("upgrade_alert"));
				
			}
			}
		}catch(Exception e)
		{
			SelfInfo result1=new SelfInfo();
			result1.setIsError("1");
			result=result1;
		}
		return result;
	}
	

	
}
