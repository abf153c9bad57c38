/*
 * Removes an authorized user from a device through delete_item_user and returns the "result"
 * string of the JSON reply. It mirrors the add-user call, with the same query shape and 5-second
 * timeouts. A failure inside the request yields null, while an encoding exception while building
 * the URL reaches the caller.
 */
package com.yz.rc.device.http;

import android.content.Context;

import com.yz.rc.util.Logger;
import com.yz.uh.R;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpDeleteUser {
	private Context context;

	public HttpDeleteUser(Context context){
		this.context=context;
	}
	
	/**
	 * 删除授权用户
	 * @param uid
	 * @param sn
	 * @param authName
	 * @param token
	 * @return
	 */
	public String delete(String uid ,String sn,String authName,String token) throws Exception{
		// The name is URL-encoded with '+' for spaces, the same way HttpAddUser encodes the name
		// it adds, so one string produces the same query value in both calls.
		String result = null;
		//请求的地址
		String httpUrl =context.getString(R.string.api_common_url) +"delete_item_user?uid="+uid+"&sn="+sn+"&auth_user="+URLEncoder.encode(authName, "utf-8");
		Logger.d(httpUrl);
		//请求信息：访问的地址
	    HttpGet httpRequest = new HttpGet(httpUrl);

        //定义一个请求处理，用来开启http
        HttpClient httpclient = new DefaultHttpClient();
        HttpParams parms = httpclient.getParams();  
        HttpConnectionParams.setConnectionTimeout(parms,5 * 1000);// 设置请求超时5秒  
        HttpConnectionParams.setSoTimeout(parms, 5* 1000); // 设置等待数据超时
        httpRequest.addHeader("uid", uid);
        httpRequest.addHeader("token", token);
        try {
            //返回的信息
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
               String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
               JSONObject jo = new JSONObject(strResult);
               Logger.d(jo.toString());
               // A reply without "result" throws into the empty catch, leaving null.
               result=jo.getString("result");
            }
        } catch (Exception e) {
        }
     return result;
   }

}
