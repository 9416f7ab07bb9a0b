package com.pelvario.meetapps.util;

import android.content.SharedPreferences;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.pelvario.meetapps.base.BaseApplication;

/**
 * Posts to the app's server. post() sends the signed-in user's uid and sid with every request
 * (unless the caller put its own); guestPost() sends only the caller's params (login).
 */
public class HttpUtil {

    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setTimeout(10000);
    }

    public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        SharedPreferences sp = BaseApplication.getInstance().getSp();
        if (!params.has("uid")) {
            params.put("uid", sp.getString("userId", ""));
        }
        if (!params.has("sid")) {
            params.put("sid", sp.getString("sid", ""));
        }
        client.post(url, params, handler);
    }

    public static void guestPost(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.post(url, params, handler);
    }
}
