/*
 * Unbinds a device through the unbind endpoint, with uid, sn and key in the query and uid and
 * token in headers, and returns the "result" string of the JSON reply. A network error, a non-200
 * status or a reply without "result" all end in null because the catch block is empty.
 */
package com.yz.rc.device.http;

import android.content.Context;

import com.yz.rc.util.Logger;
import com.yz.uh.R;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpDeleteDevice {
	private Context context;

	public HttpDeleteDevice(Context context){
		this.context=context;
	}
	
	/**
	 * 解除设备绑定
	 * @param uid
	 * @param sn
	 * @param token
	 * @param key
	 * @return
	 */
	public String change(String uid ,String sn,String token, String key) throws Exception{
		// Holds null until a 200 reply with "result" is parsed.
		String result = null ;
		//请求的地址
		String httpUrl =context.getString(R.string.api_common_url) +"unbind?uid="+uid+"&sn="+sn+"&key="+key;
		// The argument order differs from the query order: token is the third argument and key the
		// fourth.
		Logger.d(httpUrl);
		//请求信息：访问的地址
        HttpGet httpRequest = new HttpGet(httpUrl);

        //定义一个请求处理，用来开启http
        HttpClient httpclient = new DefaultHttpClient();
        HttpParams parms = httpclient.getParams();  
        // 5 * 1000 = 5000 ms for both timeouts.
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
               result=jo.getString("result");
            }
        } catch (Exception e) {
        }
    return result;
   }

}
