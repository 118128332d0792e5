// Stand-in for zhy okhttputils (com.zhy:okhttputils, not served here): the callback of a request whose answer
// is read as a string. RequestCall calls onError(call, e, id) or onResponse(body, id); as in the library, a
// subclass implements both.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    /** The request failed (network error or a non-2xx answer). */
    public abstract void onError(Call call, Exception e, int id);

    /** The request answered; {@code response} is the body. */
    public abstract void onResponse(String response, int id);
}
