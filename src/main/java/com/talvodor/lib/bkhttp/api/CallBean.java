package com.talvodor.lib.bkhttp.api;

/**
 * Answer of a request whose data is parsed into one object. bean is null on any failure; msg and
 * code are the server's, or a local message with Result.ERROR.
 */
public interface CallBean<T> {

    void onCallBean(T bean, String msg, int code);
}
