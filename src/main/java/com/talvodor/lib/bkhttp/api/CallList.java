package com.talvodor.lib.bkhttp.api;

import java.util.List;

/**
 * Answer of a request whose data is parsed into a list. list is null on failure and empty when the
 * server sent no rows.
 */
public interface CallList<T> {

    void onCallList(List<T> list, String msg, int code);
}
