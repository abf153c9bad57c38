/*
 * Tells the server a user is logging out with one GET request and hands back the raw result string
 * from the JSON reply. The user is identified both in the query string and in uid and token
 * headers.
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

public class HttpLogout {
    private Context context;

    public HttpLogout(Context context) {
        super();
        this.context = context;
    }

    /**
     * Returns the "result" field, or null if the status is not 200, the request fails or the body
     * cannot be parsed; those exceptions are swallowed rather than thrown. The token is sent only
     * as a header, never in the URL.
     */
    public String logout(String uid, String token) throws Exception {
        String strResult = null;
        String result = null;

        String httpUrl = context.getString(R.string.api_common_url)
                + "logout?uid=" + uid;
        Logger.d(httpUrl);

        HttpGet httpRequest = new HttpGet(httpUrl);
        HttpClient httpclient = new DefaultHttpClient();
        HttpParams parms = httpclient.getParams();
        // Connect and read each time out after 6 seconds.
        HttpConnectionParams.setConnectionTimeout(parms, 6 * 1000);
        HttpConnectionParams.setSoTimeout(parms, 6 * 1000);
        httpRequest.addHeader("uid", uid);
        httpRequest.addHeader("token", token);
        try {
            HttpResponse httpResponse = httpclient.execute(httpRequest);

            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                strResult = EntityUtils.toString(httpResponse.getEntity(),
                        "UTF-8");

                JSONObject jo = new JSONObject(strResult);
                Logger.d("++++++Logout" + jo.toString());
                result = jo.getString("result");
            }

        } catch (Exception e) {

        }
        return result;
    }
}
