/*
 * Probes an API base URL with a test request and records in SHARED which base URL to use: the
 * probed address on success, a fixed backup on failure. The request is asynchronous, so the stored
 * URL changes only when a callback runs, after checkApiUrl has returned.
 */
package com.talvodor.cloud.sync.db;

import com.talvodor.cloud.sync.db.api2.UserAPI2;
import com.talvodor.cloud.sync.util.GoLog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class Properties {

    private static final String TAG = "Properties";

    private static volatile Properties instance = null;

    /**
     * This is double-checked locking: the volatile field lets the unlocked first check see a fully
     * built instance, and the second check inside the lock stops two threads from each creating
     * one.
     */
    public static Properties getInstance() {
        if (instance == null) {
            synchronized (Properties.class) {
                if (instance == null) {
                    instance = new Properties();
                }
            }
        }
        return instance;
    }

    public void checkApiUrl() {
        testUrlConnection("http://api.example/");
    }

    private void testUrlConnection(final String url) {
        UserAPI2.initBean(url + "/api/tUser/httptest", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
                GoLog.logInfo(TAG, "=============  测试成功(" + url + ")  =============");
                SHARED.PUT_APIURL(url);
            }

            @Override
            public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
                GoLog.logError(TAG, "*************  连接失败(" + url + ")  *************");
                SHARED.PUT_APIURL("http://backup.example:58138/");
            }
        });
    }
}
