// Stand-in for zhy okhttputils (com.zhy:okhttputils, not served here): a GET request. The parameters go into
// the URL's query. params(map) adds parameters, build() builds the call.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    /** Adds query parameters. */
    public GetBuilder params(Map<String, String> params) {
        return putParams(params);
    }

    /** Builds the call; a URL okhttp cannot parse fails when the call is executed. */
    public RequestCall build() {
        HttpUrl parsed = url != null ? HttpUrl.parse(url) : null;
        if (parsed == null) {
            return RequestCall.failed(new IllegalArgumentException("bad URL: " + url));
        }
        HttpUrl.Builder urlBuilder = parsed.newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            urlBuilder.addQueryParameter(param.getKey(), param.getValue());
        }
        Request.Builder request = new Request.Builder().url(urlBuilder.build()).get();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        return new RequestCall(request.build());
    }
}
