// Stand-in for zhy okhttputils (com.zhy:okhttputils, not served here): the callback of a request whose answer
// is read as a string. The app overrides it in two spellings: onError(call, e, id) / onResponse(body, id), and
// the R8-shortened d(call, e, id) / e(body, id). RequestCall calls onError / onResponse; by default they hand
// on to d / e, so a subclass that overrides either pair is called.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    /** The request failed (network error or a non-2xx answer). */
    public void onError(Call call, Exception e, int id) {
        d(call, e, id);
    }

    /** The request answered; {@code response} is the body. */
    public void onResponse(String response, int id) {
        e(response, id);
    }

    /** onError under its shortened name. */
    public void d(Call call, Exception e, int id) {
    }

    /** onResponse under its shortened name. */
    public void e(String response, int id) {
    }
}
