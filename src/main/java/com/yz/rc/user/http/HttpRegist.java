/*
 * Creates an account from a name, password and email with one GET request. It returns a UserResult
 * holding the server's result code, plus uid and token when that code is "1".
 */
package com.yz.rc.user.http;

import android.content.Context;

import com.yz.rc.util.LocaleUtils;
import com.yz.uh.R;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpRegist {

    private Context context;

    public HttpRegist(Context context) {
        super();
        this.context = context;
    }

    /**
     * Name, password and email are URL-encoded, so spaces become '+', while timezone and push_sn
     * are appended unchanged. Returns null on a non-200 status or any exception during the
     * request; if the JSON cannot be read after a 200, the returned UserResult has no code.
     */
    public UserResult regist(String username, String password, String email,
            String timezone, String push_sn) throws Exception {
        String strResult = null;
        UserResult ur = null;
        String httpUrl = context.getString(R.string.api_common_url)
                + "reg?name=" + URLEncoder.encode(username, "utf-8")
                + "&password=" + URLEncoder.encode(password, "utf-8")
                + "&email=" + URLEncoder.encode(email, "utf-8") + "&timezone="
                + timezone + "&push_sn=" + push_sn + "&lan="
                + LocaleUtils.getLanguageFromContext(context);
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
                // uid and token are read only on success, so a reply whose "result" is not "1"
                // does not need to contain those fields.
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
