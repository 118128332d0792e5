// Stand-in for zhy okhttputils (com.zhy:okhttputils, not served here), built on okhttp 3.14.9, with the
// library's own member names: get() starts a GET, post() a form POST, postString() a POST of a string body.
// Requests run on okhttp's threads; callbacks come on the main thread (see RequestCall).
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.OkHttpClient;

public final class OkHttpUtils {
    private static volatile OkHttpClient sClient;

    private OkHttpUtils() {
    }

    /** Sets the client every request is made with (optional; a default client is made otherwise). */
    public static void initClient(OkHttpClient client) {
        sClient = client;
    }

    public static OkHttpClient getOkHttpClient() {
        if (sClient == null) {
            synchronized (OkHttpUtils.class) {
                if (sClient == null) {
                    sClient = new OkHttpClient();
                }
            }
        }
        return sClient;
    }

    /** A GET request. */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    /** A POST of form parameters. */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** A POST of a string body. */
    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }
}
