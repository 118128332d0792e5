// Stand-in for update_app (com.qianwen:update-app, not served here): the HTTP access the app hands to
// UpdateAppManager (the app's UpdateAppHttpUtil implements it): a GET for the update check and the
// download of the APK file.
package com.vector.update_app;

import java.io.File;
import java.util.Map;

public interface HttpManager {

    /** GETs {@code url} with {@code params} as query parameters and answers through {@code callBack}. */
    void asyncGet(String url, Map<String, String> params, Callback callBack);

    /** Downloads {@code url} into the file {@code fileName} in the folder {@code path}. */
    void download(String url, String path, String fileName, FileCallback callback);

    interface Callback {
        /** The response body. */
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        /** progress from 0 to 1 of total bytes. */
        void onProgress(float progress, long total);

        void onBefore();

        void onResponse(File file);

        void onError(String error);
    }
}
