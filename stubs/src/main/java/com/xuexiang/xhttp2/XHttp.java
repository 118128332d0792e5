// Stand-in for XHttp2 (com.github.xuexiangjys:XHttp2, not served here): the entry point. The app uses only
// downLoad(url), done with okhttp (see DownloadRequest).
package com.xuexiang.xhttp2;

import com.xuexiang.xhttp2.request.DownloadRequest;

public final class XHttp {
    private XHttp() {
    }

    public static DownloadRequest downLoad(String url) {
        return new DownloadRequest(url);
    }
}
