// Stand-in for update_app (com.qianwen:update-app, not served here): the HTTP access the app hands to
// UpdateAppManager (the app's UpdateAppHttpUtil implements it). The stand-in only checks for an update, so it
// needs only a GET.
package com.vector.update_app;

import java.util.Map;

public interface HttpManager {

    /** GETs {@code url} with {@code params} as query parameters and answers through {@code callBack}. */
    void asyncGet(String url, Map<String, String> params, Callback callBack);

    interface Callback {
        /** The response body. */
        void onResponse(String result);

        void onError(String error);
    }
}
