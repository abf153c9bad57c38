/*
 * Fetches a device's power and energy history from the server and turns the JSON into lists of
 * Power or Energy models for the activity layer. Each public method builds a GET URL from the
 * api_common_url string resource, sends uid and token as headers, and parses the body only on HTTP
 * 200. Problems come back as in-band marker entries rather than exceptions: isErr "2" or "1" for
 * server result codes and "1" for any failure caught while sending or parsing. A non-200 status
 * leaves the list null. getPower also writes the currency unit found in the data into
 * UserPreference as a side effect.
 */
package com.yz.rc.device.http;

import android.content.Context;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.device.activity.Energy;
import com.yz.rc.device.activity.Power;
import com.yz.rc.device.activity.PowerPoint;
import com.yz.rc.util.Logger;
import com.yz.uh.R;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
 * 获取设备当前功率、日功率列表、区间功率的http请求
 *
 */
public class HttpGetItemPower {

	private Context context;

	public HttpGetItemPower (Context context){
		this.context = context;
	};
	
	/**
	 * Returns one Power per day in the server's "list", each with its points. Example: a body with
	 * result "2" yields a one-element list whose only entry has isErr "2". Exceptions from
	 * building the URL happen before the try block, so they reach the caller.
	 */
	public List<Power> getPower(String userId,String token,String sn,String timeZone,String beforDays) throws Exception{
		List<Power> modelList=null;
    	// Only the time zone is URL-encoded; uid, sn and before_days are appended as given.
    	String httpUrl= context.getString(R.string.api_common_url) + "get_item_power?uid="+userId +"&sn="+sn+"&before_days="+beforDays+"&time_zone="+URLEncoder.encode(timeZone, "utf-8");
    	Logger.d(httpUrl);
    	HttpGet httpRequest=new HttpGet(httpUrl);
        HttpClient httpclient=new DefaultHttpClient();
        HttpParams parms = httpclient.getParams();
        // Both the connect and read timeouts are 20 seconds, so a stalled server blocks the
        // calling thread for up to that long.
        HttpConnectionParams.setConnectionTimeout(parms, 20000);
        HttpConnectionParams.setSoTimeout(parms, 20000);
        httpRequest.addHeader("uid",userId);
        httpRequest.addHeader("token",token);
        HttpResponse httpResponse;
        try{
        	//发送请求并等待响应
        	httpResponse=httpclient.execute(httpRequest);
        	//判断是否成功，200表示成功，其余为失败
        	if(httpResponse.getStatusLine().getStatusCode()==200){
        		// The list is created before parsing so the catch block can append an error marker
        		// after any entries already added.
        		modelList= new ArrayList<Power>();
        		//获取响应的服务器数据
        		String strResult=EntityUtils.toString(httpResponse.getEntity(),"UTF-8");  
                JSONObject jo=new JSONObject(strResult);
                Logger.d(jo.toString());
        		if("2".equals(jo.getString("result"))){
            		Power modelTemp=new Power();
            		modelTemp.setIsErr("2");
            		modelList.add(modelTemp);
            	}else if("999".equals(jo.getString("result"))){
            		Power modelTemp=new Power();
            		modelTemp.setIsErr("1");
            		modelList.add(modelTemp);
            	}else{
                    JSONArray list=jo.getJSONArray("list");
                    // An empty list still produces one zero-valued entry for today, with a single
                    // zero point stamped with the current minute. Callers can rely on at least one
                    // entry after a successful parse.
                    if(list.length()<=0){
                    	Power modelTemp=new Power();
	                	modelTemp.setCurrPower("0");
	                	modelTemp.setDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
	                	modelTemp.setCurrCost("0");
	                	modelTemp.setEnergy("0");
	                    List<PowerPoint> pPointList=new ArrayList<PowerPoint>();
	                    modelTemp.setpPoint(pPointList);
	                    PowerPoint powerPoint=new PowerPoint();
	                    powerPoint.setpValue(0);
	                    powerPoint.setpTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	                    pPointList.add(powerPoint);
	                    modelList.add(modelTemp);
                    }
                    for(int i=0;i<list.length();i++){
                        Power modelTemp=new Power();
                        // The currency unit is optional per entry. When several entries carry one,
                        // each overwrites the stored preference, so the last entry's value wins.
                        // parseCurrencyUnit may return null, and that value is passed on as is.
                        if(((JSONObject)list.get(i)).has("unit")){
                        	String unit = ((JSONObject)list.get(i)).getString("unit");
                        	String currencyUnit = parseCurrencyUnit(unit);
                        	UserPreference.initInstance(context).setCurrencyUnit(currencyUnit);
                        }
                        modelTemp.setCurrPower(((JSONObject)list.get(i)).getString("power_now").toString());
                        modelTemp.setDate(((JSONObject)list.get(i)).getString("date").toString());
                        modelTemp.setCurrCost(((JSONObject)list.get(i)).getString("cost").toString());
                        modelTemp.setEnergy(((JSONObject)list.get(i)).getString("energy").toString());
                        List<PowerPoint> pPointList=new ArrayList<PowerPoint>();
                        modelTemp.setpPoint(pPointList);
                        JSONArray pPointListJs=((JSONObject)list.get(i)).getJSONArray("list");
                        for(int j=0;j<pPointListJs.length();j++){
                        	PowerPoint powerPoint=new PowerPoint();
                            powerPoint.setpValue(Double.parseDouble(((JSONObject)pPointListJs.get(j)).getString("power").toString()));
                            // Keeps only the text after the first space of "time". A value like
                            // "<day> 13:45" becomes "13:45". A time with no space throws
                            // ArrayIndexOutOfBoundsException, which the catch turns into an error
                            // entry.
                            powerPoint.setpTime(((JSONObject)pPointListJs.get(j)).getString("time").toString().split(" ")[1]);
                            pPointList.add(powerPoint);
                        }
                        modelList.add(modelTemp);
                    }	
            	}
        	}
        }catch(Exception e){
            // modelList is still null here when execute or an earlier step failed before the 200
            // branch.
            if(modelList==null){
            	modelList=new ArrayList<Power>();
            }
            Power modelTemp=new Power();
            modelTemp.setIsErr("1");
            modelList.add(modelTemp);
        }
		return modelList;
	}
	
