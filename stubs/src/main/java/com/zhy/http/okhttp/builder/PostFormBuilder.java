// Stand-in for zhy okhttputils (com.zhy:okhttputils, not served here): a POST of form parameters
// (application/x-www-form-urlencoded). params(map) adds parameters, build() builds the call.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    /** Adds form parameters. */
    public PostFormBuilder params(Map<String, String> params) {
        return putParams(params);
    }

    /** Builds the call; a URL okhttp cannot parse fails when the call is executed. */
    public RequestCall build() {
        HttpUrl parsed = url != null ? HttpUrl.parse(url) : null;
        if (parsed == null) {
            return RequestCall.failed(new IllegalArgumentException("bad URL: " + url));
        }
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getKey() != null && param.getValue() != null) {
                body.add(param.getKey(), param.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(parsed).post(body.build());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // okhttp takes the body's type over a Content-Type header; the form body has its own.
            if (!"Content-Type".equalsIgnoreCase(header.getKey())) {
                request.header(header.getKey(), header.getValue());
            }
        }
        return new RequestCall(request.build());
    }
}
