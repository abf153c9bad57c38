/*
 * Fetches the user's price data from the get_power_price endpoint and maps the JSON reply into an
 * EupDown: state, average price, unit, country, and two prices, each with a start and end time.
 * The request puts uid in the query, sends uid and token as headers, and uses 10-second connect
 * and read timeouts. Result codes "2" and "999", and any exception thrown while executing or
 * parsing, give an EupDown with isError set to "1". Code "1" gives a filled one.
 */
package com.yz.rc.more.http;

import android.content.Context;

import com.yz.rc.more.activity.EupDown;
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

public class HttpGetEupAndDown {

	private Context context;
	public HttpGetEupAndDown(Context context)
	{
		this.context=context;
	}
	public EupDown getE(String uid,String token) throws Exception
	{
		String httpUrl=context.getString(R.string.api_common_url)+"get_power_price?uid="+uid;
		Logger.d(httpUrl);
		HttpGet httpRequest=new HttpGet(httpUrl);
		HttpClient httpclient=new DefaultHttpClient();		
		HttpParams parms = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(parms,10 * 1000);
		HttpConnectionParams.setSoTimeout(parms,10 * 1000 );
		httpRequest.addHeader("uid",uid);
		httpRequest.addHeader("token",token);
		EupDown result=null;
	try
		{
			HttpResponse httpResponse=httpclient.execute(httpRequest);
			// A status other than 200 returns null, so callers must tell null (no reply) apart
			// from the isError flag.
			if(httpResponse.getStatusLine().getStatusCode()==200)
			{
	// For any result code other than "1", "2" or "999", this EupDown is returned with none of its
	// setters called.
	result=new EupDown();
				String strResult=EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
				JSONObject jo=new JSONObject(strResult);
				
				Logger.d(jo.toString());
			
				if("2".equals(jo.getString("result"))||"999".equals(jo.getString("result"))){
					EupDown result1=new EupDown();
					result1.setIsError("1");
					result=result1;
				}else if("1".equals(jo.getString("result"))){
					result=new EupDown();
					// Each getString throws if its key is missing. Control then goes to the catch,
					// which replaces the partly filled object with an error object.
					result.setState(jo.getString("active"));
					result.setAverPrice(jo.getString("price"));
					result.setUnit(jo.getString("unit"));
					result.setUpPrice(jo.getString("p_price"));
					result.setUpStartTime(jo.getString("p_start_time"));
					result.setUpEndTime(jo.getString("p_end_time"));
					result.setDownPrice(jo.getString("l_price"));
					result.setDownStartTime(jo.getString("l_start_time"));
					result.setDownEndTime(jo.getString("l_end_time"));
					result.setCountry(jo.getString("country"));
				}
			}
			

		}catch(Exception e)
		{
			EupDown result1=new EupDown();
			result1.setIsError("1");
			result=result1;
		}
		
		return result;
	}
	
	
	
}
