// Stand-in for zhy okhttputils (com.zhy:okhttputils, not served here): a built request, ready to run.
// readTimeOut(ms), writeTimeOut(ms) and connTimeOut(ms) set the timeouts, execute(callback) runs the request
// asynchronously. The callback gets onResponse(body, id) for a 2xx answer and onError otherwise,
// on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Request request;
    private final Exception buildError;
    private long readTimeout;
    private long writeTimeout;
    private long connectTimeout;
    private Call call;

    public RequestCall(Request request) {
        this.request = request;
        this.buildError = null;
    }

    private RequestCall(Exception buildError) {
        this.request = null;
        this.buildError = buildError;
    }

    /** A call that fails with {@code error} when it is run (a request that could not be built). */
    public static RequestCall failed(Exception error) {
        return new RequestCall(error);
    }

    /** Read timeout in milliseconds. */
    public RequestCall readTimeOut(long millis) {
        readTimeout = millis;
        return this;
    }

    /** Write timeout in milliseconds. */
    public RequestCall writeTimeOut(long millis) {
        writeTimeout = millis;
        return this;
    }

    /** Connect timeout in milliseconds. */
    public RequestCall connTimeOut(long millis) {
        connectTimeout = millis;
        return this;
    }

    public Call getCall() {
        return call;
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    /** Runs the request; the outcome goes to {@code callback} on the main thread. */
    public void execute(final StringCallback callback) {
        if (buildError != null) {
            MAIN.post(() -> {
                if (callback != null) {
                    callback.onError(null, buildError, 0);
                }
            });
            return;
        }
        OkHttpClient client = OkHttpUtils.getOkHttpClient();
        if (readTimeout > 0 || writeTimeout > 0 || connectTimeout > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (readTimeout > 0) {
                builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
            }
            if (writeTimeout > 0) {
                builder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
            }
            if (connectTimeout > 0) {
                builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            }
            client = builder.build();
        }
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliverError(callback, call,
                                new IOException("request failed, response's code is : " + response.code()));
                        return;
                    }
                    final String body = response.body() != null ? response.body().string() : "";
                    MAIN.post(() -> {
                        if (callback != null) {
                            callback.onResponse(body, 0);
                        }
                    });
                } catch (IOException e) {
                    deliverError(callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliverError(final StringCallback callback, final Call call, final Exception e) {
        MAIN.post(() -> {
            if (callback != null) {
                callback.onError(call, e, 0);
            }
        });
    }
}
