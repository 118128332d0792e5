package com.talvodor.lib.bkhttp.api;

import com.talvodor.lib.bkhttp.async.Result;

/**
 * Answer of a request made through OkHttpBase: onResult with the parsed envelope (null when the
 * reply was empty or too short), or onError when the request itself failed.
 */
public interface Callback {

    void onResult(Result result);

    void onError(Throwable throwable);
}
