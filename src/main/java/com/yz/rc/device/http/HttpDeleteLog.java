/*
 * Deletes one operation-log entry via del_item_operator, passing the entry id as operator_id next
 * to uid and sn, with uid and token as headers, and returns the server's "result" string. Null
 * means the request failed, the status was not 200 or the reply could not be parsed.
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

public class HttpDeleteLog {
	private Context context;

	public HttpDeleteLog(Context context){
		this.context=context;
	}
	
	/**
	 * 删除操作记录
	 * @param uid
	 * @param sn
	 * @param id
	 * @param token
	 * @return
	 */
	public String delete(String uid ,String sn,String id,String token) throws Exception{
		String result = null;
		//请求的地址
		String httpUrl =context.getString(R.string.api_common_url) +"del_item_operator?uid="+uid+"&sn="+sn+"&operator_id="+id;
		// The id is appended without encoding.
		Logger.d(httpUrl);
		//请求信息：访问的地址
        HttpGet httpRequest = new HttpGet(httpUrl);

        //定义一个请求处理，用来开启http
        HttpClient httpclient = new DefaultHttpClient();
        HttpParams parms = httpclient.getParams();  
        // 5000 ms each for connecting and for waiting on data.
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
               // Reached only for status 200. A missing "result" throws into the empty catch and
               // leaves null.
               result=jo.getString("result");
            }
        } catch (Exception e) {
        }
     return result;
   }

}
