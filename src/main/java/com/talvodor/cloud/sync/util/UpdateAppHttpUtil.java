package com.talvodor.cloud.sync.util;

import com.talvodor.cloud.sync.db.api.gson.AsyncHttpHelp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.vector.update_app.HttpManager;

import java.util.Map;

import cz.msebera.android.httpclient.Header;

/**
 * 检查新版本时 UpdateAppManager 使用的网络请求
 */
public class UpdateAppHttpUtil implements HttpManager {

    @Override
    public void asyncGet(String url, Map<String, String> params, final Callback callBack) {
        AsyncHttpHelp.get(url, new RequestParams(params), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                callBack.onResponse(responseBody == null ? "" : new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                callBack.onError(error == null ? "HTTP " + statusCode : error.getMessage());
            }
        });
    }
}
