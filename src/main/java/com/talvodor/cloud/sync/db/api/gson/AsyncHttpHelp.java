package com.talvodor.cloud.sync.db.api.gson;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 接口请求: 所有调用共用一个 AsyncHttpClient. 调用方传入完整地址(SHARED.GET_APIURL() + 路径, 或网站上的文件),
 * 这里原样请求. AsyncHttpPro 是每次新建客户端的版本, 只用于探测接口地址.
 */
public class AsyncHttpHelp {
    public static final int TIMEOUT = 15000;
    private static final AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setConnectTimeout(TIMEOUT);
        client.setResponseTimeout(TIMEOUT);
    }

    public static void get(String url, AsyncHttpResponseHandler response) {
        client.get(url, response);
        log("GET " + url);
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler response) {
        client.get(url, params, response);
        log("GET " + url + "?" + params);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler response) {
        client.post(url, params, response);
        log("POST " + url + "?" + params);
    }

    private static void log(String url) {
        Log.d("http", url);
    }
}
