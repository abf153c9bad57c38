/*
 * Retrieves a device's operation history as a list of Log models. getLog sends a GET with uid and
 * token headers and a 6-second timeout, then maps each element of the JSON "list" to one Log. Each
 * entry's operator_time is converted with UTCToLocal before the entry is stored. Errors are
 * in-band: an entry with isErrData "2" for server result "2", or "1" appended after any exception.
 * A non-200 status returns null.
 */
package com.yz.rc.device.http;

import android.content.Context;

import com.yz.rc.device.activity.Log;
import com.yz.rc.util.Logger;
import com.yz.rc.util.UTCToLocal;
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

/**
 * 获取设备历史操作的http请求
 * 
 */
public class HttpGetLog {

	private Context context;

	public HttpGetLog(Context context) {
		this.context = context;
	}

	/**
	 * Unlike the power and task requests, there is no special case for result "999": any result
	 * other than "2" is parsed as a list.
	 */
	public List<Log> getLog(String userId, String sn, String token)
			throws Exception {
		List<Log> modelList = null;
		String httpUrl = context.getString(R.string.api_common_url)
				+ "get_item_operator?uid=" + userId + "&sn=" + sn;
		Logger.d(httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
        HttpConnectionParams.setConnectionTimeout(parms, 6000);
        HttpConnectionParams.setSoTimeout(parms, 6000);
		httpRequest.addHeader("uid", userId);
		httpRequest.addHeader("token", token);
		HttpResponse httpResponse;
		try {
			// 发送请求并等待响应
			httpResponse = httpclient.execute(httpRequest);
			// 判断是否成功，200表示成功，其余为失败
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				modelList = new ArrayList<Log>();
				// 获取响应的服务器数据
				String strResult = EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8");
				JSONObject jo = new JSONObject(strResult);
				Logger.d(jo.toString());
				if ("2".equals(jo.getString("result"))) {
					Log modelTemp = new Log();
					modelTemp.setIsErrData("2");
					modelList.add(modelTemp);
				} else {
					JSONArray list = jo.getJSONArray("list");
					// Each entry is added only after its time is converted. A failing entry
					// therefore ends the loop and leaves only earlier entries plus the error
					// marker.
					for (int i = 0; i < list.length(); i++) {
						Log modelTemp = new Log();
						JSONObject objectTemp = ((JSONObject) list.get(i));
						modelTemp.setTime(objectTemp.getString("operator_time"));
						modelTemp.setOperateType(objectTemp.get("operator_type").toString());
						modelTemp.setFrom(objectTemp.get("operator_from").toString());
						modelTemp.setStatus(objectTemp.getString("operator_status"));
						modelTemp.setResult(objectTemp.getString("operator_result"));
						modelTemp.setId(objectTemp.getString("operator_id"));
						modelTemp.setUser(objectTemp.getString("operator_user"));
						modelTemp.getOperateType();
						//设置日志时间到手机本地时区时间
						String dateString = modelTemp.getTime();
						UTCToLocal utc = new UTCToLocal();
						// The same pattern is passed for input and output, so only the time zone
						// changes and the text keeps the "yyyy-MM-dd HH:mm" shape.
						String dateResult = utc.getTime(dateString, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm");
						modelTemp.setTime(dateResult);
						modelList.add(modelTemp);
					}
				}
			}
		} catch (Exception e) {
			// This is null when the request or status step failed before the list was created.
			if (modelList == null) {
				modelList = new ArrayList<Log>();
			}
			Log modelTemp = new Log();
			modelTemp.setIsErrData("1");
			modelList.add(modelTemp);
		}
		return modelList;
	}
}
