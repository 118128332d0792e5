// Stand-in for zhy okhttputils (com.zhy:okhttputils, not served here): what every request builder has:
// url(url), addHeader(name, value), headers(map).
package com.zhy.http.okhttp.builder;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, String> params = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    /** Sets the URL. */
    public T url(String url) {
        this.url = url;
        return self();
    }

    public T addHeader(String name, String value) {
        headers.put(name, value);
        return self();
    }

    /** Adds all the given headers. */
    public T headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return self();
    }

    protected T putParams(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return self();
    }
}
