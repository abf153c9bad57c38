/*
 * Registers an account by phone number and confirms its SMS code with the server at the
 * api_common_url string resource. Each step sends one blocking HTTP GET through a new
 * DefaultHttpClient and turns the JSON reply into a UserResult. Only verify fills uid and token.
 * Both methods return null when the status is not 200 or the request itself fails, so callers must
 * check for null before reading the result code.
 */
package com.yz.rc.user.http;

import android.content.Context;

import com.yz.rc.util.LocaleUtils;
import com.yz.rc.util.Logger;
import com.yz.uh.R;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpRegistPhone {

	private Context context;

	public HttpRegistPhone(Context context) {
		this.context = context;
	}

	@SuppressWarnings("deprecation")
	public UserResult regist(String username, String password,
			 String phone, String timezone, String push_sn)
			throws Exception {

		UserResult result = null;
		String urlName = context.getString(R.string.api_common_url) + "reg1.6?"
				+ "name=" 
				+ URLEncoder.encode(username,"utf-8").replaceAll("\\+", "%20")
				+ "&password=" + password + "&mobile=" + phone + "&timezone="
				+ timezone + "&push_sn=" + push_sn + "&lan=" + LocaleUtils.getLanguageFromContext(context);
		// The request goes to reg1.7. Name and password are URL-encoded, and each '+' that
		// URLEncoder emits for a space is turned into %20, so "a b" is sent as a%20b. Mobile,
		// timezone, push_sn and lan are appended exactly as given.
		String Url = context.getString(R.string.api_common_url) + "reg1.7?" + "name=" 
				+ URLEncoder.encode(username,"utf-8").replaceAll("\\+", "%20") + "&password="
				+ URLEncoder.encode(password,"utf-8").replaceAll("\\+", "%20")
				+ "&mobile=" + phone + "&timezone=" + timezone
				+ "&push_sn=" + push_sn + "&lan=" + LocaleUtils.getLanguageFromContext(context) +
				"&client_type=UH";
		// 只记录不含参数的地址，避免密码写入日志
		Logger.d(Url.substring(0, Url.indexOf('?')));
		// 构建HttpGet连接对象
		HttpGet httpRequest = new HttpGet(Url);
		// 创建HttpClient对象
		HttpClient client = new DefaultHttpClient();
		// Exceptions from executing the request, reading the body or parsing JSON are caught here,
		// and the method returns whatever result holds at that point.
		try {
			// 与服务器建立连接
			HttpResponse httpResponse = client.execute(httpRequest);
			// 判断是否连接成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// result is created before the body is parsed. A 200 reply whose body is not JSON,
				// or has no "result" key, therefore yields a UserResult without a result code
				// rather than null.
				result = new UserResult();
				String strResult = EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8");
				JSONObject jo = new JSONObject(strResult);
				result.setResultCode(jo.getString("result"));
				if ("1".equals(jo.getString("result"))) {
				}
			}
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Sms 验证
	 * 
	 * @param sms_check
	 * @param phone
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("deprecation")
	public UserResult verify(String sms_check, String phone) throws Exception {
		UserResult result = null;
		// sms_check and phone are concatenated without encoding, so they must already be valid
		// query text.
		String DataURL = context.getString(R.string.api_common_url)
				+ "sms_reg_confirm?" + "sms_check=" + sms_check + "&mobile="
				+ phone;
		// 只输出不含参数的地址，避免验证码写入日志
		System.out.println(DataURL.substring(0, DataURL.indexOf('?')));
		// 构建HttpGet连接对象
		HttpGet httpRequest = new HttpGet(DataURL);
		// 创建HttpClient对象
		HttpClient client = new DefaultHttpClient();
		try {
			// 与服务器建立连接
			HttpResponse httpResponse = client.execute(httpRequest);
			// 判断是否连接成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = new UserResult();
				String strResult = EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8");
				JSONObject jo = new JSONObject(strResult);
				result.setResultCode(jo.getString("result"));
				// For result "1" the reply must also carry uid and token. If token is missing,
				// getString throws after uid was set, and the returned result keeps only what was
				// set so far.
				if ("1".equals(jo.getString("result"))) {
					result.setUid(jo.getString("uid"));
					result.setToken(jo.getString("token"));
				}
			}
		} catch (Exception e) {

		}
		return result;
	}
}
