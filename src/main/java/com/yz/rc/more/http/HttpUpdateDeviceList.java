/*
 * Lists the user's devices from get_fw_list and converts each entry into a Device. getList sends
 * uid in the query and uid and token as headers, with 6-second timeouts. For each element of
 * "list" it fills in the serial number, name, image, and current and target firmware versions, and
 * it marks each device HAVE_NEW_VERSION. parsePicNum converts the server's "pic" code into a
 * drawable resource id. A "result" of "2" is reported as a one-element list whose Device has
 * isErrData set to "1".
 */
package com.yz.rc.more.http;

import android.content.Context;

import com.yz.rc.device.activity.Device;
import com.yz.rc.util.Logger;
import com.yz.uh.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpUpdateDeviceList {
	
	private Context context;
	
	public HttpUpdateDeviceList(Context context){
		this.context = context;
	}
	
	/**
	 * Outcomes differ by where a failure occurs. A "result" of "2" gives a single error-marked
	 * Device. A malformed entry stops parsing, so a bad third entry yields a list of the first two
	 * devices.
	 */
	public List<Device> getList(String uid, String token) throws Exception{
		List<Device> result = null;
		String httpUrl = context.getString(R.string.api_common_url) + "get_fw_list?uid=" + uid;
		Logger.d(httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(parms, 6000);
		HttpConnectionParams.setSoTimeout(parms, 6000);
		httpRequest.addHeader("uid", uid);
		httpRequest.addHeader("token", token);
		try{
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200){
				// The list is created before the body is read, so a 200 reply whose body is
				// unreadable or not JSON yields an empty list rather than null.
				result = new ArrayList<Device>();
				String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				JSONObject jo = new JSONObject(strResult);
				Logger.d(jo.toString());
				// getString throws when "result" is absent, which the catch turns into an empty
				// list being returned.
				if ("2".equals(jo.getString("result"))){
					Device d = new Device();
					d.setIsErrData("1");
					result.add(d);
					return result;
				}
				JSONArray list = jo.getJSONArray("list");
				// Devices are added in server order, and an empty "list" gives an empty result.
				for (int i = 0; i < list.length(); i++){
					Device d = new Device();
					JSONObject single = (JSONObject) list.get(i);
					d.setSn(single.get("sn").toString());
					d.setName(single.getString("name"));
					// A pic code with no mapping stores -1 instead of a resource id.
					d.setImageId(parsePicNum(single.getString("pic")));
					d.setCurrentFirmwareVersion(single.getString("version"));
					d.setTargetFirmwareVersion(single.getString("upgrade_version"));
					// Every returned device is marked this way, and the current and target version
					// strings are not compared.
					d.setFirmwareUpdateStatus(Device.FirmwareUpdateStatus.HAVE_NEW_VERSION);
					result.add(d);
				}
			}
		} catch(Exception e){
			// returns the devices parsed so far, or null if the request failed
		}
		return result;
	}
	
	/**
	 * Maps "1" to f1 and "4" to f2, then "5" through "33" to f3 through f31 in order, so "10"
	 * gives f8. "2", "3", null and any other text return -1.
	 */
	private int parsePicNum(String picNum){
		int ret = -1;
		if ("1".equals(picNum)){
			ret = R.drawable.f1;
		} else if ("4".equals(picNum)){
			ret = R.drawable.f2;
		} else if ("5".equals(picNum)){
			ret = R.drawable.f3;
		} else if ("6".equals(picNum)){
			ret = R.drawable.f4;
		} else if ("7".equals(picNum)){
			ret = R.drawable.f5;
		} else if ("8".equals(picNum)){
			ret = R.drawable.f6;
		} else if ("9".equals(picNum)){
			ret = R.drawable.f7;
		} else if ("10".equals(picNum)){
			ret = R.drawable.f8;
		} else if ("11".equals(picNum)){
			ret = R.drawable.f9;
		} else if ("12".equals(picNum)){
			ret = R.drawable.f10;
		} else if ("13".equals(picNum)){
			ret = R.drawable.f11;
		} else if ("14".equals(picNum)){
			ret = R.drawable.f12;
		} else if ("15".equals(picNum)){
			ret = R.drawable.f13;
		} else if ("16".equals(picNum)){
			ret = R.drawable.f14;
		} else if ("17".equals(picNum)){
			ret = R.drawable.f15;
		} else if ("18".equals(picNum)){
			ret = R.drawable.f16;
		} else if ("19".equals(picNum)){
			ret = R.drawable.f17;
		} else if ("20".equals(picNum)){
			ret = R.drawable.f18;
		} else if ("21".equals(picNum)){
			ret = R.drawable.f19;
		} else if ("22".equals(picNum)){
			ret = R.drawable.f20;
		} else if ("23".equals(picNum)){
			ret = R.drawable.f21;
		} else if ("24".equals(picNum)){
			ret = R.drawable.f22;
		} else if ("25".equals(picNum)){
			ret = R.drawable.f23;
		} else if ("26".equals(picNum)){
			ret = R.drawable.f24;
		} else if ("27".equals(picNum)){
			ret = R.drawable.f25;
		} else if ("28".equals(picNum)){
			ret = R.drawable.f26;
		} else if ("29".equals(picNum)){
			ret = R.drawable.f27;
		} else if ("30".equals(picNum)){
			ret = R.drawable.f28;
		} else if ("31".equals(picNum)){
			ret = R.drawable.f29;
		} else if ("32".equals(picNum)){
			ret = R.drawable.f30;
		} else if ("33".equals(picNum)){
			ret = R.drawable.f31;
		}
		return ret;
	}
}
