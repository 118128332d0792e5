// Stand-in for zhy okhttputils (com.zhy:okhttputils, not served here): a POST of a string body. content(s)
// sets the body, build() builds the call. The body's media type is the Content-Type header when one is given
// (okhttp would otherwise replace that header with the body's type), else text/plain;charset=utf-8.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private static final MediaType DEFAULT_TYPE = MediaType.parse("text/plain;charset=utf-8");
    private String content = "";

    public PostStringBuilder content(String content) {
        this.content = content != null ? content : "";
        return this;
    }

    /** Builds the call; a URL okhttp cannot parse fails when the call is executed. */
    public RequestCall build() {
        HttpUrl parsed = url != null ? HttpUrl.parse(url) : null;
        if (parsed == null) {
            return RequestCall.failed(new IllegalArgumentException("bad URL: " + url));
        }
        MediaType type = DEFAULT_TYPE;
        Request.Builder request = new Request.Builder().url(parsed);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if ("Content-Type".equalsIgnoreCase(header.getKey())) {
                MediaType given = MediaType.parse(header.getValue());
                if (given != null) {
                    type = given;
                }
            } else {
                request.header(header.getKey(), header.getValue());
            }
        }
        return new RequestCall(request.post(RequestBody.create(type, content)).build());
    }
}
