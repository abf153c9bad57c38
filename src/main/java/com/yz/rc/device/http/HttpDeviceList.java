/*
 * Fetches a user's devices from item_list_1_5 and maps each JSON entry to a Device holding its
 * identity, firmware, name, current task schedule, time zone, and online and power flags. uid and
 * author go in the query, uid and token in headers. The list is created as soon as the status is
 * 200, so null means no usable reply, while a parse error midway returns the devices built so far.
 * A "result" of "2" returns a single Device marked with isErrData "1" in place of real data.
 */
package com.yz.rc.device.http;

import android.content.Context;

import com.yz.rc.device.activity.Device;
import com.yz.rc.util.Logger;
import com.yz.uh.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpDeviceList {
	private Context context;

	public HttpDeviceList(Context context){
		this.context=context;
	}
	
	/**
	 * 获取设备列表
	 * @param uid
	 * @param token
	 * @param author 手机号或邮箱
	 * @return 请求失败时为null，解析出错时为已解析的部分
	 */
	public List<Device> getList(String uid,String token,String author) throws Exception{
		// null marks a failed request. An empty list is possible when the "list" array is empty or
		// "result" is missing.
		List<Device> list = null ;
		//请求的地址
		String httpUrl =context.getString(R.string.api_common_url) +"item_list_1_5?uid="+uid+"&author="+author;
		// uid and author are concatenated without encoding.
		Logger.d(httpUrl);
		//请求信息：访问的地址
	    HttpGet httpRequest = new HttpGet(httpUrl);

        //定义一个请求处理，用来开启http
        HttpClient httpclient = new DefaultHttpClient();
        HttpParams parms = httpclient.getParams();  
        HttpConnectionParams.setConnectionTimeout(parms,6 * 1000);// 设置请求超时6秒  
        HttpConnectionParams.setSoTimeout(parms, 6* 1000); // 设置等待数据超时
        httpRequest.addHeader("uid", uid);
        httpRequest.addHeader("token", token);
        try {
            //返回的信息
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            	// Created before parsing, so a later exception still returns a non-null, possibly
            	// partial list.
            	list =new ArrayList<Device>();
               String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
               JSONObject jo = new JSONObject(strResult);
               Logger.d(jo.toString());
               // result为2时只返回一个错误标记的设备
               if("2".equals(jo.getString("result"))) {
            	   Device d = new Device();
       			d.setIsErrData("1");
       			list.add(d);
       			return list;
               }
               // A missing "list" throws here, which returns the empty list.
               JSONArray list1=jo.getJSONArray("list");
               // Shared across iterations, and each entry overwrites it before use.
               String timeZoneStr = null;
               for (int i = 0; i < list1.length(); i++) {
      			Device d = new Device();
      			JSONObject o = (JSONObject) list1.get(i);
      			// sn is read with get().toString(), so a numeric sn is accepted as well as a
      			// string.
      			d.setSn(o.get("sn").toString());
      			d.setFwType(o.getString("fw_v"));
      			// Power is first set from the "power" string and then set again below through the
      			// boolean overload, from "is_poweron".
      			d.setPower(o.getString("power"));
      			d.setName(o.getString("name"));
      			d.setTaskName(o.getString("task_name"));
      			d.setPicNum(o.getString("pic_num"));
      			d.setTaskHostName(o.getString("task_user_name"));
      			d.setTaskStatus(o.getString("status"));
      			d.setType(o.getString("type"));
      			d.setRepeatDate(o.getString("repeat_date"));
      			d.setCreateTime(o.getString("create_time"));
   				timeZoneStr = o.getString("timezone");
   				d.setTimeZone(timeZoneStr);
   				
   				
   				String	startTime = o.getString("start_time");
   				String	endTime = o.getString("end_time");
      			d.setTaskStartTime(startTime);
      			d.setTaskEndTime(endTime);
      			d.setTaskTime(o.getString("task_time"));
      			d.setRepeatTime(o.getString("repeat_time"));
      			d.setRepeatType(o.getString("repeat_type"));
      			d.setInterval(o.getString("interval"));
      			d.setMinutes(o.getString("minutes"));
      			// Only the exact string "0" counts as offline; any other value, such as "1" or
      			// "2", sets online to true.
      			String isOnline = o.get("is_online").toString();
      			if(isOnline.equals("0")){
      				d.setOnLine(false);
      			}else{
      				d.setOnLine(true);
      			}
      			// Same rule as the online flag: "0" means powered off and anything else means
      			// powered on.
      			if(o.get("is_poweron").toString().equals("0")){
      				d.setPower(false);
      			}else{
      				d.setPower(true);
      			}
      			// A missing key in any entry throws before this add, so that entry and every later
      			// one are dropped.
      			list.add(d);
               }
            }
        } catch (Exception e) {
        }
     return list;
   }

}
