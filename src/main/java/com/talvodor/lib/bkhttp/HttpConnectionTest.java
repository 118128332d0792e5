/*
 * Probes a fixed backup HTTP address and, when it answers with a non-empty body, stores it through
 * SHARED.setHttpAddress. runBackupCheck first passes an enable flag and an interval check, then
 * hands fetchWithCallback a Callback. fetchWithCallback turns the OkHttp outcome into a call to
 * onResult or onError. On error, the check is posted again to the main looper after 15000 ms, but
 * only when BkUtils.checkInterval allows the 300000 ms key.
 */
package com.talvodor.lib.bkhttp;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talvodor.lib.bkhttp.api.Callback;
import com.talvodor.lib.bkhttp.async.Result;
import com.talvodor.lib.utils.BLog;
import com.talvodor.lib.utils.BkUtils;
import com.talvodor.lib.utils.SHARED;
import com.xuexiang.xui.XUI;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class HttpConnectionTest {

    /**
     * Returns at once when the test is disabled, or when BkUtils.checkInterval reports false
     * for the 1000 ms key.
     */
    public static void runBackupCheck() {
        if (!SHARED.isConnectionTestEnabled()) {
            return;
        }
        if (!BkUtils.checkInterval("HttpConnectionTest_run", 1000)) {
            return;
        }
        String url2 = "http://api7.example/v2";
        fetchWithCallback(url2, new com.talvodor.lib.bkhttp.api.Callback() {
            @Override
            public void onResult(Result result) {
                if (result != null) {
                    // Only a non-null result reaches here, and fetchWithCallback produces one only
                    // for a non-empty body; the response content is not checked any further.
                    SHARED.setHttpAddress(url2);
                    BLog.info(HttpConnectionTest.class, "备用HTTP成功:" + url2);
                } else {
                    BLog.error(HttpConnectionTest.class, "备用HTTP连接失败:" + url2);
                }
            }

            @Override
            public void onError(Throwable t) {
                BLog.error(HttpConnectionTest.class, "测试连接失败:" + url2);
                BLog.error(HttpConnectionTest.class, t.getMessage());
                // This separate key gates retries apart from the 1000 ms key that guards each run.
                if (!BkUtils.checkInterval("HttpConnectionTest_checkHttpConnection", 300000)) {
                    return;
                }
                // The retry is a fresh runBackupCheck call, so it repeats the enable and 1000 ms
                // checks before probing again.
                new Handler(XUI.getContext().getMainLooper()).postDelayed(HttpConnectionTest::runBackupCheck, 15000);
            }
        });
    }

    // 回调模式
    private static void fetchWithCallback(@NonNull String url, @NonNull Callback callback) {
        try {
            OkHttpUtils.get()
                    .url(url)
                    .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            callback.onError(e);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // An empty body is reported as onResult(null), and runBackupCheck
                            // logs that case as a failure.
                            if (!TextUtils.isEmpty(response)) {
                                callback.onResult(new Result());
                            } else {
                                callback.onResult(null);
                            }
                        }
                    });

        } catch (Exception e) {
            // Covers exceptions thrown while building or enqueuing the request; failures reported
            // later arrive through the StringCallback onError above.
            e.printStackTrace();
            callback.onError(e);
        }
    }
}
