/*
 * Phone-number sign-in calls: one asks the server to send an SMS code to a mobile number, the
 * other exchanges that code for a session. Both send a GET request and turn a 200 JSON reply into
 * a UserResult, returning null on other statuses or any exception. VerfiryActivity calls the
 * verify method from a pool thread and stores the uid and token it returns.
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

public class HttpPhoneLoginTrouble {
	private Context context;

	public HttpPhoneLoginTrouble(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Only timezone is URL-encoded; the code, mobile and push_sn go in as given. uid and token are
	 * filled only when the result is "1".
	 */
	public UserResult vertifyPhoneVertifyCode(String sms_check,
			String mobile, String timezone, String push_sn) throws Exception {

		String strResult = null;
		UserResult ur = null;
		String httpUrl = context.getString(R.string.api_common_url)
				+ "login_mobile_direct?sms_check=" + sms_check + "&mobile="
				+ mobile + "&timezone=" + URLEncoder.encode(timezone, "utf-8")
				+ "&push_sn=" + push_sn + "&lan="
				+ LocaleUtils.getLanguageFromContext(context) + "&terminate="
				+ "android&country=" + LocaleUtils.getCountry(context);

		Logger.d(httpUrl);
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = client.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				ur = new UserResult();
				strResult = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");
				JSONObject jo = new JSONObject(strResult);
				// A 200 reply whose body is not valid JSON leaves ur non-null with no result code,
				// which the activity treats as a wrong code.
				ur.setResultCode(jo.getString("result"));
				if ("1".equals(jo.getString("result"))) {
					ur.setUid(jo.getString("uid"));
					ur.setToken(jo.getString("token"));
				}
			}

		} catch (Exception e) {

		}
		return ur;
	}

	/**
	 * Returns just the result code of the send request, or null when there was no 200 reply or the
	 * request failed.
	 */
	public UserResult requestPhoneVertifyCode(String mobile) throws Exception {

		String strResult = null;
		UserResult ur = null;
		String httpUrl = context.getString(R.string.api_common_url)
				+ "sms_check?&mobile=" + mobile;

		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = client.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				ur = new UserResult();
				strResult = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");
				JSONObject jo = new JSONObject(strResult);
				ur.setResultCode(jo.getString("result"));

			}

		} catch (Exception e) {

		}
		return ur;
	}

}
