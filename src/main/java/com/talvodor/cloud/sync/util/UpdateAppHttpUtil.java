package com.talvodor.cloud.sync.util;

import com.talvodor.cloud.sync.db.api.gson.AsyncHttpHelp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.util.Map;

import cz.msebera.android.httpclient.Header;

/**
 * 检查新版本及下载新版本 APK 时 UpdateAppManager 使用的网络请求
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

    @Override
    public void download(String url, String path, String fileName, final FileCallback callback) {
        File dir = new File(path);
        if (!dir.exists()) dir.mkdirs();
        AsyncHttpHelp.get(url, new FileAsyncHttpResponseHandler(new File(dir, fileName)) {
            @Override
            public void onStart() {
                callback.onBefore();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                if (totalSize > 0) callback.onProgress(bytesWritten / (float) totalSize, totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                callback.onResponse(file);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                callback.onError(throwable == null ? "HTTP " + statusCode : throwable.getMessage());
            }
        });
    }
}
