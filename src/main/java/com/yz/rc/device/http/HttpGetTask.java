/*
 * Downloads a device's task list and copies each JSON task into a Task model field by field.
 * getTaskList builds the URL from api_common_url, sends uid and token as headers with a 10-second
 * timeout, and parses only an HTTP 200 body. Server result "2" yields one entry with isErrData
 * "2". Result "999" or any caught exception yields an entry with isErrData "1". Otherwise the
 * result is one Task per element of "list". A non-200 status returns null.
 */
package com.yz.rc.device.http;

import android.content.Context;

import com.yz.rc.task.activity.Task;
import com.yz.rc.util.Logger;
import com.yz.rc.util.TimeZoneChange;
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
 * 获取设备任务列表的http请求
 * 
 */
public class HttpGetTask {

	private Context context;

	public HttpGetTask(Context context) {
		this.context = context;
	}

	/**
	 * Exceptions from context.getString or URL building occur before the try block and reach the
	 * caller.
	 */
	public List<Task> getTaskList(String userId, String sn, String token)
			throws Exception {
		List<Task> modelList = null;
		String httpUrl = context.getString(R.string.api_common_url)
				+ "get_item_super_task_list?uid=" + userId + "&sn=" + sn;
		Logger.d(httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(parms, 1000 * 10);
		HttpConnectionParams.setSoTimeout(parms, 1000 * 10);
		httpRequest.addHeader("uid", userId);
		httpRequest.addHeader("token", token);
		HttpResponse httpResponse;
		try {
			// 发送请求并等待响应
			httpResponse = httpclient.execute(httpRequest);
			// 判断是否成功，200表示成功，其余为失败
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				modelList = new ArrayList<Task>();
				// 获取响应的服务器数据
				String strResult = EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8");
				JSONObject jo = new JSONObject(strResult);
				Logger.d(jo.toString());
				if ("2".equals(jo.getString("result"))) {
					Task modelTemp = new Task();
					modelTemp.setIsErrData("2");
					modelList.add(modelTemp);
				} else if ("999".equals(jo.getString("result"))) {
					Task modelTemp = new Task();
					modelTemp.setIsErrData("1");
					modelList.add(modelTemp);
				} else {
					JSONArray list = jo.getJSONArray("list");
					new TimeZoneChange();
					// Every listed key must be present. JSONObject.getString throws on a missing
					// key, so one incomplete task stops the loop and appends an error entry after
					// the tasks already parsed.
					for (int i = 0; i < list.length(); i++) {
						Task modelTemp = new Task();
						JSONObject objectTemp = ((JSONObject) list.get(i));
						// task_id and task_name go through get().toString(), so non-string JSON
						// values such as numbers are accepted as their text form.
						modelTemp.setTaskId(objectTemp.get("task_id").toString());
						modelTemp.setTaskName(objectTemp.get("task_name").toString());
						modelTemp.setFromWho(objectTemp.getString("task_user_name"));
						modelTemp.setObject(objectTemp.getString("object"));
						modelTemp.setType(objectTemp.getString("type"));
						modelTemp.setState(objectTemp.getString("status"));
						modelTemp.setInterval(objectTemp.getString("interval"));
						// The time zone fields and times are stored exactly as the server sends
						// them, without local conversion.
						modelTemp.setTimeZone(objectTemp.getString("timezone"));
						modelTemp.setTimeZoneDesc(objectTemp .getString("timezone_str"));
						modelTemp.setTaskTime(objectTemp.getString("task_time"));
						modelTemp.setStartTime(objectTemp.getString("start_time"));
						modelTemp.setEndTime(objectTemp.getString("end_time"));
						modelTemp.setCreateTime(objectTemp.getString("create_time"));
						modelTemp.setMinutes(objectTemp.getString("minutes"));
						modelTemp.setRepeatTime(objectTemp.getString("repeat_time"));
						modelTemp.setRepeatDate(objectTemp.getString("repeat_date"));
						modelTemp.setIsActive(objectTemp.getString("is_active"));
						modelTemp.setIsRepeat(objectTemp.getString("is_repeat"));
						modelTemp.setRepeatType(objectTemp.getString("repeat_type"));
						modelTemp.setSn(objectTemp.getString("sn"));
						modelList.add(modelTemp);
					}
				}
			}
		} catch (Exception e) {
			// The error marker is appended to whatever tasks were collected, so callers must check
			// entries for isErrData rather than only list size.
			if (modelList == null) {
				modelList = new ArrayList<Task>();
			}
			Task modelTemp = new Task();
			modelTemp.setIsErrData("1");
			modelList.add(modelTemp);
		}
		return modelList;
	}
}
