// Stand-in for XHttp2 (com.github.xuexiangjys:XHttp2, not served here): the callback of a download. All four
// methods are called on the main thread: onStart, then update(downloaded, total, done) as bytes arrive,
// then onComplete(path of the saved file) or onError. T is the type parameter the app names (String).
package com.xuexiang.xhttp2.callback;

import com.xuexiang.xhttp2.exception.ApiException;

public abstract class DownloadProgressCallBack<T> {

    public abstract void onStart();

    /** {@code totalSize} is -1 when the server does not say it. */
    public abstract void update(long downloadedSize, long totalSize, boolean done);

    public abstract void onComplete(String path);

    public abstract void onError(ApiException e);
}
