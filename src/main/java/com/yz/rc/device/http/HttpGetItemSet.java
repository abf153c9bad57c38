/*
 * Loads a device's switch-timing settings and the users linked to it as a single Setting object.
 * getTaskList sends a GET with uid and token headers and a 10-second timeout. On HTTP 200 it fills
 * Setting from the first element of the server's "list". Failures are signalled through isErrData:
 * "2" for server result "2" and "1" for any caught exception. A non-200 status returns null.
 */
package com.yz.rc.device.http;

import android.content.Context;

import com.yz.rc.device.activity.Setting;
import com.yz.rc.util.Logger;
import com.yz.uh.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *获取设备的开关时间，定时等设置的http请求
 *
 */
public class HttpGetItemSet {

	private Context context;
	
	public HttpGetItemSet(Context context){
		this.context = context;
	}
	
	/**
	 * Any result other than "2" is parsed as data, including codes the other requests treat as
	 * errors. Building the URL happens outside the try block, so its exceptions reach the caller.
	 */
	public Setting getTaskList (String userId,String sn,String token) throws Exception{
		Setting model=null;
    	String httpUrl=context.getString(R.string.api_common_url) + "get_item_settings?uid="+ userId +"&sn="+sn;
    	Logger.d(httpUrl);
    	HttpGet httpRequest=new HttpGet(httpUrl);
        HttpClient httpclient=new DefaultHttpClient();
        HttpParams parms = httpclient.getParams();
        HttpConnectionParams.setConnectionTimeout(parms, 1000*10);
        HttpConnectionParams.setSoTimeout(parms, 1000*10);
        httpRequest.addHeader("uid",userId);
        httpRequest.addHeader("token",token);
        HttpResponse httpResponse;
        try{
        	//发送请求并等待响应
        	httpResponse=httpclient.execute(httpRequest);
        	//判断是否成功，200表示成功，其余为失败
        	if(httpResponse.getStatusLine().getStatusCode()==200){
        		model=new Setting();
        		//获取响应的服务器数据
        		String strResult=EntityUtils.toString(httpResponse.getEntity(),"UTF-8");  
                JSONObject jo=new JSONObject(strResult);
                Logger.d(jo.toString());
                if("2".equals(jo.getString("result"))){
                	model.setIsErrData("2");
            	}else{
		            // Only list element 0 is read. An empty list makes get(0) throw, and the catch
		            // then marks the model with "1".
		            JSONArray list=jo.getJSONArray("list");
		        	model.setDelayTime(((JSONObject)list.get(0)).getString("delay_time").toString());
		        	model.setAfterTime(((JSONObject)list.get(0)).getString("after_time").toString());
		        	model.setBeforeTime(((JSONObject)list.get(0)).getString("before_time").toString());
		    		model.setIsPowerOff(((JSONObject)list.get(0)).getString("is_poweroff").toString());
		    		model.setIsOffLine(((JSONObject)list.get(0)).getString("is_ offline").toString());
		    		model.setIsBefore(((JSONObject)list.get(0)).getString("is_before").toString());
		    		model.setIsAfter(((JSONObject)list.get(0)).getString("is_after").toString());
		    		model.setIsDelay(((JSONObject)list.get(0)).getString("is_delay").toString());
		    		model.setIsAdmin(((JSONObject)list.get(0)).getString("is_admin").toString());
		    		// The nested list fills getUserId and getUserName in parallel, so index i in
		    		// both refers to the same user. A missing key partway through leaves the two
		    		// lists filled up to the point of failure.
		    		JSONArray list2=((JSONObject)list.get(0)).getJSONArray("list");
			        for(int i=0;i<list2.length();i++){
			        	model.getUserId().add(((JSONObject)list2.get(i)).getString("uid").toString());
			        	model.getUserName().add(((JSONObject)list2.get(i)).getString("name").toString());
				   } 
            	} 
        	}
        }catch(Exception e){
        	// If parsing fails after the model is created, the fields set so far are kept and
        	// isErrData is set to "1" on top of them.
        	if(model==null){
        		model=new Setting();
        	}
        	model.setIsErrData("1");
        }
		return model;
	}
	
}
