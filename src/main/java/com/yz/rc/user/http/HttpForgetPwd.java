/*
 * Asks the server to start password recovery for an email address with a single GET request and
 * returns the server's result code wrapped in a UserResult.
 */
package com.yz.rc.user.http;

import android.content.Context;

import com.yz.rc.util.Logger;
import com.yz.uh.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.net.URLEncoder;

public class HttpForgetPwd {
    private Context context;

    public HttpForgetPwd(Context context) {
        super();
        this.context = context;
    }

    /**
     * Returns null when the status is not 200 or the request fails, and every such exception is
     * caught here. Because ur is created before the body is read, a 200 reply without valid JSON
     * carrying "result" still returns a UserResult, but with no result code set.
     */
    public UserResult forgetpwd(String email) throws Exception {
        String strResult = null;
        UserResult ur = null;
        // The email is URL-encoded, so characters such as '@' and '+' arrive as %40 and %2B in the
        // query.
        String httpUrl = context.getString(R.string.api_common_url)
                + "forgetpassword?email=" + URLEncoder.encode(email, "UTF-8");
        Logger.d(httpUrl);
        HttpGet httpRequest = new HttpGet(httpUrl);
        HttpClient httpclient = new DefaultHttpClient();
        HttpParams parms = httpclient.getParams();
        // Connecting and waiting for data each give up after 6 seconds, which ends in a null
        // return.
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

            }

        } catch (Exception e) {

        }
        return ur;
    }
}
