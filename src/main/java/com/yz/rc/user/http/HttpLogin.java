/*
 * Logs a user in by sending the name, password, push id, language and country as query parameters
 * in an HTTP GET to the common API URL, then parses the JSON reply into a UserResult. The reply's
 * "money" value is also saved as the currency unit in UserPreference.
 */
package com.yz.rc.user.http;

import android.content.Context;

import com.yz.rc.common.data.UserPreference;
import com.yz.rc.util.LocaleUtils;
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

public class HttpLogin {
    private Context context;

    public HttpLogin(Context context) {
        super();
        this.context = context;
    }

    /**
     * Name and password are UTF-8 URL-encoded before the request; an encoding failure there
     * happens outside the try and propagates to the caller.
     */
    public UserResult login11(String username, String password, String push_sn)
            throws Exception {
        String strResult = null;

        UserResult ur = null;

        String httpUrllogin = context.getString(R.string.api_common_url)
                + "login1.6?name=" + URLEncoder.encode(username, "utf-8")
                + "&password=" + URLEncoder.encode(password, "utf-8")
                + "&terminate=android&push_sn="
                + push_sn + "&lan="
                + LocaleUtils.getLanguageFromContext(context) + "&country="
                + LocaleUtils.getCountry(context);
        String httpUrllogin_Uh = context.getString(R.string.api_common_url)
                + "login1.7?name=" + URLEncoder.encode(username, "utf-8")
                + "&password=" + URLEncoder.encode(password, "utf-8")
                + "&terminate=android&push_sn="
                + push_sn + "&lan="
                + LocaleUtils.getLanguageFromContext(context) + "&country="
                + LocaleUtils.getCountry(context) + "&client_type=UH";
        // The request is sent to the login1.7 URL, which carries the extra client_type=UH
        // parameter.
        HttpGet httpRequest = new HttpGet(httpUrllogin_Uh);
        HttpClient httpclient = new DefaultHttpClient();
        HttpParams parms = httpclient.getParams();
        // Both the connect and read timeouts are 6 * 1000 = 6000 ms.
        HttpConnectionParams.setConnectionTimeout(parms, 6 * 1000);
        HttpConnectionParams.setSoTimeout(parms, 6 * 1000);
        try {
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                ur = new UserResult();
                strResult = EntityUtils.toString(httpResponse.getEntity(),
                        "UTF-8");
                // A missing key makes getString throw, and the empty catch swallows it, so a reply
                // lacking "money" still returns ur with its result code (and uid/token) set, but
                // no currency is saved.
                JSONObject jo = new JSONObject(strResult);
                ur.setResultCode(jo.getString("result"));
                if ("1".equals(jo.getString("result"))) {
                    ur.setUid(jo.getString("uid"));
                    ur.setToken(jo.getString("token"));
                }
                String money = jo.getString("money");
                UserPreference.initInstance(context).setCurrencyUnit(money);
            }

        } catch (Exception e) {

        }
        // This is null when the status is not 200 or the request itself throws.
        return ur;
    }
}