	/**
	 * Same request and marker scheme as getPower, but each entry is one Energy with numeric energy
	 * and cost. A value that is not numeric makes parseDouble throw, which ends parsing with a
	 * trailing isErr "1" entry.
	 */
	public List<Energy> getEnergy(String userId,String token,String sn,String timeZone,String befor7Days,String beforeYears) throws Exception{
		List<Energy> modelList=null;
    	String httpUrl=context.getString(R.string.api_common_url) + "get_item_energy?uid="+ userId +"&sn="+sn+"&time_zone="+URLEncoder.encode(timeZone, "utf-8")+"&before_7days="+befor7Days+"&before_years="+beforeYears;
    	Logger.d(httpUrl);
    	HttpGet httpRequest=new HttpGet(httpUrl);
        HttpClient httpclient=new DefaultHttpClient();
        HttpParams parms = httpclient.getParams();
        HttpConnectionParams.setConnectionTimeout(parms, 20000);
        HttpConnectionParams.setSoTimeout(parms, 20000);
        httpRequest.addHeader("uid",userId);
        httpRequest.addHeader("token",token);
        HttpResponse httpResponse;
        try{
        	//发送请求并等待响应
        	httpResponse=httpclient.execute(httpRequest);
        	//判断是否成功，200表示成功，其余为失败
        	if(httpResponse.getStatusLine().getStatusCode()==200){
        		modelList= new ArrayList<Energy>();
        		//获取响应的服务器数据
        		String strResult=EntityUtils.toString(httpResponse.getEntity(),"UTF-8");  
                JSONObject jo=new JSONObject(strResult);
                Logger.d(jo.toString());
        		if("2".equals(jo.getString("result"))){
            		Energy modelTemp=new Energy();
            		modelTemp.setIsErr("2");
            		modelList.add(modelTemp);
            	}else if("999".equals(jo.getString("result"))){
            		Energy modelTemp=new Energy();
            		modelTemp.setIsErr("1");
            		modelList.add(modelTemp);
            	}else{
                    JSONArray list=jo.getJSONArray("list");
                    // An empty list yields a single entry with zero energy and cost dated today.
                    if(list.length()<=0){
                    	Energy modelTemp=new Energy();
                    	modelTemp.seteValue(0);
                    	modelTemp.setDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date(new Date().getTime())));
                    	modelTemp.setCost(0);
	                    modelList.add(modelTemp);
                    }
                    for(int i=0;i<list.length();i++){
                    	Energy modelTemp=new Energy();
                    	modelTemp.seteValue(Double.parseDouble(((JSONObject)list.get(i)).getString("energy").toString()));
                        modelTemp.setDate(((JSONObject)list.get(i)).getString("date").toString());
                        modelTemp.setCost(Double.parseDouble(((JSONObject)list.get(i)).getString("cost").toString()));
                        modelList.add(modelTemp);
                    }	
            	}
        	}
        }catch(Exception e){
            if(modelList==null){
            	modelList=new ArrayList<Energy>();
            }
            Energy modelTemp=new Energy();
            modelTemp.setIsErr("1");
            modelList.add(modelTemp);
        }
		return modelList;
	}
	/**
	 * Returns the first substring of unit that matches the fixed pattern, or null when nothing
	 * matches.
	 */
	private String parseCurrencyUnit(String unit){
		String result = null;
		Pattern p = Pattern.compile("\u697c|\\$|peso|\\\u9227\ufe5f\\\u5594\u7e37(HK\\$)|\\\u9227\u7346\\\u9227\u744b(S\\$)|(z\\\u8242)|kr|\\\u62e2");
		Matcher m = p.matcher(unit);
		if (m.find()) {
			result = m.group();
		}
		return result;
	}
}
