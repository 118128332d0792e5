/*
 * Thin wrapper over the loopj AsyncHttpClient. Each get or post builds a fresh client with 4000 ms
 * timeouts and a fixed browser User-Agent, queues the request with the caller's handler, and logs
 * the method and URL under the tag "http". No client is reused, so nothing set on one request
 * carries over to the next.
 */
package com.talvodor.cloud.sync.db.api.gson;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class AsyncHttpPro {
    public static final int TIMEOUT_CONNECTION = 4000;//网络连接4秒超时
    public static final int TIMEOUT_SOCKET = 4000;
    public static AsyncHttpClient getHttpClient() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(TIMEOUT_SOCKET);// 连接超时
        client.setResponseTimeout(TIMEOUT_CONNECTION);//网络读取超时
        //设置浏览器
        client.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; Trident/7.0; rv:11.0) like Gecko");
        return client;
    }
    public static void get(String urlString, AsyncHttpResponseHandler response) { // 用一个完整url获取一个string对象
        getHttpClient().get(urlString, response);
        // The log line is written as soon as the request is queued, not when it completes, because
        // the client runs asynchronously.
        log("GET " + urlString);
    }
    //url里面带参数
    public static void get(String urlString, RequestParams params,
                           AsyncHttpResponseHandler response) {
        getHttpClient().get(urlString, params, response);
        log("GET " + urlString + "?" + params);
    }
    public static void post(String urlString, RequestParams params,
                           AsyncHttpResponseHandler response) {
        getHttpClient().post(urlString, params, response);
        log("POST " + urlString + "?" + params);
    }
    public static void post(String urlString, AsyncHttpResponseHandler response) {
        getHttpClient().post(urlString, response);
        log("POST " + urlString + "?");
    }
    private static void log(String url) {
        Log.d("http", url);
    }
}
