// Stand-in for XUpdate (com.github.xuexiangjys:XUpdate, not served here): the listener of
// UpdateManager.download(url, listener). Calls come on the main thread: onStart, onProgress(fraction 0..1,
// total bytes or -1), then onCompleted(file) or onError. onCompleted returns true when XUpdate should start
// the install itself, false when the listener handles the file.
package com.xuexiang.xupdate.service;

import java.io.File;

public interface OnFileDownloadListener {
    void onStart();

    void onProgress(float progress, long total);

    boolean onCompleted(File file);

    void onError(Throwable throwable);
}
