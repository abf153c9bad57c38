/*
 * Registers or logs in a user through a QQ or Weibo identity by sending one GET request and
 * reading the JSON reply into a UserResult. Both methods share the same shape. Each builds the URL
 * from the profile fields, time zone, push id, language and country, sets 6-second timeouts, and
 * copies uid and token only when the result is "1". A non-200 status or failed request returns
 * null, while a 200 reply with unreadable JSON returns a UserResult without a code.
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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpLoginQQWB {
	private Context context;

	public HttpLoginQQWB(Context context) {
		super();
		this.context = context;
	}

	/**
	 * openid, timezone and push_sn go into the query as given; only the name and photo are
	 * URL-encoded.
	 */
	public UserResult regQQ(String openid, String username, String photo,
			String timezone, String push_sn) throws Exception {
		String strResult = null;
		UserResult ur = null;
		// URLEncoder turns spaces into '+', so each '+' in its output is replaced with %20; "Tom
		// Lee" becomes "Tom%20Lee". A literal plus in the input is already %2B and is not touched.
		String httpUrllogin = context.getString(R.string.api_common_url)
				+ "reg1.6.1?qq_id=" + openid + "&name="
				+ URLEncoder.encode(username, "utf-8").replaceAll("\\+", "%20")
				+ "&photo="
				+ URLEncoder.encode(photo, "utf-8").replaceAll("\\+", "%20")
				+ "&timezone=" + timezone
				+ "&terminate=android" + "&push_sn=" + push_sn + "&lan="
				+ LocaleUtils.getLanguageFromContext(context) + "&country="
				+ LocaleUtils.getCountry(context);

		Logger.d(httpUrllogin);

		HttpGet httpRequest = new HttpGet(httpUrllogin);
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(parms, 6 * 1000);
		HttpConnectionParams.setSoTimeout(parms, 6 * 1000);
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				ur = new UserResult();
				strResult = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");
				JSONObject jo = new JSONObject(strResult);
				ur.setResultCode(jo.getString("result"));
				// uid and token are only read on success; other result codes carry only the code,
				// so callers must check it before using them.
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
	 * Same request as regQQ but keyed by wb_id; wb_id, timezone and push_sn are appended
	 * unencoded.
	 */
	public UserResult regWB(String wb_id, String wb_name, String photo_url,
			String timezone, String push_sn) throws Exception {

		String strResult = null;
		UserResult ur = null;
		String httpUrllogin = context.getString(R.string.api_common_url)
				+ "reg1.6.2?wb_id=" + wb_id + "&name="
				+ URLEncoder.encode(wb_name, "utf-8").replaceAll("\\+", "%20")
				+ "&photo="
				+ URLEncoder.encode(photo_url, "utf-8").replaceAll("\\+", "%20")
				+ "&timezone=" + timezone + "&terminate=android"
				+ "&push_sn=" + push_sn + "&lan="
				+ LocaleUtils.getLanguageFromContext(context) + "&country="
				+ LocaleUtils.getCountry(context);

		Logger.d(httpUrllogin);

		HttpGet httpRequest = new HttpGet(httpUrllogin);
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams parms = httpclient.getParams();
		HttpConnectionParams.setConnectionTimeout(parms, 6 * 1000);
		HttpConnectionParams.setSoTimeout(parms, 6 * 1000);
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				ur = new UserResult();
				strResult = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");
				JSONObject jo = new JSONObject(strResult);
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

}
