package com.talvodor.lib.bkhttp.api;

/**
 * Answer of a request whose data is not needed: only the message and the code.
 */
public interface CallResult {

    void onResult(String msg, int code);
}
