/*
 * Fetches software and firmware version details for a user and turns the JSON reply into a More
 * object. Each public method builds a GET URL from the api_common_url string resource with uid in
 * the query and uid and token as headers, allows 10 seconds to connect and to read, and passes a
 * 200 body to its matching private parser. getVersionOld reads the first element of a "list"
 * array. getVersion reads flat top-level fields, and a reply that still carries "list" is returned
 * with only setOldApi(true). A non-200 status yields null, while network failures propagate as
 * exceptions.
 */
package com.yz.rc.more.http;

import android.content.Context;

import com.yz.rc.more.activity.More;
import com.yz.rc.util.Logger;
import com.yz.uh.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetVer {
	
	private Context context;
	
	public HttpGetVer(Context context){
		this.context = context;
	}
	
	/**
	 * Exceptions from execute or from reading the body are not caught here and reach the caller.
	 */
	public More getVersionOld(String uid, String token) throws Exception{
		More result = null;
		String httpUrl = context.getString(R.string.api_common_url) + "get_version?uid=" + uid + "&type=1";
		Logger.d(httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(parms, 10000);
		HttpConnectionParams.setSoTimeout(parms, 10000);
		httpRequest.addHeader("uid", uid);
		httpRequest.addHeader("token", token);
		HttpResponse httpResponse = httpclient.execute(httpRequest);
		if (httpResponse.getStatusLine().getStatusCode() == 200){
			String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			result = parseResultOld(strResult);
		}
		return result;
	}
	
	/**
	 * Never returns null. A "result" of "2" or "999", malformed JSON, a missing key or an empty
	 * "list" all set isError instead. Only element 0 of "list" is read.
	 */
	private More parseResultOld(String result){
		More ret = new More();
		JSONObject jo;
		JSONObject single;
		try {
			jo = new JSONObject(result);
			// getString throws when "result" is absent, which lands in the catch and flags an
			// error.
			if ("2".equals(jo.getString("result")) || "999".equals(jo.getString("result"))){
				ret.setIsError(true);
			} else {
				single = (JSONObject) jo.getJSONArray("list").get(0);
				ret.setSoftVer(single.get("sw_v").toString());
				ret.setSoftUrl(single.get("sw_url").toString());
				ret.setHardwareVer(single.get("fw_v").toString());
				ret.setHardwareUrl(single.get("fw_url").toString());
			}
		} catch (JSONException e) {
			ret.setIsError(true);
		}
		return ret;
	}
	
	/**
	 * Same request shape as getVersionOld but against get_w_version, and the raw body is logged
	 * before parsing.
	 */
	public More getVersion(String uid, String token) throws Exception{
		More result = null;
		String httpUrl = context.getString(R.string.api_common_url) + "get_w_version?uid=" + uid + "&type=1";
		Logger.d(httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(parms, 10000);
		HttpConnectionParams.setSoTimeout(parms, 10000);
		httpRequest.addHeader("uid", uid);
		httpRequest.addHeader("token", token);
		HttpResponse httpResponse = httpclient.execute(httpRequest);
		if (httpResponse.getStatusLine().getStatusCode() == 200){
			String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			Logger.d(strResult);
			result = parseResult(strResult);
		}
		return result;
	}
	
	/**
	 * Here every version field is optional and is copied only when present, so absent ones keep
	 * whatever a new More holds.
	 */
	private More parseResult(String result){
		More ret = new More();
		JSONObject jo;
		try {
			jo = new JSONObject(result);
			if ("2".equals(jo.getString("result")) || "999".equals(jo.getString("result"))){
				ret.setIsError(true);
			} else {
				// A "list" key marks the older reply format. The object is returned at once with
				// only oldApi set, so no version fields are filled.
				if (jo.has("list")){
					ret.setOldApi(true);
					return ret;
				}
				if (jo.has("sw_v")){
					ret.setSoftVer(jo.get("sw_v").toString());
				}
				if (jo.has("sw_url")){
					ret.setSoftUrl(jo.get("sw_url").toString());
				}
				if (jo.has("fw_v")){
					ret.setHardwareVer(jo.get("fw_v").toString());
				}
				if (jo.has("fw_url")){
					ret.setHardwareUrl(jo.get("fw_url").toString());
				}
				// Any value whose text is not "0" counts as an update. For example, 0 gives false
				// and 1 gives true. If the key is absent, the flag is left untouched.
				if (jo.has("fw_verion")){
					if (jo.get("fw_verion").toString().equals("0")){
						ret.setHasFirmwareUpdate(false);
					} else {
						ret.setHasFirmwareUpdate(true);
					}
				}
			}
		} catch (JSONException e) {
			ret.setIsError(true);
		}
		return ret;
	}
}
